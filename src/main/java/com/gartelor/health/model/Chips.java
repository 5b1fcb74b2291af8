/*
 * Data holder for one Chips record, with all fields public and filled from JSON; Serializable so
 * an instance can go into an Intent or Bundle.
 */
package com.gartelor.health.model;

import com.gartelor.health.utils.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Chips implements Serializable { 

	public String id;
	public String chips_userid;
	public String title;
	public String chipsImg;
	public String money;
	public String counts;
	public String chipsUserImg;
	public String username;
	public String days;
	public int is_wrap;
	public int type;
	public String addtime;
	public String resttime;
	public String tongji_1;
	public String tongji_2;
	public String tongji_3;
	public String tongji_4;
	public String tongji_5;
	public String active_id;
	public String url;
	public String description;

	
	/**
	 * Copies the JSON object's values into a new instance through JSONUtil.newInstanceFromJson.
	 */
	public static Chips newInstanceWithStr(JSONObject jsonObject) {
		Chips info = new Chips();
		JSONUtil.newInstanceFromJson(jsonObject, info);
		return info;
	}
}
