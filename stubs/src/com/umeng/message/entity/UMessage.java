/* Stand-in for the Umeng push SDK's message: a pushed JSON message and its "custom" field. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    /** The message's custom content ("" when it has none). */
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        // Only custom is read; the Umeng class also fills title, text and the message's other
        // fields.
        custom = json.optString("custom");
    }
}
