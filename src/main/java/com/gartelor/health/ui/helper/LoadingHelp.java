/*
 * Drives a loading panel made of a root view, a text view tv_load and an image view iv_load. The
 * panel moves between a spinning "loading" state, an error/retry state and plain tips. isShow
 * mirrors the root's visibility, so show and dismiss change it only when the state actually
 * changes.
 */
package com.gartelor.health.ui.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellevia.yibangyi.R;

public class LoadingHelp {

	private TextView tv_load;
	private ImageView iv_load;
	private View ll_root;
	private boolean isShow;
	private Animation rotateAnim;

	public LoadingHelp(final View root, final LoadingClickListener listener) {
		rotateAnim = AnimationUtils.loadAnimation(root.getContext(),
				R.anim.trade_rotate_anim);
		ll_root = root;
		if (listener != null) {
			// The click fires in every state, not only after onError, so the listener must itself
			// ignore taps while loading is in progress.
			ll_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLoadFromError(LoadingHelp.this);
				}
			});
		}
		tv_load = (TextView) root.findViewById(R.id.tv_load);
		iv_load = (ImageView) root.findViewById(R.id.iv_load);
		// Assumes the root starts visible; if the layout starts it hidden, show() does nothing
		// until dismiss() has run once.
		isShow = true;
	}

	public void setText(CharSequence info) {
		tv_load.setText(info);
	}

	public void setText(int resid) {
		tv_load.setText(resid);
	}

	public void show() {
		if (!isShow) {
			isShow = true;
			ll_root.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		if (isShow) {
			isShow = false;
			ll_root.setVisibility(View.GONE);
		}
	}

	public void setLoadImg(int resId) {
		// Stops any running rotation before the new image is set as the background.
		iv_load.clearAnimation();
		iv_load.setBackgroundResource(resId);
	}

	public void onError() {
		iv_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		tv_load.setText(R.string.load_retry);
		show();
	}

	public void onLoading() {
		show();
		tv_load.setText(R.string.trade_loading);
		iv_load.setVisibility(View.VISIBLE);
		// The same Animation instance is reused each time, so repeated calls restart it instead of
		// creating new ones.
		iv_load.startAnimation(rotateAnim);
	}

	public void showOtherTipWithProgress(int resStr) {
		show();
		tv_load.setText(resStr);
		iv_load.setVisibility(View.VISIBLE);
		iv_load.startAnimation(rotateAnim);
	}

	public void showOtherTipNoProgress(int resStr) {
		tv_load.setText(resStr);
		iv_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		show();
	}

	public static interface LoadingClickListener {
		public void onLoadFromError(LoadingHelp helper);
	}
}
