/*
 * Stand-in for the Umeng push SDK's registrar: reads the device's registration id that
 * PushAgent.enable() keeps in the app's preferences ("" before registering).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

    static final String PREFS = "umeng_push";
    static final String KEY_ID = "registration_id";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }
}
