/*
 * Contract for reflection-invoked load callbacks: CALLBACK names the method that
 * AQueryHelper.invokeRealCallback looks up on the handler.
 */
package com.gartelor.health.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

public interface ILoadData {
	/** 调用一个网络请求 **/
	void loadOrHistoryData();
	/** 调用网络回调 方法名 这儿只设置成一个回调吧**/
	String CALLBACK = "onloadOrHistoryDataCallback";
	/** 网络回调函数 必须是public **/
	void onloadOrHistoryDataCallback(String url, File cacheFile,AjaxStatus status);
	
}
