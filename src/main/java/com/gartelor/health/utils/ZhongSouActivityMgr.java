/*
 * Keeps one process-wide list of open activities so that exit() can finish them all together.
 * Activities are added with addActivity and taken out with removeActivity. The list holds strong
 * references, so an activity that is never removed stays in it until exit clears the list.
 */
package com.gartelor.health.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的 Activity，exit() 时全部关闭。
 */
public class ZhongSouActivityMgr {
	private static ZhongSouActivityMgr INSTANCE;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * synchronized stops two first callers from each creating their own instance.
	 */
	public static synchronized ZhongSouActivityMgr getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ZhongSouActivityMgr();
		}
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有还开着的 Activity 并清空列表。
	 */
	public void exit() {
		// A copy, because finish() can lead to onDestroy and removeActivity while looping.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
