/*
 * Holds references to a list row's views and bound data in public fields. There are separate field
 * groups for news rows, chips rows and rows with a logo and a delete button. Unset fields stay
 * null, so code reading a holder may only touch the fields its row layout fills.
 */
package com.gartelor.health.ui.helper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelor.health.model.Chips;
import com.gartelor.health.model.NewsCenter;
import com.gartelor.health.ui.RoundImageView;

public class ViewHolder {
	public TextView tvDate;
	public TextView tvTitle;
	public TextView tvDesc;
	/**
	 * The news item currently bound to this row.
	 */
	public NewsCenter info;
	public ImageView iv_pic;
	public View iv_pic_parent;
	public ImageView divider_top;
	public ImageView divider_bottom;
	public View bottomDivider;
	
	/**
	 * The chips item bound to this row, together with its id string below.
	 */
	public Chips chips;
	public TextView tvName;
	public TextView tvMoney;
	public TextView tvRestDays;
	public TextView tvSpread;
	public TextView tvSupport;
	/**
	 * An identifier kept as a string for the bound row.
	 */
	public String id;
	
	public ImageView half_circle;
	public RelativeLayout tv;
	public RoundImageView ivLogo;
	
	public Button btn_del;
	public LinearLayout totalListLayout;
}
