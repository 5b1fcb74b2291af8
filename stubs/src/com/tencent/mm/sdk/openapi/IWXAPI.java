/*
 * Stand-in for the WeChat SDK's API (the old com.tencent.mm.sdk package): the app's handle for
 * sign-in and sharing. Requests go to WeChat by intent; WeChat answers with an intent to the
 * app's wxapi.WXEntryActivity. The EXTRA_* names are the extras of both intents.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** WeChat's package, and the action of a request intent sent to it. */
    String WX_PACKAGE = "com.tencent.mm";
    String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";

    /* Both ways: TYPE (int: SendAuth.TYPE, SendMessageToWX.TYPE), TRANSACTION. Requests: APP_ID,
     * PACKAGE (the app WeChat answers to), AUTH_SCOPE, AUTH_STATE, or SCENE (int), TITLE, DESCRIPTION,
     * WEBPAGE_URL. Answers: ERR_CODE (int, BaseResp.ErrCode; present in every answer), ERR_STR,
     * for sign-in AUTH_CODE, AUTH_STATE. */
    String EXTRA_TYPE = "wx_type";
    String EXTRA_TRANSACTION = "wx_transaction";
    String EXTRA_APP_ID = "wx_app_id";
    String EXTRA_PACKAGE = "wx_package";
    String EXTRA_AUTH_SCOPE = "wx_auth_scope";
    String EXTRA_AUTH_STATE = "wx_auth_state";
    String EXTRA_AUTH_CODE = "wx_auth_code";
    String EXTRA_SCENE = "wx_scene";
    String EXTRA_TITLE = "wx_title";
    String EXTRA_DESCRIPTION = "wx_description";
    String EXTRA_WEBPAGE_URL = "wx_webpage_url";
    String EXTRA_ERR_CODE = "wx_err_code";
    String EXTRA_ERR_STR = "wx_err_str";

    boolean registerApp(String appId);
    boolean isWXAppInstalled();
    /** Hands the request to WeChat; false when WeChat is not installed or cannot be started. */
    boolean sendReq(BaseReq req);
    /** Gives WeChat's answer in the intent to handler.onResp; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
