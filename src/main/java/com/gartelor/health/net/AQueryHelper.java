/*
 * Decides, per URL, whether to answer from AQuery's file cache or from a network request, and
 * hands the caller a File plus an AjaxStatus. The cache file is looked up by URL alone, so request
 * params never change which file is used. All three loadOrHistoryData overloads share one decision
 * table. With no cache and no network the status is 100. A fresh cache, or any cache while
 * offline, is served with a made-up 200. Otherwise a request is sent. The first overload calls
 * ILoadData directly, while the others go through invokeRealCallback by method name.
 */
package com.gartelor.health.net;

import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.gartelor.health.MainApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AQueryHelper {
	
	/**
	 * 2*60*60*1000 ms is two hours, or 7,200,000 ms.
	 */
	public final static long DEFAULT_CACHE_TIME = 2*60*60*1000;
	
	/** 是否缓存过期 **/
	public static boolean isCacheExpire(String url){
		// Example: a file last modified at time T counts as fresh until T + 7,200,000 ms.
		File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		File cacheFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isExists = cacheFile.exists();
		// Expired when the file is missing or older than DEFAULT_CACHE_TIME.
		return !isExists || System.currentTimeMillis() > cacheFile.lastModified() + DEFAULT_CACHE_TIME;
	}
	
	/**
	 * 加载网络资源或者历史记录
	 * @param aquery
	 * @param url
	 * @param handler
	 * @param force 是否强制执行网络请求，不管是否过期
	 */
	public static void loadOrHistoryData(AQuery aquery,String url,final ILoadData handler,boolean force){
		final File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		File cacheFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isExists = cacheFile.exists();
		boolean isNetworkAvailable = UrlConfig.isNetworkAvailable();
		// With no cache and no network the handler still receives cacheFile, a path to a file that
		// doesn't exist, so it must check the status before reading.
		if(!isExists){
			if(isNetworkAvailable){
				// refresh(true) skips AQuery's own cached copy, and fileCache(true) stores the
				// reply in the file cache, where getCacheFile finds it on later calls.
				aquery.ajax(url,null,File.class,new AjaxCallback<File>(){
					public void callback(String url,File object,AjaxStatus status){
						handler.onloadOrHistoryDataCallback(url, object, status);
					}	
				}.refresh(true).fileCache(true));
			}else{
				handler.onloadOrHistoryDataCallback(url, cacheFile, new AjaxStatus(100, null));	// 100无网络连接问题
			}
		}else{	// 存在缓存文件
			boolean isExpired = isCacheExpire(url);
			if(isNetworkAvailable){
				if(isExpired || force){	// 缓存过期或强制刷新时发起网络请求
					aquery.ajax(url,null,File.class,new AjaxCallback<File>(){
						public void callback(String url,File object,AjaxStatus status){
							handler.onloadOrHistoryDataCallback(url, object, status);
						}	
					}.refresh(true).fileCache(true));
				}else{
					// 这个地方强制把返回状态码的字段状态改成200-正常，看网络是否有异常情况发生
					handler.onloadOrHistoryDataCallback(url, cacheFile, new AjaxStatus(200, null));
				}
			}else{
				// Offline, a cached file is served even when expired, and it is still reported as
				// 200.
				handler.onloadOrHistoryDataCallback(url, cacheFile, new AjaxStatus(200, null));
			}
		}
	}

	public static void loadOrHistoryData(AQuery aquery,String url,final Object handler,final String callback,boolean force){
		final File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		File cacheFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isExists = cacheFile.exists();
		boolean isNetworkAvailable = UrlConfig.isNetworkAvailable();
		if(!isExists){
			if(isNetworkAvailable){
				aquery.ajax(url,null,File.class,new AjaxCallback<File>(){
					public void callback(String url,File object,AjaxStatus status){
						invokeRealCallback(handler, callback, url, object, status);	 
					}	
				}.refresh(true).fileCache(true));
			}else{
				invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(100, null));	
			}
		}else{	// 存在缓存文件
			boolean isExpired = isCacheExpire(url);
			if(isNetworkAvailable){
				if(isExpired || force){	// 缓存过期或强制刷新时发起网络请求
					aquery.ajax(url,null,File.class,new AjaxCallback<File>(){
						public void callback(String url,File object,AjaxStatus status){
							invokeRealCallback(handler, callback, url, object, status);	 
						}	
					}.refresh(true).fileCache(true));
				}else{
					invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(200, null));	
				}
			}else{
				invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(200, null));	
			}
		}
	}
	
	/**
	 * 加载网络资源或者历史记录
	 * @param aquery
	 * @param url
	 * @param params
	 * @param handler
	 * @param force 是否强制执行网络请求，不管是否过期
	 */
	public static void loadOrHistoryData(AQuery aquery,String url,Map<String, Object> params,final Object handler,final String callback,boolean force){
		Log.v("httpDo", url);

		final File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		// params go into the request but not into the cache key, so the URL must carry whatever
		// tells one result from another, as the page number does in TradeNewsFragment.
		File cacheFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isExists = cacheFile.exists();
		boolean isNetworkAvailable = UrlConfig.isNetworkAvailable();
		if(!isExists){
			if(isNetworkAvailable){
				aquery.ajax(url,params,File.class,new AjaxCallback<File>(){
					public void callback(String url,File object,AjaxStatus status){
						invokeRealCallback(handler, callback, url, object, status);	 
					}	
				}.refresh(true).fileCache(true));
			}else{
				invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(100, null));	// 100无网络连接问题
			}
		}else{	// 存在缓存文件
			boolean isExpired = isCacheExpire(url);
			if(isNetworkAvailable){
				if(isExpired || force){	// 缓存过期或强制刷新时发起网络请求
					aquery.ajax(url,params,File.class,new AjaxCallback<File>(){
						public void callback(String url,File object,AjaxStatus status){
							invokeRealCallback(handler, callback, url, object, status);	 
						}	
					}.refresh(true).fileCache(true));
				}else{
					// 这个地方强制把返回状态码的字段状态改成200-正常，看网络是否有异常情况发生
					invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(200, null));
				}
				
	 		}else{
				invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(200, null));
			}
		}
	}
	
	/** 调用真实回调函数 **/
	public static void invokeRealCallback(Object handler,String callback,String url,File object,AjaxStatus status){
		try {
			// getMethod only finds public methods with exactly the (String, File, AjaxStatus)
			// signature, which is why ILoadData requires the callback to be public.
			Method method = handler.getClass().getMethod(callback,new Class[]{String.class,File.class,AjaxStatus.class});
			method.invoke(handler, url,object,status);
		} catch (Exception e) {
			// Any lookup or call failure becomes an unchecked exception; for
			// InvocationTargetException the handler's own exception is passed on as the cause.
			throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
		}
	}
}
