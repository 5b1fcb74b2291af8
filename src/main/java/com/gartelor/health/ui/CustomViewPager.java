/*
 * Wraps a pager so that touches above a set y position are ignored and paging can be switched off
 * entirely. When a drag reaches a nested ViewPager, the inner pager keeps the drag unless it is
 * already at its first or last page in that direction. setTopEdge and setPagingEnabled hold the
 * state that both touch handlers read.
 */
package com.gartelor.health.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPagerWithTips {

	/**
	 * A y limit in this view's coordinates; 0 lets every touch through, since getY is not negative
	 * inside the view.
	 */
	float topEdge = 0;
	private boolean enabled = true;
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopEdge(float top){
		this.topEdge = top;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		boolean scrollable;
		if (v != this && v instanceof ViewPager) {

			int currentItem = ((ViewPager) v).getCurrentItem();
			int countItem = ((ViewPager) v).getAdapter().getCount();
            // With 5 pages and the inner pager on page 4, a leftward drag (dx < 0) gives false, so
            // this outer pager takes over the swipe.
            scrollable =   !(currentItem == (countItem - 1) && (dx < 0) || ((currentItem == 0)
                    && dx > 0));
		} else {
			scrollable = super.canScroll(v, checkV, dx, x, y);
		}

		return scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (enabled) {
			try {
				float y = ev.getY();
				// A touch above topEdge returns false before super runs, so it is neither
				// intercepted nor consumed.
				if(y<topEdge)
					return handled;
			} catch (IllegalArgumentException ex) {
			}
			handled = super.onInterceptTouchEvent(ev);
		}

		return handled;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (enabled) {
			try {
				float y = ev.getY();
				if(y<topEdge)
					return handled;
			} catch (IllegalArgumentException ex) {
			}
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
