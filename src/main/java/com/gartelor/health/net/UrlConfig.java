/*
 * Holds the server endpoint strings and HTML templates the app uses, plus helpers that append
 * query parameters to a URL and report the device's connectivity. Each endpoint constant is built
 * by joining a path onto one of two base hosts when the class is initialized. isNetworkAvailable
 * and getNetwork both read the active network from the application's ConnectivityManager through
 * MainApplication.getInstance(). getNetwork calls getNetworkClass only for a connected network
 * that is not Wi-Fi. The two HTML templates carry %name% tokens instead of format specifiers.
 */
package com.gartelor.health.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.gartelor.health.MainApplication;

import java.util.Map;

/**
 * 请求相关类
 */
public class UrlConfig {
    /**
     * 每页记录条数
     */
    public static int PAGE_SIZE = 10;

    /**
     * HOST_APP and HOST_WAP are not final, but the endpoint constants copy their values during
     * class initialization, so reassigning a host later changes only code that reads the host
     * field directly.
     */
    public static String HOST_APP = "https://wx2.health-app.example/app/";
    public static String HOST_WAP = "https://wx2.health-app.example/wap/";

    public static final String REGISTER_INFO = HOST_APP + "public/textInfos"; // 隐私信息文本
    public static final String REGISTER_AREA = HOST_APP + "public/getAreaList"; // 地区列表
    public static final String REGISTER_HOSPITAL = HOST_APP + "public/getHospiatlList"; // 医院列表
    public static final String REGISTER_DEPART = HOST_APP + "public/getDepartList"; // 科室列表
    public static final String REGISTER_PRO = HOST_APP + "public/getProList"; // 职称列表
    public static final String REGISTER = HOST_APP + "public/public_register"; // 注册
    public static final String UPDATEINFO = HOST_APP + "public/updateInfo"; // 更新
                                                                            // 个人信息
    public static final String GETCODE = HOST_APP + "public/getcode"; // 获取验证码
    public static final String RULE = HOST_WAP + "/public/protocol"; // 用户协议
    public static final String VALIDATE_CODE = HOST_APP + "public/updateInfo"; // 更新
                                                                               // 个人信息
    public static final String USER_CENTER = HOST_WAP + "order/myorder/open_ID/"; // 用户中心
    public static final String LOGOUT = HOST_WAP + "logout"; /* 用户登出 */
	public static final String APK_DOWNLOAD					= HOST_APP+"public/checkversion";    //查看app更新
    public static final String CHECK_UNIONID				= HOST_APP+"public/checkunionid";    //绑定微信 

    public static final String NEWS_CHANNEL				    = HOST_APP+"news/channel";    //新闻栏目
    public static final String NEWS_SPREAD				    = HOST_APP+"news/spreadlists";    //推广新闻列表
    public static final String NEWS_LIST2				    = HOST_APP+"news/lists2";    //新闻列表
    public static final String NEWS_CHIPS				    = HOST_APP+"news/chipslist";    //产品阵容列表
    public static final String NEW_USER_CENTER				= HOST_WAP+"public/checkauth/id/";    //我的订单列表

    /**
     * Both WeChat endpoints end in "?", which suits buildUrl because it appends "key=value" pairs
     * straight after the given string without adding a separator.
     */
    public final static String WXLOGIN = "https://api.weixin.qq.com/sns/oauth2/access_token?";// 微信登录
    public final static String GETWXUSERINFO = "https://api.weixin.qq.com/sns/userinfo?";// 获取微信个人信息
    public final static String NEWS = "http://wx2.health-app.example/app/news/lists";
    public final static String NEW_DETAIL = "http://wx2.health-app.example/app/news/show?cid=";

    /**
     * The template's tokens are %bgcolor%, %fontcolor% and %content%. The CSS also holds a literal
     * "100%", so String.format would fail on it and the tokens must be replaced as plain text.
     */
    public final static String PRODUCTS_DESC = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width,inital-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no;\" /><style>body{background:%bgcolor%; } .Detail{word-break: break-all;word-wrap: break-word; color:%fontcolor%}img{max-width: 100%; border: medium none;}</style></head><body><div class=\"Detail\">%content%</div></body></html>";

    /**
     * Tokens to replace are %title%, %time% and %text%; the styling is fixed, unlike
     * PRODUCTS_DESC.
     */
    public final static String NEWS_DETAIL = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width,inital-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no;\" /><style>body{background:#fff;width:100%;overflow-x:hidden;font-size:14px;margin: 0;padding: 0;} .layout{left:0;overflow:hidden;position:relative;top:0;width:100%;z-index:10;background:#E0DFD7;}.lay-main{margin:0 auto;padding:0;background:#e0dfd7;}section{display: block;margin: 0;padding: 0;}.pageNews{padding-top: 0px;}.lay-c{ background:#fff;}.Detail{padding:1em 20px;word-break: break-all;word-wrap: break-word;}.Detail p{padding: 0;margin:10px auto;line-height:1em;font-size:14px; line-height:1.5em;color:#636363;}.Detail h2{font-size:22px;text-align:left;margin: 0;padding: 0;}.Detail .time{color:#999;font-size:12px;}.Detailbox{overflow:hidden;zoom:1;}img{max-width: 100%; border: medium none;}</style></head><body><div id=\"warp\" class=\"layout\"><div class=\"lay-main pageNews\"><section><div class=\"lay-c\"><div class=\"Detail\"><h2>%title%</h2><div class=\"time\">%time%</div><div class=\"Detailbox\"><p>%text%</p></div></div></div></section></div></div></body></html>";

    /**
     * Appends every entry as "key=value&" right after url and then trims the last "&"; keys and
     * values are not URL-encoded, and pairs follow the map's iteration order. The url must already
     * end in "?" or "&". params must not be null, because entrySet is called on it
     * unconditionally. Example: url "x?" with entries a→"1" and b→null gives "x?a=1&b=".
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sbUrl = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            // TextUtils.isEmpty is true for both null and "", so a null value is written as an
            // empty value instead of the text "null".
            if (TextUtils.isEmpty(value))
                value = "";
            sbUrl.append(param.getKey()).append("=").append(value).append("&");
        }
        // drop the trailing "&" appended after the last parameter
        if (sbUrl.length() > 0 && !params.isEmpty()) {

            // A non-empty map means the loop's last append was "&", so lastIndexOf finds that
            // trailing one and the substring cuts exactly it.
            return sbUrl.substring(0, sbUrl.lastIndexOf("&"));
        } else {
            // With an empty map the url comes back unchanged, including any trailing "?".
            return sbUrl.toString();
        }
    }

    /***
     * 判断是否有网络
     *
     * @return true:有网络, false:没有网络
     */
    public static boolean isNetworkAvailable() {
        // Starts false and is only set inside the try, so any exception while querying
        // connectivity is reported as no network.
        boolean netState = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo manager = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, so the null
            // check must come before the other two calls.
            netState = (manager != null) && manager.isAvailable() && manager.isConnected();
        } catch (Exception e) {
            Log.v("connectivity", e.toString());
        }
        return netState;
    }

    /***
     * 获得当前网络
     *
     * @return 获得当前网络信息，WIFI和mobile
     */
    public static String getNetwork() {
        // Returns "WIFI", a mobile class from getNetworkClass, or "" when there is no connected
        // network or a lookup throws.
        boolean netState = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo manager = cm.getActiveNetworkInfo();
            netState = (manager != null) && manager.isAvailable() && manager.isConnected();
            if (netState) {
                // Compares against the exact type name "WIFI"; every other connected type is
                // treated as mobile.
                boolean isWifi = "WIFI".equals(manager.getTypeName());
                if (isWifi) {
                    return "WIFI";
                } else {
                    // The mobile class comes from TelephonyManager's network type, not from the
                    // NetworkInfo already fetched. An exception thrown inside getNetworkClass is
                    // caught by this method's catch block.
                    return getNetworkClass();
                }
            }

        } catch (Exception e) {
            Log.v("connectivity", e.toString());
        }
        return "";
    }

    /***
     * 获取移动网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkClass() {
        String NETWORK_CLASS_UNKNOWN = "Unknown";
        String NETWORK_CLASS_2_G = "GPRS";
        String NETWORK_CLASS_3_G = "3G";
        String NETWORK_CLASS_4_G = "4G";
        TelephonyManager mTelephonyManager = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // 2G types are labelled "GPRS", the listed 3G families are labelled "3G", and only LTE
        // counts as "4G". NETWORK_TYPE_UNKNOWN and any type not listed fall through to "Unknown".
        switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
