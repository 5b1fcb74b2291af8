/*
 * Provides a base for screens that wrap their layout in a shared scrolling frame with a top
 * navigation bar and a loading view, and that can be closed by swiping right. setContentView
 * inflates the subclass layout into that frame and builds navi and loadingHelp, so both stay null
 * until a subclass calls it. dispatchTouchEvent passes every touch to a fling detector first, then
 * tracks horizontal drag distance. Either path finishes the activity only while isCanRightSwipe is
 * true. Analytics are told of resume and pause from the matching lifecycle methods.
 */
package com.gartelor.health.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.ui.helper.NaviBarHelper;
import com.umeng.analytics.MobclickAgent;
import com.vellevia.yibangyi.R;

public abstract class AbstractBaseActivity extends BaseActivity implements
		NaviBarHelper.OnTopNaviBarClickListener, LoadingHelp.LoadingClickListener {


	protected LayoutInflater mInflater;
	/**
	 * 顶部导航栏
	 */
	protected NaviBarHelper navi;

	protected LoadingHelp loadingHelp;



	/**
	 * 是否可以向右滑动结束此Activity
	 */
	protected boolean isCanRightSwipe = false;

	/**
	 * 向右滑动Finish标记
	 */
	private boolean isFinish = false;

	/**
	 * 侧滑手势Detector
	 */
	private GestureDetector detector;
	/**
	 * 侧滑手势监听器
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		/**
		 * 当手划过一定角度时 执行finish方法
		 *
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

				// The angle is the ratio of vertical to horizontal speed, and 0.27 allows flings
				// within about 15 degrees of horizontal. For example, velocityX 2000 with
				// velocityY 400 gives 0.2, which finishes the activity. A leftward or slow fling
				// fails the velocityX > 1000 test.
				float angle = Math.abs(velocityY / velocityX);
				if(velocityX > 1000 && angle < 0.27  && isCanRightSwipe){
						finishAnimation(AbstractBaseActivity.this);
						return true;
				}

			return false;
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// dispatchTouchEvent calls this detector on every event, so it must exist before the first
		// touch.
		detector = new GestureDetector(gestureListener);

	}



	@Override
	public void setContentView(int layoutResID) {

		// The root is always the shared frame; the layout passed in is inflated into the mcontent
		// container inside it.
		super.setContentView(R.layout.trade_abs_content_scroll);

		mInflater = LayoutInflater.from(this);
		FrameLayout mContentView = (FrameLayout) findViewById(R.id.mcontent);
		mInflater.inflate(layoutResID, mContentView, true);

		View lhroot = findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);

		navi = new NaviBarHelper(this, "");
		navi.showLeft();
		navi.setListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses no enter animation and slides the closing screen out to the right.
		overridePendingTransition(0,R.anim.right_out);
	}




	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}


	@Override
	public void onLeftClick(View v) {
		this.finish();
		overridePendingTransition(0,R.anim.right_out);
	}

	@Override
	public void onRightClick(View v) {

	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {

	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A fling the detector consumes ends dispatch here, so child views never receive that
		// event.
		int action = ev.getAction();

		// 侧滑监听
		if (detector.onTouchEvent(ev)) {
			return true;
		}

		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:

			// Measures the horizontal distance from the last down point. More than half the window
			// width finishes the activity; with a width of 1080, a drag past 540 px to the right
			// does it.
			float delay = x - mLastMotionX;
			if (delay > getWindow().getDecorView().getMeasuredWidth() / 2 && isCanRightSwipe) {
				// Marks the swipe so the following ACTION_UP is consumed as well, and no child
				// receives a release after the activity has finished.
				isFinish = true;
				finishAnimation(this);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isFinish) {
				isFinish = false;
				return true;
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Tests the event's raw screen coordinates against the view's on-screen bounds; points exactly
	 * on an edge count as outside.
	 */
	private boolean isTouchInsideView(MotionEvent ev, View currentFocus) {
		int listLocation[] = new int[2];
		currentFocus.getLocationOnScreen(listLocation);
		float x = ev.getRawX();
		float y = ev.getRawY();
		if (x > listLocation[0]
				&& y > listLocation[1]
				&& x < (listLocation[0] + currentFocus.getWidth())
				&& y < (listLocation[1] + currentFocus.getHeight())) {
			return true;
		}
		return false;
	}
	/**
	 * Set only on ACTION_DOWN; ACTION_MOVE measures against it.
	 */
	private float mLastMotionX;
	public void finishAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.right_in,
				R.anim.right_out);
	}
}
