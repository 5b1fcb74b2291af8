/*
 * Requires the host activity to implement MyFragmentTabHost.OnTabClickListener, casting it at
 * attach time and failing with a RuntimeException that names the activity class otherwise.
 */
package com.gartelor.health.fragment;

import android.app.Activity;

/**
 * 单纯的Fragment,回调接口 {@link MyFragmentTabHost.OnTabClickListener}
 */
public class BaseTabFragment extends BaseFragment {
	protected MyFragmentTabHost.OnTabClickListener onTabClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			onTabClickListener = (MyFragmentTabHost.OnTabClickListener) activity;
		} catch (Exception e) {
			throw new RuntimeException(activity.getClass().getName() + " must implements OnTabClickListener");
		}
	}
	
	
	/**
	 * Empty by default; tab subclasses override it to reload their content.
	 */
	public void refresh(){};
}
