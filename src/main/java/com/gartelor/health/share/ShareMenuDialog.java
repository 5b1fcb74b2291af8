package com.gartelor.health.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelor.health.model.PickerMethod;
import com.vellevia.yibangyi.R;

/**
 * 底部弹出的分享菜单，点中的位置交给 PickerMethod.loadData。
 */
public class ShareMenuDialog {
	private Activity activity;
	private PickerMethod picker;

	public ShareMenuDialog(Activity activity, PickerMethod picker) {
		this.activity = activity;
		this.picker = picker;
	}

	public void showBottomDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.share_menu, null);

		final String[] names = activity.getResources().getStringArray(R.array.share_names);
		TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_icons);
		final int[] iconIds = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			iconIds[i] = icons.getResourceId(i, 0);
		}
		icons.recycle();

		GridView grid = (GridView) view.findViewById(R.id.share_gridview);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.sharemenu_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.share_icon))
						.setImageResource(iconIds[position]);
				((TextView) convertView.findViewById(R.id.share_way))
						.setText(names[position]);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				picker.loadData(position);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A plain background drops the dialog frame's side margins, so the menu spans the width.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
