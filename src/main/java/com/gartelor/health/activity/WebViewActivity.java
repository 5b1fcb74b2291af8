package com.gartelor.health.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartelor.health.net.UrlConfig;
import com.vellevia.yibangyi.R;

/**
 * 用户协议页面
 */
public class WebViewActivity extends AbstractBaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		navi.setTitle(R.string.rule_title);
		navi.showLeft();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingHelp.dismiss();
			}
		});
		webview.loadUrl(UrlConfig.RULE);
	}

	@Override
	public void onRightTextClick(View v) {
	}
}
