package com.gartelor.health.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView made in code.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	private boolean hasNoRows() {
		Adapter adapter = getRefreshableView().getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	/** Empty, or the first row shows whole at the top. */
	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (hasNoRows()) {
			return true;
		}
		View first = lv.getChildAt(0);
		return lv.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= lv.getPaddingTop());
	}

	/** Empty, or the last row (footers included) shows whole at the bottom. */
	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (hasNoRows()) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return last != null && lv.getLastVisiblePosition() >= lv.getCount() - 1 && last.getBottom() <= lv.getHeight();
	}
}
