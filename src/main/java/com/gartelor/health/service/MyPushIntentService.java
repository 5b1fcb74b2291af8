/*
 * Handles a push message from the Umeng base service: it shows the raw body in a toast, parses the
 * body as JSON into a UMessage, and routes using the message's custom field. If the app is found
 * among running tasks, a stored flag (true when never saved) opens the user center with that
 * field; otherwise it opens login. If the app is not running, the splash screen opens with the
 * field. A missing or malformed body throws inside the try and is only logged.
 */
package com.gartelor.health.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.utils.SYSharedPreferences;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
	
	private static final String TAG = MyPushIntentService.class.getName();
	private String unionidWX;
	private AQuery aquery;
	private SYSharedPreferences sp;
	private String mesUrl;
	private boolean isWXUnionidOK=false;

	@Override
	protected void onMessage(final Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			final String message = intent.getStringExtra("body");
			new Handler(Looper.getMainLooper()).post(new Runnable() {	// onMessage runs on a worker thread; a toast needs the main looper
				public void run() {
					Toast.makeText(context, "service message "+message, Toast.LENGTH_LONG).show();
				}
			});
			
			UMessage msg = new UMessage(new JSONObject(message));
			mesUrl= msg.custom;
			sp = SYSharedPreferences.getInstance();
			
			// Defaults to true, so a user with no saved value is sent to the user center instead
			// of login.
			isWXUnionidOK = sp.getBoolean("isWXUnionidOK", true);
	        if (isRunning(context)) {
	        	if(isWXUnionidOK) {
	        		IntentHelper.gotoUserCenter(context,mesUrl);
	        	}else {
	        		IntentHelper.gotoLogin(context);
	        	}
	            
	        } else {
	        	IntentHelper.gotoSplash(context,mesUrl);
	        }
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Looks at up to 100 running tasks and returns true as soon as a task's top or base activity
	 * belongs to the fixed package name below. It returns false if none match.
	 */
	public static boolean isRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        final String MY_PKG_NAME = "com.vellevia.yibangyi";

        for (ActivityManager.RunningTaskInfo info : list) {

            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

}
