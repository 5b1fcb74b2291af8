package com.gartelor.health;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelor.health.activity.HomeActivity;
import com.gartelor.health.activity.SplashActivity;
import com.gartelor.health.activity.SplashImgsActivity;
import com.vellevia.yibangyi.R;

import java.time.Duration;

import org.junit.Test;

/**
 * The start: the launcher, the guide of a first run, then Home with the server's channels. Run with
 * mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("started: " + app.getClass().getSimpleName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(SplashActivity.class, launch);
		System.out.println("screen: " + launch.getComponent().getShortClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent guide = next();
		SplashImgsActivity imgs = start(SplashImgsActivity.class, guide);
		System.out.println("screen: " + guide.getComponent().getShortClassName());
		ViewPager pager = (ViewPager) imgs.findViewById(R.id.splash_viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			System.out.println("  guide page " + (i + 1));
		}
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();

		Intent home = next();
		final HomeActivity h = start(HomeActivity.class, home);
		System.out.println("screen: " + home.getComponent().getShortClassName());
		final ViewGroup tabs = (ViewGroup) ((ViewGroup) h.findViewById(R.id.trade_pagerIndicator)).getChildAt(0);
		waitFor(() -> tabs.getChildCount() > 0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView title = (TextView) tabs.getChildAt(i).findViewById(R.id.navi_title);
			System.out.println("  tab: " + title.getText());
		}
	}
}
