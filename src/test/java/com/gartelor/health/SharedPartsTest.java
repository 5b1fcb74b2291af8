package com.gartelor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.gartelor.health.activity.HomeActivity;
import com.gartelor.health.activity.PullToRefreshListActivity;
import com.gartelor.health.activity.SplashActivity;
import com.gartelor.health.activity.WebViewActivity;
import com.gartelor.health.adapter.NewsAdapter;
import com.gartelor.health.fragment.MyFragmentTabHost;
import com.gartelor.health.fragment.MyTabFragment;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.ui.helper.NaviBarHelper;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshBase;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.util.HashMap;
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

	public static class Answers implements ILoadData {
		int count;

		public void loadOrHistoryData() {
		}

		public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
			count++;
		}
	}

	@Test
	public void aFreshCacheAnswersAtOnceAndAnOldOneAsksTheServer() throws Exception {
		AQuery aq = new AQuery(app);
		Answers a = new Answers();
		String url = UrlConfig.NEWS_CHANNEL;
		AQueryHelper.loadOrHistoryData(aq, url, a, false);
		assertEquals(0, a.count); // no cache: the server is asked
		waitFor(() -> a.count == 1);
		assertFalse(AQueryHelper.isCacheExpire(url));
		AQueryHelper.loadOrHistoryData(aq, url, a, false);
		AQueryHelper.loadOrHistoryData(aq, url, a, "onloadOrHistoryDataCallback", false);
		AQueryHelper.loadOrHistoryData(aq, url, new HashMap<String, Object>(), a, "onloadOrHistoryDataCallback", false);
		assertEquals(4, a.count); // each answered from the cache
		File cache = AQUtility.getCacheFile(AQUtility.getCacheDir(app), url);
		cache.setLastModified(System.currentTimeMillis() - AQueryHelper.DEFAULT_CACHE_TIME - 60000);
		assertTrue(AQueryHelper.isCacheExpire(url));
		AQueryHelper.loadOrHistoryData(aq, url, a, "onloadOrHistoryDataCallback", false);
		assertEquals(4, a.count);
		waitFor(() -> a.count == 5);
		try {
			AQueryHelper.invokeRealCallback(a, "onMissing", url, cache, new AjaxStatus(200, null));
			throw new AssertionError("a callback that cannot run passed silently");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof NoSuchMethodException);
		}
	}

	@Test
	public void adapterHasNoItemOutsideItsListAndTheRightButtonShowsItsText() {
		assertNull(new NewsAdapter(app).getItem(0));
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class));
		new NaviBarHelper(a, "").showRight("提交", R.drawable.btn_check_bg);
		assertEquals("提交", ((Button) a.findViewById(R.id.button_right)).getText().toString());
	}
}
