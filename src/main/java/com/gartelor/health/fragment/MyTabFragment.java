/*
 * Tab fragment that only inflates the tab_my layout. As a BaseTabFragment, its host activity must
 * implement OnTabClickListener.
 */
package com.gartelor.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellevia.yibangyi.R;

public class MyTabFragment extends BaseTabFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_my, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Adds nothing beyond the superclass call.
		super.onActivityCreated(savedInstanceState);
	}
}
