/*
 * Starts WeChat login through the Tencent SDK from a lazily created shared instance. The
 * constructor builds the IWXAPI on the application context and registers the app id;
 * loginWithWeixin then either shows a toast when WeChat is not installed or sends a SendAuth
 * request with the user-info scope and a fixed state value.
 */
package com.gartelor.health.utils;

import android.widget.Toast;

import com.gartelor.health.MainApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellevia.yibangyi.R;

public class LoginByWeixin {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	private static final String WEIXIN_STATE = "yibangyi";
	public IWXAPI mWeixinAPI;
	private static LoginByWeixin INSTANCE;

	public LoginByWeixin() {
		mWeixinAPI = WXAPIFactory.createWXAPI(MainApplication.getInstance(),
				APP_ID, false);
		mWeixinAPI.registerApp(APP_ID);
	}
	
	public static LoginByWeixin getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LoginByWeixin();
		}
		return INSTANCE;
	}
	public IWXAPI getIWXAPI() {
		return mWeixinAPI;
	}

	public void loginWithWeixin() {
		if (!mWeixinAPI.isWXAppInstalled()) {
			String weixin_tips = MainApplication.getInstance().getString(
					R.string.weixin_tips);
			Toast.makeText(MainApplication.getInstance(), weixin_tips,
					Toast.LENGTH_LONG).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = WEIXIN_SCOPE;
			// WeChat returns this state with the auth response, so the receiver can compare it to
			// match the reply.
			req.state = WEIXIN_STATE;
			mWeixinAPI.sendReq(req);
		}
	}

}
