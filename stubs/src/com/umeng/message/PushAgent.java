/*
 * Stand-in for the Umeng push SDK's agent: one agent per process, bound to the current
 * application. enable() registers the device once (an id kept in the app's preferences) and
 * reports it to the register callback; the click handler receives clicked messages.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private Context mContext;
    private boolean mDebug;
    private UmengNotificationClickHandler mClickHandler;
    private IUmengRegisterCallback mRegisterCallback;
    private IUmengUnregisterCallback mUnregisterCallback;

    private PushAgent() {
    }

    /** The one agent, re-bound to the caller's application (each test makes a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        Context app = context.getApplicationContext();
        sInstance.mContext = app != null ? app : context;
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    /** Registers the device: makes its id on the first call, then reports it to the callback. */
    public void enable() {
        String id = UmengRegistrar.getRegistrationId(mContext);
        if (id.length() == 0) {
            // The id is made here on the device as random hex, whereas the Umeng SDK's enable()
            // gets the registration id from Umeng's servers.
            id = UUID.randomUUID().toString().replace("-", "");
            UmengRegistrar.prefs(mContext).edit().putString(UmengRegistrar.KEY_ID, id).commit();
        }
        if (mDebug) {
            Log.d("PushAgent", "registered " + id);
        }
        if (mRegisterCallback != null) {
            mRegisterCallback.onRegistered(id);
        }
    }

    /** Marks an app start for the push statistics. */
    public void onAppStart() {
        if (mDebug) {
            Log.d("PushAgent", "app start " + mContext.getPackageName());
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    /** The handler a clicked notification's message is delivered to (null until one is set). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
        mRegisterCallback = callback;
    }

    public void setUnregisterCallback(IUmengUnregisterCallback callback) {
        mUnregisterCallback = callback;
    }
}
