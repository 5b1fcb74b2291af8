/*
 * Holds one navigation menu entry and builds the list of entries from a JSON response string.
 */
package com.gartelor.health.model;

import com.gartelor.health.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationBar {
	public int pid;
	public int menu_id;
	public String menu_name="";
	public int style_id;
	public int view_type;
	public String view_url;
	
	public NavigationBar() {
		
	}
	
	public NavigationBar(int pid, int menu_id, String menu_name,
			int style_id, int view_type, String view_url) {
		super();
		this.pid = pid;
		this.menu_id = menu_id;
		this.menu_name = menu_name;
		this.style_id = style_id;
		this.view_type = view_type;
		this.view_url = view_url;
	}


	public static List<NavigationBar> newInstanceWithStr(String jsonString) {

		List<NavigationBar> list = new ArrayList<NavigationBar>();
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonList = jsonObject.getJSONObject("list");
			// Reads exactly keys "1" through "6" of the "list" object. The first missing or
			// malformed key ends the loop through the catch below. A response with only "1" to "3"
			// yields three entries, and an unparsable string yields an empty list.
			for (int i = 1; i <= 6; i++) {
				NavigationBar cate = new NavigationBar();
				JSONObject json = jsonList.getJSONObject(i+"");
				JSONUtil.newInstanceFromJson(json, cate);
				list.add(cate);
			}
		} catch (JSONException e) {
		}
		
		return list;
		
	}
	
}
