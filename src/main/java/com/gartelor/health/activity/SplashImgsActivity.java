package com.gartelor.health.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelor.health.ui.helper.IntentHelper;
import com.vellevia.yibangyi.R;

/**
 * 第一次打开时的引导页，点最后一页进入首页。
 */
public class SplashImgsActivity extends BaseActivity {
	private static final int[] PICS = { R.drawable.guid1, R.drawable.guid2,
			R.drawable.guid3 };
	private ImageView[] pages = new ImageView[PICS.length];
	private ImageView[] points = new ImageView[PICS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		points[0] = (ImageView) findViewById(R.id.first_lead_point_img1);
		points[1] = (ImageView) findViewById(R.id.first_lead_point_img2);
		points[2] = (ImageView) findViewById(R.id.first_lead_point_img3);
		for (int i = 0; i < PICS.length; i++) {
			pages[i] = new ImageView(this);
			pages[i].setScaleType(ImageView.ScaleType.FIT_XY);
			pages[i].setImageResource(PICS[i]);
		}
		pages[PICS.length - 1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.gotoHome(SplashImgsActivity.this);
				finish();
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.splash_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
		showPoint(0);
	}

	/**
	 * 当前页的圆点显示为选中
	 */
	private void showPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == position ? R.drawable.first_lead_point_selected
					: R.drawable.first_lead_point);
		}
	}
}
