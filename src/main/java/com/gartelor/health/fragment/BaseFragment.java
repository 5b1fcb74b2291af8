/*
 * Base fragment that keeps the host activity in context once attached and takes the shared
 * ImageLoader instance at the same point. It also offers helpers for looking up a string, finding
 * a typed view and showing a short toast.
 */
package com.gartelor.health.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.gartelor.health.ui.helper.ProgressBarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基础Fragment，持有宿主Activity和图片加载器
 */
public class BaseFragment extends Fragment {
	protected Activity context;
	protected ProgressBarHelper pbHelp;
	protected ImageLoader imageLoader;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		imageLoader = ImageLoader.getInstance();
	}
	
	protected String getRes4String(int strId){
		// Gives null rather than failing while context is still unset, which is the case before
		// onAttach.
		return context != null ? context.getResources().getString(strId): null;
	}
	
	/**
	 * view的寻址
	 * @param root
	 * @param id
	 * @return
	 */
	protected  <T extends View> T findView(View root, int id) {
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// at the caller.
		return (T) root.findViewById(id);
	}
	
	protected void showToast(int strId){
		// Uses the fragment's own getResources, so it needs the fragment attached, unlike
		// getRes4String.
		Toast.makeText(context, getResources().getString(strId), Toast.LENGTH_SHORT).show();
	}
}
