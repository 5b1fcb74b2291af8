/*
 * Binds the activity's top bar views (left text, title, right button, right text) and forwards
 * their clicks to one OnTopNaviBarClickListener. Constructors look up the views and set the title.
 * The showRight variants make the right button visible and set its text, background or color.
 * showRightText swaps the button out for the text view. Clicks reach the listener through onClick,
 * which dispatches by view id.
 */
package com.gartelor.health.ui.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellevia.yibangyi.R;

public class NaviBarHelper implements View.OnClickListener {
	private TextView tvTitle;
	private TextView leftBtn;
	private Button rightBtn;
	private TextView tvRight;
	private int width;
	public OnTopNaviBarClickListener listener;

	public NaviBarHelper(Activity activity, CharSequence title) {
		initView(activity);
		this.setTitle(title);
	}

	public NaviBarHelper(Activity activity, int resId) {
		initView(activity);
		this.setTitle(resId);
	}

	private void initView(Activity activity) {
		width = activity.getWindowManager().getDefaultDisplay().getWidth();

		// All four ids must exist in the activity's current layout; a missing one stays null, and
		// later calls on it throw a NullPointerException.
		leftBtn = (TextView) activity.findViewById(R.id.tv_left);
		rightBtn = (Button) activity.findViewById(R.id.button_right);
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		tvRight = (TextView) activity.findViewById(R.id.tv_right);
	}

	@SuppressWarnings("deprecation")
	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	/**
	 * A null listener is ignored, so an earlier listener and its click bindings stay in place.
	 */
	public void setListener(OnTopNaviBarClickListener l) {
		if (l != null) {
			this.listener = l;
			leftBtn.setOnClickListener(this);
			rightBtn.setOnClickListener(this);
			tvRight.setOnClickListener(this);
		}
	}

	public void showLeft() {
		leftBtn.setVisibility(View.VISIBLE);
		// This binds only the left view's click; onClick still does nothing until setListener has
		// supplied a listener.
		leftBtn.setOnClickListener(this);
	}

	
	public Button getRightBtn(){
		return rightBtn;
	}
	
	public void showRightText() {
		// The right button and the right text share the slot, so showing one hides the other.
		rightBtn.setVisibility(View.GONE);
		tvRight.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	public void showRightText(String res) {
		rightBtn.setVisibility(View.GONE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(res);
	}

	/**
	 * 显示右按钮
	 */
	public void showRight(int resId, int bgId, int color) {
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setBackgroundResource(bgId);
		rightBtn.setText(resId);
		// color is a packed ARGB value, not a color resource id.
		rightBtn.setTextColor(color);
	}
	
	public void showRight(String text,int bgId){
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setBackgroundResource(bgId);
		rightBtn.setText(text);
	}

	public void showRight(int resId) {
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setText(resId);
	}

	public void showRight(String str) {
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setText(str);
	}
	
	public void showRightWithWrap(String str) {
		if (rightBtn.getVisibility() != View.VISIBLE) {
			// The width is switched to WRAP_CONTENT only when the button was hidden; an already
			// visible button keeps its current width.
			rightBtn.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setText(str);
	}

	public void showRight() {
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void hideRightBtn() {
		if (rightBtn.getVisibility() != View.GONE) {
			rightBtn.setVisibility(View.GONE);
		}
	}

	public interface OnTopNaviBarClickListener {
		public void onLeftClick(View v);

		public void onRightClick(View v);

		public void onRightTextClick(View v);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The view id picks the callback, so each bound view must keep its layout id; other
			// ids are ignored.
			switch (v.getId()) {
			case R.id.tv_left:
				listener.onLeftClick(v);
				break;
			case R.id.button_right:
				listener.onRightClick(v);
				break;
			case R.id.tv_right:
				listener.onRightTextClick(v);
				break;
			}
		}
	}

}
