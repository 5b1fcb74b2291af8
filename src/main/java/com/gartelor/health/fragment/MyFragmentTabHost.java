package com.gartelor.health.fragment;

/**
 * Holds the callback interface that a tab fragment's host activity implements.
 */
public class MyFragmentTabHost {

	/** Implemented by the activity hosting a {@link BaseTabFragment}. */
	public interface OnTabClickListener {
	}
}
