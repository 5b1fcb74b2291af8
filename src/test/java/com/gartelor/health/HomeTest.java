/*
 * Drives the home screen against the local server: splash and guide routing, channel tabs over
 * pager pages, paging and refreshing the news list, load failures, the chips list, exit by
 * pressing back twice, and how the channel fragment handles late or unknown channel answers.
 * openHome starts HomeActivity and waits until the tabs exist and page 0 has rows. The other
 * helpers find a page's fragment view through the pager adapter and read its list, its row count
 * or its loading tip; they return null while a page has no view yet.
 */
package com.gartelor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.activity.HomeActivity;
import com.gartelor.health.activity.LoginActivity;
import com.gartelor.health.activity.NewsDetailHtmlActivity;
import com.gartelor.health.activity.SplashActivity;
import com.gartelor.health.activity.SplashImgsActivity;
import com.gartelor.health.fragment.CommonNaviFragment;
import com.gartelor.health.net.UrlConfig;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestCase {

	/**
	 * Set by openHome, which every test that uses these fields calls first.
	 */
	private HomeActivity home;
	private ViewPager pager;
	private ViewGroup tabs;

	/** Home with the server's channels loaded, the version dialog aside. */
	private void openHome() throws Exception {
		home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		pager = (ViewPager) home.findViewById(R.id.trade_viewpager);
		// The indicator's first child holds one view per channel tab, in channel order.
		tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.trade_pagerIndicator)).getChildAt(0);
		// Six tabs means the channel answer has arrived. The list checks also wait for page 0's
		// first news answer, and list(0) is checked for null first so that rows(0) is never called
		// without a view.
		waitFor(() -> tabs.getChildCount() == 6 && list(0) != null && rows(0) > 0);
	}

	private View page(int i) {
		// Returns the view of the fragment the adapter gives for position i, which is null while
		// that fragment has no view yet.
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		return f.getView();
	}

	private ListView list(int i) {
		View v = page(i);
		return v == null ? null : ((com.gartelor.health.ui.pulltorefresh.library.PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private int rows(int i) {
		// The pull-to-refresh list wraps its adapter to add header and footer views, so the
		// wrapped adapter's count is the number of data rows only.
		return ((HeaderViewListAdapter) list(i).getAdapter()).getWrappedAdapter().getCount();
	}

	private String tip(int i) {
		View load = page(i).findViewById(R.id.load_root);
		// Returns null when the loading area is hidden, so a test can tell "no tip" apart from any
		// tip text.
		return load.getVisibility() == View.VISIBLE ? ((TextView) load.findViewById(R.id.tv_load)).getText().toString() : null;
	}

	private void showPage(int i) throws Exception {
		tabs.getChildAt(i).performClick();
		// Clicking a tab moves the pager. Waiting for the view covers pages that are only built
		// once they are shown.
		waitFor(() -> page(i) != null);
	}

	/** A finger drag on the list's pull-to-refresh view. */
	private void drag(int i, int fromY, int toY) {
		drag(page(i).findViewById(R.id.pull_refresh_list), fromY, toY);
	}

	private void scrollTo(int i, int position) {
		list(i).setSelection(position);
		// 200 ms of looper time lets the scroll and layout callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private void pullUp(int i) {
		// Goes to the last position and then drags upward from y 400 to 100, the gesture that asks
		// for the next page.
		scrollTo(i, list(i).getCount() - 1);
		drag(i, 400, 100);
	}

	@Test
	public void splashOpensTheGuideOnTheFirstRunAndHomeLater() {
		start(SplashActivity.class, new Intent(app, SplashActivity.class));
		// One second of looper time lets the splash's delayed start of the next screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent guide = next();
		assertEquals(SplashImgsActivity.class.getName(), guide.getComponent().getClassName());
		SplashImgsActivity imgs = start(SplashImgsActivity.class, guide);
		ViewPager vp = (ViewPager) imgs.findViewById(R.id.splash_viewpager);
		// Moves to the third guide page before its click is tried.
		vp.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		vp.getChildAt(vp.getChildCount() - 1).performClick();
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());

		// The guide was completed in the first half, so this splash goes straight home and passes
		// the url extra along.
		start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("url", "http://wx2.health-app.example/wap/x"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent later = next();
		assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());
		start(HomeActivity.class, later);
		// Home, started with that intent, starts login right away with the same url.
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("http://wx2.health-app.example/wap/x", login.getStringExtra("url"));
	}

	@Test
	public void channelsBecomeTabsOverPages() throws Exception {
		openHome();
		assertEquals(6, pager.getAdapter().getCount());
		// Tab 1's title comes from the second channel in the server's answer.
		assertEquals("众筹", ((TextView) tabs.getChildAt(1).findViewById(R.id.navi_title)).getText().toString());
		showPage(2);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		// Tab selection follows the pager, not only tab clicks: moving the pager to 4 selects tab
		// 4 and clears tab 2.
		pager.setCurrentItem(4);
		assertTrue(tabs.getChildAt(4).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());

		showPage(3); // the web channel
		// The web channel's page loads the channel address in a WebView instead of showing a list.
		assertEquals("http://wx2.health-app.example/wap/channel/4",
				shadowOf((WebView) page(3).findViewById(R.id.webview)).getLastLoadedUrl());

		// The top-right button on home opens login.
		home.findViewById(R.id.tv_right).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void newsListPagesRefreshesAndOpensAnItem() throws Exception {
		openHome();
		// Page 0's first answer holds 10 rows.
		assertEquals(10, rows(0));
		final ViewGroup ptr = (ViewGroup) page(0).findViewById(R.id.pull_refresh_list);
		scrollTo(0, 0);
		drag(0, 100, 400); // pull down: page 1 again, in place of the rows
		// Child 0 of the pull-to-refresh view is shown while the refresh runs and hidden once the
		// answer is in; the row count then shows page 1 replaced the rows and was not added to
		// them.
		assertEquals(View.VISIBLE, ptr.getChildAt(0).getVisibility());
		waitFor(() -> ptr.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(10, rows(0));
		pullUp(0);
		// Each pull-up adds the next page: 10, then 20, then 25 when the last page holds only 5
		// rows.
		waitFor(() -> rows(0) == 20);
		pullUp(0);
		waitFor(() -> rows(0) == 25);
		pullUp(0); // no more pages
		// One second of looper time without growth shows that a further pull-up adds nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(25, rows(0));

		scrollTo(0, 0);
		ListView lv = list(0);
		// A click on the first row opens the detail with that item's id.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = next();
		assertEquals(NewsDetailHtmlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("id"));
	}

	@Test
	public void aFailedLoadRetriesAndAnEmptyChannelSaysNoNews() throws Exception {
		openHome();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back after the offline part.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		showPage(2); // the spread list, first shown without a network
		// With no network, page 2 shows the retry tip instead of rows.
		waitFor(() -> app.getString(R.string.load_retry).equals(tip(2)));
		shadowOf(cm).setActiveNetworkInfo(net);
		// Tapping the tip loads again; with the network back the eight rows arrive and the tip is
		// hidden.
		page(2).findViewById(R.id.load_root).performClick();
		waitFor(() -> rows(2) == 8);
		assertNull(tip(2));

		showPage(4);
		// Page 4's channel answers with no items, which shows the no-news tip.
		waitFor(() -> app.getString(R.string.no_news).equals(tip(4)));
	}

	@Test
	public void chipsListShowsItsRowsAndOpensAChip() throws Exception {
		openHome();
		// The chips page may build its view later than page 0, so list(1) is checked for null
		// before rows(1).
		waitFor(() -> list(1) != null && rows(1) == 10);
		ListView lv = list(1);
		// The row is built through the list's own adapter, so it is the same kind of view the list
		// would show.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("众筹 第1条", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
		// The date shows as four digits, two digits and two digits joined by dashes.
		assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_total_list).getVisibility());
		lv.performItemClick(row, 0, 0);
		Intent chip = next();
		assertEquals(NewsDetailHtmlActivity.class.getName(), chip.getComponent().getClassName());
		// The chip detail gets the chips type and the chip's id under the fragment's keys.
		assertEquals(CommonNaviFragment.TYPE_CHIPS, chip.getIntExtra(CommonNaviFragment.TYPE, 0));
		assertEquals("2001", chip.getStringExtra(CommonNaviFragment.ID));
	}

	@Test
	public void doubleBackExitsEveryScreen() throws Exception {
		openHome();
		// A second screen is open at the same time, to check that exiting also finishes it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first back press only shows the exit toast.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals(app.getString(R.string.exit_app), toast());
		// Waiting more than two seconds lets the first press lapse, so the next press counts as a
		// first press again.
		Thread.sleep(2100);
		home.onKeyUp(KeyEvent.KEYCODE_BACK, null); // too late: only re-arms
		assertFalse(home.isFinishing());
		// Two presses in quick succession exit, and both home and the login screen finish.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		home.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void channelAnswersAfterTheViewWentOrOfAnUnknownKindKeepTabsOnTheirPages() throws Exception {
		File answer = new File(app.getCacheDir(), "channels.json"); // a kind of channel that the app does not know, then a news list
		Files.write(answer.toPath(), ("{\"list\":{\"1\":{\"menu_id\":7,\"menu_name\":\"视频\",\"style_id\":1,\"view_type\":3,\"view_url\":\"\"},"
				+ "\"2\":{\"menu_id\":1,\"menu_name\":\"头条\",\"style_id\":1,\"view_type\":1,\"view_url\":\"\"}}}").getBytes(StandardCharsets.UTF_8));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // no answers but these
		// The fragment is hosted on its own in another test's activity, outside home.
		FragmentActivity host = Robolectric.buildActivity(SharedPartsTest.Host.class).setup().get();
		FragmentManager fm = host.getSupportFragmentManager();
		CommonNaviFragment nav = CommonNaviFragment.newInstance(1);
		fm.beginTransaction().add(android.R.id.content, nav).commitNow();
		// The callback is called directly with status 200, as it would be on a successful load,
		// and with the file as the answer.
		nav.onloadOrHistoryDataCallback(UrlConfig.NEWS_CHANNEL, answer, new AjaxStatus(200, null));
		shadowOf(Looper.getMainLooper()).idle();
		// Detaching removes the fragment's view while the fragment itself stays, so the next
		// answer arrives while there is no view.
		fm.beginTransaction().detach(nav).commitNow();
		nav.onloadOrHistoryDataCallback(UrlConfig.NEWS_CHANNEL, answer, new AjaxStatus(200, null)); // arrives after the view went
		fm.beginTransaction().attach(nav).commitNow();
		// After it is attached again the same answer arrives a third time; the checks below show
		// it neither duplicates tabs nor leaves the page missing.
		nav.onloadOrHistoryDataCallback(UrlConfig.NEWS_CHANNEL, answer, new AjaxStatus(200, null));
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) nav.getView().findViewById(R.id.trade_viewpager);
		// Only the known channel becomes a tab, and only once, even though the answer came three
		// times.
		assertEquals(1, ((ViewGroup) ((ViewGroup) nav.getView().findViewById(R.id.trade_pagerIndicator)).getChildAt(0)).getChildCount());
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals(1, pages.getChildCount()); // the page is shown again in the new view
	}
}
