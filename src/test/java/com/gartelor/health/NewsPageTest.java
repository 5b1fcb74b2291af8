/*
 * Covers the news and chip web pages, sharing either one to WeChat through the share dialog, and
 * the native news detail screen with its load failure and retry. page() builds the intent extras
 * the lists use, with the model object stored under the key "NewsDetailHtmlActivity". share()
 * opens the dialog and taps a grid item. Storage state and connectivity are switched through
 * Robolectric shadows to reach the error paths.
 */
package com.gartelor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.gartelor.health.activity.NewsDetailActivity;
import com.gartelor.health.activity.NewsDetailHtmlActivity;
import com.gartelor.health.fragment.CommonNaviFragment;
import com.gartelor.health.model.Chips;
import com.gartelor.health.model.NewsCenter;
import com.gartelor.health.utils.WXState;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellevia.yibangyi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A news item's page and a chip's page, sharing them to WeChat, and the news detail from the server.
 */
public class NewsPageTest extends AppTestCase {
	/**
	 * A news item's page address is this prefix followed by its cid.
	 */
	static final String PAGE = "http://wx2.healthapp.example/app/news/show?cid=";
	static final String CHIP = "http://wx2.health-app.example/wap/chips/2001";

	/** Opens the page as the news list does (or the chips list, for a chip). */
	NewsDetailHtmlActivity page(boolean chip) {
		Intent i = new Intent(app, NewsDetailHtmlActivity.class);
		if (chip) {
			Chips c = new Chips();
			c.id = "2001";
			c.title = "众筹 第1条";
			c.description = "项目介绍";
			c.url = CHIP;
			// A chip carries its own page address, and the chips type extra makes the page load
			// that address.
			i.putExtra("NewsDetailHtmlActivity", c).putExtra("id", c.id).putExtra(CommonNaviFragment.TYPE, CommonNaviFragment.TYPE_CHIPS);
		} else {
			NewsCenter n = new NewsCenter();
			n.cid = "1001";
			n.title = "头条 第1条";
			n.summary = "摘要";
			// A news item has no address of its own; the page builds it from the cid, as
			// pageLoadsItemOrChipAddress checks.
			i.putExtra("NewsDetailHtmlActivity", n).putExtra("id", n.cid);
		}
		return start(NewsDetailHtmlActivity.class, i);
	}

	/** Taps "分享" and then the menu item at position. */
	static void share(NewsDetailHtmlActivity a, int position) {
		click(a, R.id.tv_right);
		// The share menu opens as the latest dialog.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 shares to a chat and position 2 to the timeline, as
		// shareSendsPageToFriendOrTimeline checks.
		shadowOf(grid).performItemClick(position);
	}

	ConnectivityManager net() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	static String text(NewsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pageLoadsItemOrChipAddress() {
		WebView w = (WebView) page(false).findViewById(R.id.webview);
		assertEquals(PAGE + "1001", shadowOf(w).getLastLoadedUrl());
		w = (WebView) page(true).findViewById(R.id.webview);
		assertEquals(CHIP, shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void shareWithoutSdCardOrNetworkOnlyTells() {
		installWeChat();
		// With no mounted storage, sharing stops at the storage toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NewsDetailHtmlActivity a = page(false);
		share(a, 1);
		assertEquals(app.getString(R.string.sdcard_exist), toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage back but no network, sharing stops at the network error toast.
		shadowOf(net()).setActiveNetworkInfo(null);
		share(a, 2);
		assertEquals(app.getString(R.string.nonetworkerror), toast());
		// Neither attempt started WeChat or changed the request kind from 0.
		assertNull(next());
		assertEquals(0, WXState.getWXState());
	}

	@Test
	public void shareSendsPageToFriendOrTimeline() {
		installWeChat();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		share(page(false), 1);
		// The share reaches WeChat as an intent to its package that carries the message type, the
		// scene, the page address, the title and the description.
		Intent wx = next();
		assertEquals(IWXAPI.WX_PACKAGE, wx.getPackage());
		assertEquals(SendMessageToWX.TYPE, wx.getIntExtra(IWXAPI.EXTRA_TYPE, -1));
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.getIntExtra(IWXAPI.EXTRA_SCENE, -1));
		assertEquals(PAGE + "1001", wx.getStringExtra(IWXAPI.EXTRA_WEBPAGE_URL));
		assertEquals("头条 第1条", wx.getStringExtra(IWXAPI.EXTRA_TITLE));
		assertEquals("摘要", wx.getStringExtra(IWXAPI.EXTRA_DESCRIPTION));
		// A chat share leaves the request kind at 1; the timeline share below leaves it at 2.
		assertEquals(1, WXState.getWXState());

		share(page(true), 2);
		wx = next();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.getIntExtra(IWXAPI.EXTRA_SCENE, -1));
		assertEquals(CHIP, wx.getStringExtra(IWXAPI.EXTRA_WEBPAGE_URL));
		assertEquals("众筹 第1条", wx.getStringExtra(IWXAPI.EXTRA_TITLE));
		assertEquals("项目介绍", wx.getStringExtra(IWXAPI.EXTRA_DESCRIPTION));
		assertEquals(2, WXState.getWXState());
	}

	@Test
	public void detailShowsItemOrDeletedTip() throws Exception {
		// The detail is fetched from the server by id, and the title filling in shows that the
		// answer has arrived.
		final NewsDetailActivity a = start(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("id", "1001"));
		waitFor(() -> text(a, R.id.tv_news_title).length() > 0);
		assertEquals("头条 第1条", text(a, R.id.tv_news_title));
		assertTrue(text(a, R.id.tv_news_time).matches("20\\d\\d-\\d\\d-\\d\\d"));
		assertEquals("健康微能量", text(a, R.id.tv_news_from));
		assertEquals("点击：47", text(a, R.id.tv_news_clicks));
		assertTrue(text(a, R.id.tv_news_detail_content).contains("头条栏目第1条资讯的正文。"));
		assertEquals(View.GONE, a.findViewById(R.id.load_root).getVisibility());

		// Id 1003 answers as a deleted item: the tip shows the deleted text and the title stays
		// empty.
		final NewsDetailActivity d = start(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("id", "1003"));
		waitFor(() -> app.getString(R.string.news_delete).equals(text(d, R.id.tv_load)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.load_root).getVisibility());
		assertEquals("", text(d, R.id.tv_news_title));
	}

	@Test
	public void detailErrorThenRetry() throws Exception {
		NetworkInfo on = net().getActiveNetworkInfo();
		shadowOf(net()).setActiveNetworkInfo(null);
		final NewsDetailActivity a = start(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("id", "6002"));
		// Offline, the retry tip is already set once the activity has started, with no wait
		// needed.
		assertEquals(app.getString(R.string.load_retry), text(a, R.id.tv_load));
		shadowOf(net()).setActiveNetworkInfo(on);
		// Tapping the tip asks again now that the network is back.
		click(a, R.id.load_root);
		waitFor(() -> text(a, R.id.tv_news_title).length() > 0);
		assertEquals("健康 第2条", text(a, R.id.tv_news_title));
		assertEquals(View.GONE, a.findViewById(R.id.load_root).getVisibility());

		shadowOf(net()).setActiveNetworkInfo(null); // offline, another item is not taken from this one's cache
		NewsDetailActivity b = start(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("id", "6001"));
		assertEquals(app.getString(R.string.load_retry), text(b, R.id.tv_load));
	}
}
