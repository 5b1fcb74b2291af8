/*
 * Declares the setters a pull-to-refresh loading indicator exposes: the labels shown while
 * pulling, releasing and refreshing, their typeface, a last-updated label and the loading
 * drawable.
 */
package com.gartelor.health.ui.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	/**
	 * @param label 设置头部标签
	 * 
	 *            CharSequence
	 */
	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);
}
