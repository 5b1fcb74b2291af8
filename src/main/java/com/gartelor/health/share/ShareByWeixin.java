package com.gartelor.health.share;

import android.widget.Toast;

import com.gartelor.health.MainApplication;
import com.gartelor.health.utils.LoginByWeixin;
import com.gartelor.health.utils.WXState;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellevia.yibangyi.R;

import java.util.UUID;

/**
 * 把网页分享给微信好友或朋友圈。
 */
public class ShareByWeixin {
	private static ShareByWeixin INSTANCE;

	public static ShareByWeixin getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ShareByWeixin();
		}
		return INSTANCE;
	}

	/**
	 * @param toTimeline true 分享到朋友圈，false 分享给好友
	 */
	public void share(ShareContent content, boolean toTimeline) {
		IWXAPI api = LoginByWeixin.getInstance().getIWXAPI();
		if (!api.isWXAppInstalled()) {
			Toast.makeText(MainApplication.getInstance(),
					MainApplication.getInstance().getString(R.string.weixin_tips),
					Toast.LENGTH_LONG).show();
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(content.getUrl()));
		msg.title = content.getTitle();
		msg.description = content.getContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + UUID.randomUUID();
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		WXState.changeWXState(toTimeline ? 2 : 1);
		api.sendReq(req);
	}
}
