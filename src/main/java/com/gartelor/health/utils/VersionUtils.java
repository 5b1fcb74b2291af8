/*
 * Compares dotted version strings part by part as numbers, and reads this app's own versionName
 * from the package manager.
 */
package com.gartelor.health.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号工具
 */
public class VersionUtils {

	/**
	 * newVersion 是否比 oldVersion 新；按点分段逐段比数字，缺的段算 0。
	 */
	public static boolean isVersionBig(String newVersion, String oldVersion) {
		// A null version counts as having no parts, which compares like all zeros; for example
		// null against "0" is not bigger.
		String[] a = newVersion == null ? new String[0] : newVersion.split("\\.");
		String[] b = oldVersion == null ? new String[0] : oldVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? toNumber(a[i]) : 0;
			long y = i < b.length ? toNumber(b[i]) : 0;
			// The first part that differs decides. "1.10" against "1.9" compares 10 with 9 and
			// returns true. "1.0" against "1" pads the missing part to 0, so 0 equals 0 and the
			// loop ends.
			if (x != y) {
				return x > y;
			}
		}
		// Equal versions, padding included, do not count as bigger.
		return false;
	}

	private static long toNumber(String part) {
		try {
			return Long.parseLong(part.trim());
		} catch (NumberFormatException e) {
			// A part that is not a number, or does not fit in a long, counts as 0.
			return 0;
		}
	}

	/**
	 * 清单里的 versionName，取不到时为 ""。
	 */
	public static String getAppVersion(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
