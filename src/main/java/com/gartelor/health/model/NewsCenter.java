/*
 * One news item parsed from a list element by JSONUtil; Serializable so TradeNewsFragment can pass
 * it to NewsDetailHtmlActivity in an Intent extra.
 */
package com.gartelor.health.model;

import com.gartelor.health.utils.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class NewsCenter implements Serializable {

	public String cid;
	public String title;
	public String from;
	public long createdate;
	public String summary;
	public String pic_address;
	public String click;

	public static NewsCenter newInstanceWithStr(JSONObject jsonObject) {
		NewsCenter info = new NewsCenter();
		JSONUtil.newInstanceFromJson(jsonObject, info);
		return info;
	}
	
}
