/*
 * Stand-in for the WeChat SDK's API factory: makes an IWXAPI that asks the package manager for
 * WeChat, hands requests to it by intent and turns its answer intents into responses.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    /** checkSignature is not done here (WeChat's signature is not checked). */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;
        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only WeChat being installed is tested here; the request itself is not checked,
            // whereas the WeChat SDK's sendReq returns false when the request's checkArgs fails.
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(ACTION_REQUEST).setPackage(WX_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_TRANSACTION, req.transaction).putExtra(EXTRA_APP_ID, mAppId)
                    .putExtra(EXTRA_PACKAGE, mContext.getPackageName());
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                intent.putExtra(EXTRA_AUTH_SCOPE, auth.scope).putExtra(EXTRA_AUTH_STATE, auth.state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                WXMediaMessage msg = send.message;
                intent.putExtra(EXTRA_SCENE, send.scene).putExtra(EXTRA_TITLE, msg.title)
                        .putExtra(EXTRA_DESCRIPTION, msg.description);
                if (msg.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra(EXTRA_WEBPAGE_URL, ((WXWebpageObject) msg.mediaObject).webpageUrl);
                }
            }
            try {
                mContext.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                resp = auth;
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
