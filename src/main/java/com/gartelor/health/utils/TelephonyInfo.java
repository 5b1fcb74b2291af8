/*
 * Reads device identity and this phone's number from the telephony service, and tidies numbers for
 * checking. getDeviceId gets its context from MainApplication.getInstance() and falls back to the
 * secure ANDROID_ID setting, while getNativePhoneNumber uses the context it is given. A number
 * passed through checkPhoneNum first loses its "+86" prefix and can then pass isMobileNum.
 */
package com.gartelor.health.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gartelor.health.MainApplication;

/**
 * 手机号、设备号工具
 */
public class TelephonyInfo {

	/**
	 * 设备号；系统不给（新版 Android 抛 SecurityException）或为空时用 ANDROID_ID。
	 */
	public static String getDeviceId() {
		Context ctx = MainApplication.getInstance();
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
		}
		// Also reached when the telephony call threw, because id is still null then.
		if (TextUtils.isEmpty(id)) {
			try {
				id = Settings.Secure.getString(ctx.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		// Never returns null: if both lookups fail or give nothing, the result is an empty string.
		return id == null ? "" : id;
	}

	/**
	 * 本机号码，取不到时为 null。
	 */
	public static String getNativePhoneNumber(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 去掉号码前的 "+86"。
	 */
	public static String checkPhoneNum(String phoneNum) {
		// Only the exact "+86" prefix is removed, so "+86" followed by 11 digits leaves the 11
		// digits; other forms such as "0086" stay unchanged.
		if (phoneNum != null && phoneNum.startsWith("+86")) {
			return phoneNum.substring(3);
		}
		return phoneNum;
	}

	/**
	 * 是否大陆手机号：1 开头的 11 位数字。
	 */
	public static boolean isMobileNum(String phoneNum) {
		// matches must cover the whole string, so the number is a "1" followed by exactly ten
		// digits; spaces, dashes or a kept "+86" make it fail.
		return phoneNum != null && phoneNum.matches("1\\d{10}");
	}
}
