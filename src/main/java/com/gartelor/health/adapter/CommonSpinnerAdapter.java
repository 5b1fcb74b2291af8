package com.gartelor.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelor.health.model.RegisterItemList;
import com.vellevia.yibangyi.R;

/**
 * 下拉框的适配器，每行显示一项的名称。
 */
public class CommonSpinnerAdapter extends CommonBaseAdapter<RegisterItemList> {
	private LayoutInflater mInflater;

	public CommonSpinnerAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.spinner_item, parent, false));
		tv.setText(mDatas.get(position).name);
		return tv;
	}
}
