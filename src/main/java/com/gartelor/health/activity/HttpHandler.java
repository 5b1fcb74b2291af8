/*
 * Sends the stored unionid with the push token and device details to the unionid-check endpoint,
 * and saves the boolean "status" from the reply under "isWXUnionidOK" in shared preferences.
 * checkUnionid must run first, because it sets the context, sp, unionidWX and aquery that the
 * request and its callback use. The request is asynchronous, and its result arrives in
 * onloadOrHistoryDataCallback.
 */
package com.gartelor.health.activity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.utils.SYSharedPreferences;
import com.gartelor.health.utils.TelephonyInfo;
import com.gartelor.health.utils.TradeFileUtils;
import com.umeng.common.message.Log;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHandler implements ILoadData {

    private static HttpHandler handler;

    private Context context;

    private String unionidWX;
    private SYSharedPreferences sp;
    private boolean isWXUnionidOK = false;

    private AQuery aquery;

    private HttpHandler() {
    }


    public HttpHandler(Context context) {
        this.context = context;
        aquery = new AQuery(context);
    }

    public void checkUnionid(Context context){
        // Replaces the context and AQuery given to the constructor with ones built for the context
        // passed here.
        this.context = context;

        sp = SYSharedPreferences.getInstance();
        unionidWX = sp.getString("unionid", "");
        Log.e("fm","httphandler unionidWX = "+unionidWX);
        aquery = new AQuery(context);
        // With no stored unionid, no request is made and the stored flag keeps its old value.
        if(!TextUtils.isEmpty(unionidWX)){
            loadOrHistoryData();
        }
    }



    @Override
    public void loadOrHistoryData() {

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("unionid",unionidWX);
        params.put("device_token", UmengRegistrar.getRegistrationId(context));
        params.put("os","android");
        params.put("systemversion", Build.VERSION.RELEASE);
        params.put("IMEI", TelephonyInfo.getDeviceId());
        // The callback is passed by name as a string, so it must keep matching the method below.
        AQueryHelper.loadOrHistoryData(aquery, UrlConfig.CHECK_UNIONID, params, this, "onloadOrHistoryDataCallback", true);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
        // A non-200 code, or any read or parse error, leaves both the field and the stored flag
        // unchanged.
        if(status.getCode() == 200){
            try{
                String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject json = new JSONObject(dataStr);
                isWXUnionidOK = json.getBoolean("status");
                sp.putBoolean("isWXUnionidOK",isWXUnionidOK);
            }catch(Exception e){

            }
        }

    }

    /**
     * Is false until a successful reply arrives on this instance, then holds the latest reply's
     * status.
     */
    public boolean getWXUnionidStatus(){
        return isWXUnionidOK;
    }

}
