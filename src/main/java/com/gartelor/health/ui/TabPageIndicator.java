package com.gartelor.health.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Scrollable tab strip: one tab view per adapter item (adapter.getView). A tap selects the tab and
 * moves the pager set by a subclass; the selected tab is marked with setSelected(true).
 */
public class TabPageIndicator extends HorizontalScrollView {

	/** An adapter implementing this is handed the selected tab view. */
	public interface OnTabSelectedItemListener {
		void onTabSelectedItem(View itemView, int position);
	}

	private final LinearLayout tabLayout;
	private BaseAdapter adapter;
	private int selectedIndex;
	private Runnable tabSelector;
	/** true: the tabs share the width evenly */
	protected boolean fillWidth;
	/** The pager the tabs drive, or null. */
	protected ViewPager viewPager;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetChanged();
		}
	};

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = tabLayout.indexOfChild(v);
			if (viewPager != null) {
				viewPager.setCurrentItem(position);
			}
			setCurrentItem(position);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the adapter and re-marks the selected one. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getView(i, null, tabLayout);
			tab.setOnClickListener(tabClick);
			tabLayout.addView(tab, fillWidth
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (viewPager != null && viewPager.getAdapter() != null) {
			selectedIndex = viewPager.getCurrentItem();
		}
		if (count > 0) {
			setCurrentItem(Math.min(selectedIndex, count - 1));
		}
	}

	/** Marks the tab at item as selected, scrolls it into view and tells the adapter. */
	public void setCurrentItem(int item) {
		selectedIndex = item;
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			tabLayout.getChildAt(i).setSelected(i == item);
		}
		if (item < 0 || item >= count) {
			return;
		}
		final View tab = tabLayout.getChildAt(item);
		if (adapter instanceof OnTabSelectedItemListener) {
			((OnTabSelectedItemListener) adapter).onTabSelectedItem(tab, item);
		}
		// Posted so the tab has its place after layout.
		removeCallbacks(tabSelector);
		tabSelector = new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		};
		post(tabSelector);
	}
}
