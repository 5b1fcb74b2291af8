package com.gartelor.health.utils;

import android.app.Activity;
import android.content.Intent;

import com.gartelor.health.service.download.DownloadService;

/**
 * 下载新版本安装包
 */
public class DownloadNewAppUtil {

	public static void downLoadApk(Activity activity, String url) {
		Intent intent = new Intent(activity, DownloadService.class);
		intent.putExtra(DownloadService.EXTRA_URL, url);
		activity.startService(intent);
	}
}
