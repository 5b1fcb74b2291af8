package com.gartelor.health.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base ViewPager of the app's pagers (CustomViewPager extends it).
 */
public class ViewPagerWithTips extends ViewPager {

	public ViewPagerWithTips(Context context) {
		super(context);
	}

	public ViewPagerWithTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
