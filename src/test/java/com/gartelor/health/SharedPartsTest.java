package com.gartelor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelor.health.activity.HomeActivity;
import com.gartelor.health.activity.PullToRefreshListActivity;
import com.gartelor.health.activity.SplashActivity;
import com.gartelor.health.fragment.MyFragmentTabHost;
import com.gartelor.health.fragment.MyTabFragment;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshBase;
import com.vellevia.yibangyi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The parts that the screens share: the cache and network rules, the list screen, the tab fragment, url helpers. */
public class SharedPartsTest extends AppTestCase {

	private ViewGroup tabs(HomeActivity home) {
		return (ViewGroup) ((ViewGroup) home.findViewById(R.id.trade_pagerIndicator)).getChildAt(0);
	}

	@Test
	public void offlineHomeUsesCachedChannelsAndRetriesWithoutThem() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity first = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		View load = first.findViewById(R.id.load_root);
		waitFor(() -> app.getString(R.string.load_retry).equals(((TextView) load.findViewById(R.id.tv_load)).getText().toString()));
		assertEquals(0, tabs(first).getChildCount());

		shadowOf(cm).setActiveNetworkInfo(net);
		load.performClick();
		waitFor(() -> tabs(first).getChildCount() == 6);
		assertEquals(View.GONE, load.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(null); // the channels now come from the cache
		HomeActivity second = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		waitFor(() -> tabs(second).getChildCount() == 6);
	}

	@Test
	public void splashMarksTheAppRunning() {
		assertFalse(app.isRunning());
		start(SplashActivity.class, new Intent(app, SplashActivity.class));
		assertTrue(app.isRunning());
		app.exitActivity();
		assertFalse(app.isRunning());
	}

	public static class Host extends FragmentActivity implements MyFragmentTabHost.OnTabClickListener {
	}

	@Test
	public void tabFragmentNeedsAHostThatTakesTabClicks() {
		FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
		MyTabFragment tab = new MyTabFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		assertNotNull(tab.getView());

		FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		try {
			other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyTabFragment()).commitNow();
			throw new AssertionError("attached");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("must implements OnTabClickListener"));
		}
	}

	public static class NewsList extends PullToRefreshListActivity {
		int down, up;

		@Override
		public void onLoadFromError(LoadingHelp helper) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			down++;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			up++;
			refreshView.onRefreshComplete();
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onRightTextClick(View v) {
		}
	}

	@Test
	public void listScreenPullsBothWaysAndIgnoresShortDrags() {
		NewsList list = Robolectric.buildActivity(NewsList.class).setup().get();
		PullToRefreshBase<ListView> p = list.getPullToRefreshListView();
		drag(p, 100, 130); // too short
		assertEquals(0, list.down);
		drag(p, 100, 400);
		drag(p, 100, 400); // ignored while refreshing
		assertEquals(1, list.down);
		p.onRefreshComplete();
		drag(p, 400, 100);
		assertEquals(1, list.up);
	}

	@Test
	public void buildUrlJoinsParametersWithoutATrailingAmpersand() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		assertEquals("http://h/x?", UrlConfig.buildUrl("http://h/x?", params));
		params.put("a", "1");
		params.put("b", null);
		assertEquals("http://h/x?a=1&b=", UrlConfig.buildUrl("http://h/x?", params));
	}
}
