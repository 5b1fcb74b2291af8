/*
 * Holds process-wide state: a static instance, screen density factors and push callbacks. On
 * creation it asks HttpHandler to re-check the stored unionid and configures the push agent. It
 * also installs a notification click handler that sends a pushed http(s) link to the login screen
 * when a task of the app's package is running, or to the splash screen otherwise. The register and
 * unregister callbacks both just broadcast CALLBACK_RECEIVER_ACTION. A separate "isRunning" flag
 * in shared preferences is set by setAppRunning and cleared by exitActivity.
 */
package com.gartelor.health;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.gartelor.health.activity.HttpHandler;
import com.gartelor.health.service.MyPushIntentService;
import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.utils.SYSharedPreferences;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

public class MainApplication extends Application {

    public static final String TAG = "health";

    /**
     * Assigned by the constructor, so once the system creates the application, getInstance returns
     * that same object.
     */
    public static MainApplication INSTANCE;
    private PushAgent mPushAgent;

    public static float mDensityX;
    public static float mDensityY;

    public MainApplication() {
        super();
        INSTANCE = this;
    }

    /**
     * If called before the system has created the application, it constructs one directly; that
     * object has not run onCreate, so its sp and mPushAgent are still null.
     */
    public static MainApplication getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new MainApplication();
        }
        return INSTANCE;
    }

    /**
     * Matches this process's pid against the running process list and returns that entry's name,
     * or null when no entry matches.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * Assigned in onCreate; isRunning(), setAppRunning and exitActivity all read or write through
     * it.
     */
    private SYSharedPreferences sp;
    @Override
    public void onCreate() {
        super.onCreate();

        sp = SYSharedPreferences.getInstance();
        // checkUnionid sends a request only when a non-empty unionid is already stored, so on a
        // first launch nothing is sent.
        HttpHandler h = new HttpHandler(this);
        h.checkUnionid(this);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // Dividing the physical dpi by 160 gives the factor relative to the baseline density; for
        // example, an xdpi of 320 gives 2.0.
        mDensityX = getResources().getDisplayMetrics().xdpi / 160;
        mDensityY = getResources().getDisplayMetrics().ydpi / 160;
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Uses the static task check below, not the flag kept in shared preferences.
                if (isRunning(context)) {
                    if(!TextUtils.isEmpty(msg.custom)&&(msg.custom.startsWith("http://") || msg.custom.startsWith("https://"))){
                        IntentHelper.gotoLogin(MainApplication.getInstance(), msg.custom);
                    }

                } else {
                    // When the app is not running, the splash screen is always opened, with an
                    // empty link if the payload is not an http(s) URL.
                    if(!TextUtils.isEmpty(msg.custom)&&(msg.custom.startsWith("http://")|| msg.custom.startsWith("https://")))
                        IntentHelper.gotoSplash(context, msg.custom);
                    else
                        IntentHelper.gotoSplash(context, "");

                }
            }

        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Both callbacks ignore the registration id and send the same broadcast, so a receiver
        // cannot tell registration from unregistration by the action alone.
        mRegisterCallback = new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {
                Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
                sendBroadcast(intent);
            }
        };

        mPushAgent.setRegisterCallback(mRegisterCallback);

        mUnregisterCallback = new IUmengUnregisterCallback() {

            @Override
            public void onUnregistered(String registrationId) {
                Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
                sendBroadcast(intent);
            }
        };
        mPushAgent.setUnregisterCallback(mUnregisterCallback);
    }

    /**
     * Static so other components can reach them; they stay null until onCreate has run.
     */
    public static IUmengRegisterCallback mRegisterCallback;
    public static IUmengUnregisterCallback mUnregisterCallback;
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";


    /**
     * 是否在前台
     *
     * @param context 上下文
     * @return false在后台
     */
    public static boolean isRunning(Context context) {
        // Scans up to 100 running tasks and returns true as soon as one has a top or base activity
        // from the literal package name below; the context's own package is not consulted.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(100);

        String MY_PKG_NAME = "com.vellevia.yibangyi";
        for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
                    || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 关闭service
     */
    public void killService() {
        Intent stopIntent = new Intent(getApplicationContext(),
                MyPushIntentService.class);
        stopService(stopIntent);
    }


    /**
     * 是否在运行
     */
    public boolean isRunning() {
        // Defaults to false when the key has never been written.
        return sp.getBoolean("isRunning", false);
    }

    /**
     * 设置程序在运行中
     */
    public void setAppRunning() {
        sp.putBoolean("isRunning", true);
        // Reads the flag straight back after writing it, so the log shows the stored value.
        Log.e("fm","start statue"+sp.getBoolean("isRunning", false));
    }

    /**
     * 设置程序退出状态
     */
    public void exitActivity() {
        sp.putBoolean("isRunning", false);
        Log.e("fm","exit statue"+sp.getBoolean("isRunning", false));

    }
}
