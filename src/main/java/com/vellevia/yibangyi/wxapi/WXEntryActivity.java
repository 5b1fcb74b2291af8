/*
 * Receives the WeChat SDK's reply to an authorization request and, when the shared WXState is
 * neither 1 nor 2, turns the returned code into a login decision through three chained HTTP
 * requests. onResp takes the code, getWXInfo exchanges it for an access token and openid,
 * loadWXUserInfo fetches the profile with its unionid, and checkUnionid asks the app server
 * whether that unionid is known. Each callback starts the next step and saves openid, unionid or
 * the server verdict in SYSharedPreferences. Any status other than 200, or any JSON error, opens
 * the login screen and closes the activity.
 */
package com.vellevia.yibangyi.wxapi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.model.WXUser;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.utils.SYSharedPreferences;
import com.gartelor.health.utils.TelephonyInfo;
import com.gartelor.health.utils.TradeFileUtils;
import com.gartelor.health.utils.WXState;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,ILoadData {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
	private AQuery aquery;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";// 填应用AppId
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	/**
	 * Filled by onloadWXUserInfoCallback and handed to the register screen in
	 * oncheckUnionidCallback, so it is null until the profile arrives.
	 */
	private WXUser user;
	private SYSharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aquery = new AQuery(this);
		sp=SYSharedPreferences.getInstance();

        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);

        // Dispatches the launching intent to onResp or onReq on this object, which is why the api
        // is created and registered first.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
    	// In states 1 and 2 both branches do nothing here and the check below finishes the
    	// activity. Cancel or error finishes at once, and in any other state it also opens login
    	// first.
    	switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (WXState.getWXState() == 2) {
			}else if (WXState.getWXState() == 1) {
            }else {
            	// The cast assumes the reply came from a SendAuth request, which only this state
            	// path expects.
            	String code = ((SendAuth.Resp) resp).code;
            	getWXInfo(code);
            }
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		default:
			if (WXState.getWXState() == 2) {
			}else if (WXState.getWXState() == 1) {
            }else {
            	IntentHelper.gotoLogin(WXEntryActivity.this);
            }
			finish();
			break;
		}
    	// On ERR_OK in any other state the activity stays open until a network callback finishes
    	// it.
    	if (WXState.getWXState() == 2) {
    		finish();
    	}else if (WXState.getWXState() == 1) {
    		finish();
    	}
    }
    /**
     * 此方法只获取openId及accessToken
     */
	private void getWXInfo(String code){
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", APP_ID);
		params.put("secret", APP_SECRET);
		params.put("code",code);
		params.put("grant_type", "authorization_code");
		String url = UrlConfig.buildUrl("https://api.weixin.qq.com/sns/oauth2/access_token?", params);
		// The response arrives in onloadOrHistoryDataCallback, the ILoadData method this class
		// implements.
		AQueryHelper.loadOrHistoryData(aquery, url, this, true);
	}

	@Override
	public void loadOrHistoryData() {
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// getString throws JSONException when the key is absent, for example an error body
				// sent with status 200, and that falls through to login below.
				String access_token=jsonObject.getString("access_token");
				String openid=jsonObject.getString("openid");
				sp.putString("openid", openid);
				Log.e("fm","openid=="+openid);
				// Returning skips the fallback so the activity stays open for the profile request.
				loadWXUserInfo(access_token,openid);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		IntentHelper.gotoLogin(this);
		finish();
	}
	
	/**
	 * 获取微信用户信息
	 */
	private void loadWXUserInfo(String access_token,String openid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("openid", openid);
		String url = UrlConfig.buildUrl("https://api.weixin.qq.com/sns/userinfo?", params);
		// The callback is given by name and must match the public method onloadWXUserInfoCallback
		// below, or the chain stops.
		AQueryHelper.loadOrHistoryData(aquery, url, this, "onloadWXUserInfoCallback",true);
	}
	public void onloadWXUserInfoCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(info);
				// The unionid is read before the user is built, so a profile without one stores
				// nothing and ends at login.
				String unionid=jsonObject.getString("unionid");
				sp.putString("unionid", unionid);
				user=WXUser.newInstanceWithStr(jsonObject);
				Log.e("WXEntryActivity","unionid=="+sp.getString("unionid", "0"));

				checkUnionid(unionid);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		IntentHelper.gotoLogin(this);
		finish();
	}

	/**
	 * 验证用户是否之前用微信登录过
	 */
	private void checkUnionid(String unionid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("unionid", unionid);
		// Device token, OS version and IMEI go with the unionid so the server can tie this device
		// to the account.
		params.put("device_token", UmengRegistrar.getRegistrationId(this));
		params.put("os", "android");
		params.put("systemversion", Build.VERSION.RELEASE);
		params.put("IMEI", TelephonyInfo.getDeviceId());
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.CHECK_UNIONID, params, this,
				"oncheckUnionidCallback",true);
	}

	public void oncheckUnionidCallback(String url, File cacheFile,
										 AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				String info = TradeFileUtils.readDataFromFile(cacheFile);

				JSONObject jsonObject=new JSONObject(info);
				// A true "status" goes to the user center and false to registration with the
				// fetched profile; either way the flag is saved first and the activity closes.
				boolean isWXUnionidOK=jsonObject.getBoolean("status");
				Log.e("fm", " WXEntryActivity OK isWXUnionidOK=="+isWXUnionidOK);
				sp.putBoolean("isWXUnionidOK",isWXUnionidOK);
				if(isWXUnionidOK){
					IntentHelper.gotoUserCenter(this,"");
				}else{
					IntentHelper.gotoRegister(this,user);
				}
				finish();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		IntentHelper.gotoLogin(this);
		finish();
	}
}
