/*
 * Tells whether external storage is in the mounted state; any other state, including mounted
 * read-only, gives false.
 */
package com.gartelor.health.utils;

import android.os.Environment;

public class Utils {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
