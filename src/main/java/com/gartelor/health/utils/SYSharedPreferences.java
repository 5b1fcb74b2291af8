package com.gartelor.health.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartelor.health.MainApplication;

/**
 * 程序的 SharedPreferences。每次调用都从当前的 MainApplication 取，不缓存。
 */
public class SYSharedPreferences {
	private static final String NAME = "yibangyi";
	private static SYSharedPreferences INSTANCE;

	public static synchronized SYSharedPreferences getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SYSharedPreferences();
		}
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return MainApplication.getInstance().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
