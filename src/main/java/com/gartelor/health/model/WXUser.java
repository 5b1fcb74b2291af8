/*
 * User profile fields such as openid, nickname and headimgurl, filled from a JSON object through
 * JSONUtil; Serializable so it can be passed in an Intent.
 */
package com.gartelor.health.model;

import com.gartelor.health.utils.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class WXUser implements Serializable {
	public String openid;
	public String nickname;
	public String sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public String unionid;
	
	public static WXUser newInstanceWithStr(JSONObject jsonObject) {
		WXUser info = new WXUser();
		JSONUtil.newInstanceFromJson(jsonObject, info);
		return info;
	}
}
