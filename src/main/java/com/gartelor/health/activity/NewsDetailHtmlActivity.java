/*
 * Shows a news or chips article in a WebView and lets the user share it. onCreate reads the type,
 * the serialized model (Chips or NewsCenter) and the id from the intent, and finishes at once when
 * the id is empty. Otherwise it sets up the navigation bar and the web view, then loads either the
 * chip's own url or a news page built from the id. The navigation bar's right text opens
 * ShareMenuDialog, which is given this activity as its PickerMethod. loadData(position) builds
 * ShareContent from whichever model matches type and hands it to ShareByWeixin.
 */
package com.gartelor.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gartelor.health.MainApplication;
import com.gartelor.health.fragment.CommonNaviFragment;
import com.gartelor.health.model.Chips;
import com.gartelor.health.model.NewsCenter;
import com.gartelor.health.model.PickerMethod;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.share.ShareByWeixin;
import com.gartelor.health.share.ShareContent;
import com.gartelor.health.share.ShareMenuDialog;
import com.gartelor.health.utils.Utils;
import com.vellevia.yibangyi.R;

public class NewsDetailHtmlActivity extends AbstractBaseActivity implements PickerMethod {
	public static final String TAG = "NewsDetailHtmlActivity";
	public static final String TYPE = "type";
	public static final String ID = "id";
	
	private int type;
	
	private WebView webview;
	private String id;
	
	private NewsCenter info;
	private Chips chipInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// type defaults to 1 when the extra is absent; only TYPE_CHIPS reads a Chips model, and
		// any other value reads a NewsCenter under the same TAG key.
		type = getIntent().getIntExtra(TYPE, 1);
		if (type == CommonNaviFragment.TYPE_CHIPS) {
			chipInfo = (Chips)getIntent().getSerializableExtra(TAG);
		} else {
			info = (NewsCenter)getIntent().getSerializableExtra(TAG);
		}
		id = getIntent().getStringExtra(ID);
		
		// With no id the activity closes before inflating its layout, so webview is never assigned
		// on that path.
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {
			setContentView(R.layout.webview);
			webview = (WebView) findViewById(R.id.webview);
			ImageButton shareButton = (ImageButton) findViewById(R.id.ibtn_share);
			// The in-layout share button is hidden; sharing is reached through the navigation
			// bar's right text set below, which opens the same dialog.
			shareButton.setVisibility(View.GONE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareMenuDialog dialog = new ShareMenuDialog(
							NewsDetailHtmlActivity.this,
							NewsDetailHtmlActivity.this);
					dialog.showBottomDialog();
				}
			});
			navi.setTitle(R.string.news_detail_title);
			navi.showLeft();
			navi.showRightText("分享");
			initWebView();
			// A chip with an empty url falls back to the news page addressed by id, the same page
			// a news item loads.
			if (type == CommonNaviFragment.TYPE_CHIPS && !TextUtils.isEmpty(chipInfo.url)) {
				webview.loadUrl(chipInfo.url);
			} else {
				webview.loadUrl("http://wx2.healthapp.example/app/news/show?cid=" + id);
			}
		}
		
	}
	
	private void initWebView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSaveFormData(true);
		webSettings.setLoadsImagesAutomatically(true);
		
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
		});
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the base class's loading indicator when a page finishes loading.
				loadingHelp.dismiss();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The id is taken from the launching intent rather than the field; onRestoreInstanceState
		// reads it back into id under the same ID key.
		outState.putString(ID, getIntent().getStringExtra(ID));
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		id = savedInstanceState.getString(ID);
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		ShareMenuDialog dialog = new ShareMenuDialog(
				NewsDetailHtmlActivity.this,
				NewsDetailHtmlActivity.this);
		dialog.showBottomDialog();
	}

	@Override
	public void onRightTextClick(View v) {
		ShareMenuDialog dialog = new ShareMenuDialog(
				NewsDetailHtmlActivity.this,
				NewsDetailHtmlActivity.this);
		dialog.showBottomDialog();
	}

	@Override
	public void loadData(int position) {
		// Storage is checked first, then the network, and content is built only when both pass.
		// Position 1 shares with the flag false, position 2 with it true, and any other position
		// builds the content but shares nothing.
		if (!Utils.isSDCardExist()) {
			Toast.makeText(MainApplication.getInstance(), getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
		} else if (UrlConfig.isNetworkAvailable()) {
			ShareContent content = new ShareContent();
			if (type == CommonNaviFragment.TYPE_CHIPS) {
				content.setPicUrl(chipInfo.chipsImg);
				content.setContent(chipInfo.description);
				content.setTitle(chipInfo.title);
				content.setUrl(chipInfo.url);
			} else {
				content.setPicUrl(info.pic_address);
				content.setContent(info.summary);
				content.setTitle(info.title);
				// The shared news link is built from id the same way as the page loaded in
				// onCreate, so both point at the same article.
				content.setUrl("http://wx2.healthapp.example/app/news/show?cid=" + id);
			}
			switch (position) {
			case 1:
				ShareByWeixin.getInstance().share(content, false);
				break;
			case 2:
				ShareByWeixin.getInstance().share(content, true);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this, getString(R.string.nonetworkerror),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		webview.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}
}
