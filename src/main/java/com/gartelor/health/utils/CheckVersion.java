/*
 * Checks a server endpoint for a newer app version and, when one is found with a download URL,
 * shows a non-cancelable update dialog. updateApp starts the request through AQueryHelper, handing
 * it this object and the string "loadCallback"; loadCallback reads the cached response file,
 * parses the JSON, compares versions and stores newPackageUrl, which the dialog's update button
 * later passes to the downloader. One shared instance per Activity is kept in INSTANCE, and
 * isDialogShowing stops a second dialog from opening while one is shown.
 */
package com.gartelor.health.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.MainApplication;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.UrlConfig;
import com.vellevia.yibangyi.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersion {
	private AQuery query;
	private Activity ctx;
	private String newPackageUrl;
	public static CheckVersion INSTANCE;

	private boolean isDialogShowing = false;
	private boolean isShowToast = false;

	public CheckVersion(Activity ctx) {
		this.ctx = ctx;
		query = new AQuery(ctx);
	}

	public static CheckVersion getInstance(Activity ctx) {
		// A call from a different Activity replaces the shared instance, so the dialog and
		// finish() target the caller; the previous instance and its flags are dropped.
		if (INSTANCE == null || INSTANCE.ctx != ctx) {
			INSTANCE = new CheckVersion(ctx);
		}
		return INSTANCE;
	}

	public void updateApp() {
		loadOrHistoryData();
	}

	/**
	 * 请求版本信息，结果交给 loadCallback 处理
	 */
	public void loadOrHistoryData() {
		// The callback is named by a string here, so it must match loadCallback's method name
		// exactly.
		AQueryHelper.loadOrHistoryData(query, UrlConfig.APK_DOWNLOAD, this,
				"loadCallback", true);
	}
	public void loadCallback(String url, File cacheFile, AjaxStatus status) {
		try {
			String dataStr = TradeFileUtils.readDataFromFile(cacheFile);

			JSONObject jsonObject = new JSONObject(dataStr);
			// The dialog opens only for a code of 200, a version that isVersionBig reports as
			// larger than the installed one, and a non-empty downloadURL; a missing key throws
			// JSONException, which is only printed.
			if (jsonObject.getInt("code") == 200) {
				String version = jsonObject.getString("version");
				if(VersionUtils.isVersionBig(version, VersionUtils.getAppVersion(ctx))){
					newPackageUrl = jsonObject.getString("downloadURL");
					if (!TextUtils.isEmpty(newPackageUrl)) {
						showUpdateDialog(true);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showUpdateDialog(final boolean isForceUpdate) {
		// The flag is cleared only inside the two button handlers, and the dialog cannot be
		// cancelled, so it stays true until a button is tapped.
		if (!isDialogShowing) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(
					MainApplication.getInstance().getString(
							R.string.app_update_alert))
					.setIcon(R.drawable.trade_ic_dialog_alert)
					.setTitle(
							MainApplication.getInstance().getString(
									R.string.app_update_dialog_title))
					.setCancelable(false)
					.setPositiveButton(
							MainApplication.getInstance().getString(
									R.string.app_update),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									DownloadNewAppUtil.downLoadApk(ctx,
											newPackageUrl);
									dialog.dismiss();
									isDialogShowing = false;
									// loadCallback always passes true, so either button finishes
									// the Activity, calls exit on ZhongSouActivityMgr and ends the
									// process.
									if (isForceUpdate) {
										ctx.finish();
										ZhongSouActivityMgr.getInstance()
												.exit();
										System.exit(0);
									}
								}
							})
					.setNegativeButton(
							MainApplication.getInstance().getString(
									R.string.app_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									isDialogShowing = false;
									if (isForceUpdate) {
										ctx.finish();
										ZhongSouActivityMgr.getInstance()
												.exit();
										System.exit(0);
									}
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			isDialogShowing = true;
		}
	}

}
