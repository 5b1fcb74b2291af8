/*
 * Id and name pair, built directly with the two-argument constructor or filled from a JSON object
 * by JSONUtil in newInstanceWithStr.
 */
package com.gartelor.health.model;

import com.gartelor.health.utils.JSONUtil;

import org.json.JSONObject;

public class RegisterItemList {
	public String id;
	public String name;
	
	public RegisterItemList() {
	}
	
	public RegisterItemList(String id, String name) {
		this.id=id;
		this.name=name;
	}
	
	public static RegisterItemList newInstanceWithStr(JSONObject jsonObject) {
		RegisterItemList info = new RegisterItemList();
		JSONUtil.newInstanceFromJson(jsonObject, info);
		return info;
	}
}
