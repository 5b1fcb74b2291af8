package com.gartelor.health.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellevia.yibangyi.R;

/**
 * 网页栏目：显示频道的 view_url（参数中 CommonNaviFragment.FLAG 下的地址）
 */
public class NewsHtmlFragment extends Fragment {

	public static NewsHtmlFragment newInstance(Bundle bundle) {
		NewsHtmlFragment f = new NewsHtmlFragment();
		f.setArguments(bundle);
		return f;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.webview_frg, container, false);
		WebView webview = (WebView) layout.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this view instead of a browser.
		webview.setWebViewClient(new WebViewClient());
		String url = getArguments() == null ? null : getArguments().getString(CommonNaviFragment.FLAG);
		if (url != null) {
			webview.loadUrl(url);
		}
		return layout;
	}
}
