package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gartelor.health.ui.TabPageIndicator;

/**
 * Tab strip bound to a ViewPager through its internal page-change listener (package-private,
 * hence this package), so the pager's own OnPageChangeListener stays free for the app.
 */
public class InnerTabPageIndicator extends TabPageIndicator {

	public InnerTabPageIndicator(Context context) {
		super(context);
	}

	public InnerTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true: the tabs fill the width evenly; false: each tab keeps its own width and the strip scrolls. */
	public void setInnerIndicatorStyle(boolean inner) {
		fillWidth = inner;
		setFillViewport(inner);
		notifyDataSetChanged();
	}

	/** Taps on a tab move the pager; swiping the pager moves the tab selection. */
	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.setInternalPageChangeListener(null);
		}
		viewPager = pager;
		pager.setInternalPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		notifyDataSetChanged();
	}
}
