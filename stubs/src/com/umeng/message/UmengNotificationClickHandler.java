/*
 * Stand-in for the Umeng push SDK's notification click handler: a clicked message with a
 * custom action is handed to dealWithCustomAction, which does nothing unless overridden.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
