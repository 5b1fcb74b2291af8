/*
 * Shows the user center in a WebView, loading either the "url" extra or USER_CENTER followed by
 * the unionid stored in shared preferences. The page-finished hook hides the loading overlay.
 * loadOrHistoryData calls LOGOUT, and a 200 reply blanks the stored unionid, so the next default
 * load uses no id.
 */
package com.gartelor.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.utils.SYSharedPreferences;
import com.umeng.message.PushAgent;
import com.vellevia.yibangyi.R;

import java.io.File;

public class UserCenterActivity extends AbstractBaseActivity implements ILoadData{
	private WebView webview;
	private AQuery aquery;
	String url;
	private SYSharedPreferences sp;
	/**
	 * Read once in onCreate; clearing the preference after logout does not change this copy or the
	 * page already loaded.
	 */
	private String unionidWX;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		PushAgent.getInstance(this).onAppStart();
		url = getIntent().getStringExtra("url");
		int id = getIntent().getIntExtra("id", 0);
		
		sp = SYSharedPreferences.getInstance();
		
		aquery = new AQuery(this);
		unionidWX = sp.getString("unionid", "");
		webview = (WebView) findViewById(R.id.webview);
		navi.setTitle(R.string.app_name);
		navi.showLeft();
		// An explicit url takes precedence; the stored unionid is only appended when no url was
		// passed.
		if (TextUtils.isEmpty(url)) {
			webview.loadUrl(UrlConfig.USER_CENTER+unionidWX);
		} else {
			webview.loadUrl(url);
		}
		initWebView();
	}
	private void initWebView() {
		WebSettings settings = webview.getSettings();

		settings.setSupportZoom(false); // 不支持缩放
		settings.setBuiltInZoomControls(false); // 不使用内置缩放控件
		settings.setDefaultTextEncodingName("UTF-8");
		// JavaScript, automatic window opening and form saving are enabled for the loaded pages,
		// while file access stays off.
		settings.setJavaScriptEnabled(true); // 是否支持与JS的交互启用。
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许Javascript自动打开窗口。
		settings.setAllowFileAccess(false); // 不允许文件访问
		settings.setPluginState(WebSettings.PluginState.ON);// 支持插件
		settings.setSaveFormData(true); // 保存表单数据
		settings.setLoadsImagesAutomatically(true);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Every finished page load, including later navigations inside the view, dismisses
				// the inherited loading overlay.
				loadingHelp.dismiss();
			}
		});
	}
	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightTextClick(View v) {
	}
	@Override
	public void loadOrHistoryData() {
		// The callback is passed by name, so onloadOrHistoryDataCallback must keep this exact
		// public signature.
		AQueryHelper.loadOrHistoryData(aquery, UrlConfig.LOGOUT, this, "onloadOrHistoryDataCallback",
				true);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		// Only a 200 reply dismisses the overlay and blanks the unionid; any other status leaves
		// both as they were.
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				sp.putString("unionid", "");
			} catch (Exception e) {
			}
		}

	}
}
