/*
 * Builds explicit intents for the app's screens and starts them with a left_in/left_out
 * transition. Java picks the overload by the caller's static type. Methods taking a Context go
 * through the Context variant of startActivityWithAnim, which animates only for an Activity and
 * otherwise adds FLAG_ACTIVITY_NEW_TASK. Methods taking an Activity call the Activity variant
 * directly. Extras are passed under the keys "url", "id" and "userInfo".
 */
package com.gartelor.health.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartelor.health.activity.HomeActivity;
import com.gartelor.health.activity.LoginActivity;
import com.gartelor.health.activity.PhoneRegisterActivity;
import com.gartelor.health.activity.SplashActivity;
import com.gartelor.health.activity.UserCenterActivity;
import com.gartelor.health.activity.WebViewActivity;
import com.gartelor.health.model.WXUser;
import com.vellevia.yibangyi.R;

public class IntentHelper {

	
	public static void gotoSplash(Context activity,String action){
		Intent intentLauncher = new Intent(activity, SplashActivity.class);
		// NEW_TASK is set even when the caller is an Activity; the transition still plays, because
		// the Context overload checks the runtime type.
		intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentLauncher.putExtra("url", action);
		IntentHelper.startActivityWithAnim(activity, intentLauncher);
	}
	public static void gotoHome(Context activity) {
		Intent intentLauncher = new Intent(activity, HomeActivity.class);
		IntentHelper.startActivityWithAnim(activity,intentLauncher);
	}

	public static void gotoLogin(Context activity) {
		Intent intentLauncher = new Intent(activity, LoginActivity.class);
		intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// SINGLE_TOP stops a second login screen from stacking when LoginActivity is already on
		// top of the task.
		intentLauncher.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		IntentHelper.startActivityWithAnim(activity,intentLauncher);
	}
	
	public static void gotoLogin(Context activity,String url){
		Intent intentLauncher = new Intent(activity, LoginActivity.class);
		// The same as gotoLogin(Context), plus a "url" extra for the login screen.
		intentLauncher.putExtra("url", url);
		intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentLauncher.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		IntentHelper.startActivityWithAnim(activity,intentLauncher);
	}

	public static void gotoRegister(Activity activity,WXUser loginResult) {
		Intent intentLauncher = new Intent(activity, PhoneRegisterActivity.class);
		Bundle bundle = new Bundle();
		// The user object travels as a Serializable under "userInfo", so WXUser must stay
		// serializable.
		bundle.putSerializable("userInfo", loginResult);
		intentLauncher.putExtras(bundle);
		IntentHelper.startActivityWithAnim(activity,
				intentLauncher);
	}

	public static void gotoPhoneValidate(Activity activity,String kfqq) {
		Intent intentLauncher = new Intent(activity, UserCenterActivity.class);
		IntentHelper.startActivityWithAnim(activity,
				intentLauncher);
	}
	
	/**
	 * The "url" and "id" overloads send different extras to the same activity; the receiver must
	 * tell them apart by key.
	 */
	public static void gotoUserCenter(Context activity,String url){
		Intent userCenterIntent = new Intent(activity, UserCenterActivity.class);
		userCenterIntent.putExtra("url", url);
		IntentHelper.startActivityWithAnim(activity,
				userCenterIntent);
	}
	public static void gotoUserCenter(Context activity,int iIndex){
		Intent userCenterIntent = new Intent(activity, UserCenterActivity.class);
		userCenterIntent.putExtra("id", iIndex);
		IntentHelper.startActivityWithAnim(activity,
				userCenterIntent);
	}
	
	public static void gotoRule(Activity activity){
		Intent webViewIntent = new Intent(activity, WebViewActivity.class);
		IntentHelper.startActivityWithAnim(activity, webViewIntent);
	}
	
	
	public static void startActivityWithAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// overridePendingTransition applies to the transition just requested, so it must come
		// right after startActivity.
		activity.overridePendingTransition(R.anim.left_in,
				R.anim.left_out);
	}
	/**
	 * Only an Activity animates; any other Context (the application, a service) starts the
	 * activity in a new task.
	 */
	public static void startActivityWithAnim(Context activity, Intent intent) {
		if (!(activity instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return;
		}
		activity.startActivity(intent);
		((Activity) activity)
				.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	public static void startActivityForResultWithAnim(Activity activity,
			Intent intent, int requestCode) {
		// Same order as above: the animation override follows the start call so that it applies to
		// this launch.
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
