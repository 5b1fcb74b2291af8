/*
 * Covers pushes and notification clicks that carry a page address, the broadcasts sent by push
 * register callbacks, the version check's dialog, the APK download with its progress notification
 * and install intent, and version comparison. Where a push leads depends on whether the app looks
 * running, which running() fakes with one task that has home on top, and on the stored
 * isWXUnionidOK flag. Check wraps CheckVersion to mark when an answer has been handled, because
 * that answer arrives on another thread.
 */
package com.gartelor.health;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.activity.HomeActivity;
import com.gartelor.health.activity.LoginActivity;
import com.gartelor.health.activity.SplashActivity;
import com.gartelor.health.activity.UserCenterActivity;
import com.gartelor.health.service.MyPushIntentService;
import com.gartelor.health.service.download.DownloadService;
import com.gartelor.health.utils.CheckVersion;
import com.gartelor.health.utils.DownloadNewAppUtil;
import com.gartelor.health.utils.SYSharedPreferences;
import com.gartelor.health.utils.VersionUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push messages, clicked notifications, push registration and the in-app update. */
public class PushUpdateTest extends AppTestCase {
	static final String URL = "http://wx2.health-app.example/wap/order/7";

	/** Sees the update check's answer arrive. */
	public static class Check extends CheckVersion {
		/**
		 * Set only after the parent has handled the answer, so once it is true any dialog already
		 * exists.
		 */
		boolean done;

		public Check(Activity a) {
			super(a);
		}

		@Override
		public void loadCallback(String url, File f, AjaxStatus s) {
			super.loadCallback(url, f, s);
			done = true;
		}
	}

	private void running() {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		// One task whose top and base are both home makes the app look like it is running.
		t.topActivity = t.baseActivity = new ComponentName(app, HomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
	}

	private Intent opened(Class<?> c) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Android requires the new-task flag when a screen is started from a context that is not
		// an activity, as a service or notification handler is.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return i;
	}

	/** A message, on the service's worker thread as Android delivers it. */
	private void push() throws Exception {
		MyPushIntentService s = Robolectric.buildService(MyPushIntentService.class).create().get();
		// The message body's "custom" field holds the address to open.
		Thread t = new Thread(() -> s.onHandleIntent(new Intent().putExtra("body", "{\"custom\":\"" + URL + "\"}")));
		t.start();
		// join waits for the handler to finish before the test reads the started intents.
		t.join();
	}

	@Test
	public void pushOpensUserCenterLoginOrSplash() throws Exception {
		// When the app is not running, the splash gets the address.
		push();
		assertEquals(URL, opened(SplashActivity.class).getStringExtra("url"));
		running();
		push();
		// Running, with the flag as the test starts, the user center gets the address; after
		// isWXUnionidOK is set to false, login opens instead.
		assertEquals(URL, opened(UserCenterActivity.class).getStringExtra("url"));
		SYSharedPreferences.getInstance().putBoolean("isWXUnionidOK", false);
		push();
		opened(LoginActivity.class);
	}

	@Test
	public void clickedNotificationOpensLoginOrSplash() throws Exception {
		PushAgent agent = PushAgent.getInstance(app);
		agent.getNotificationClickHandler().dealWithCustomAction(app, new UMessage(new JSONObject("{\"custom\":\"" + URL + "\"}")));
		assertEquals(URL, opened(SplashActivity.class).getStringExtra("url"));
		running();
		agent.getNotificationClickHandler().dealWithCustomAction(app, new UMessage(new JSONObject("{\"custom\":\"" + URL + "\"}")));
		assertEquals(URL, opened(LoginActivity.class).getStringExtra("url"));
		agent.getNotificationClickHandler().dealWithCustomAction(app, new UMessage(new JSONObject("{\"custom\":\"app://x\"}")));
		assertNull(next());
	}

	private long callbacks() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> MainApplication.CALLBACK_RECEIVER_ACTION.equals(i.getAction())).count();
	}

	@Test
	public void registerAndUnregisterBroadcast() {
		start(SplashActivity.class, new Intent(app, SplashActivity.class));
		// Starting the splash sends one callback broadcast, and an unregister callback sends a
		// second.
		assertEquals(1, callbacks());
		MainApplication.mUnregisterCallback.onUnregistered("id");
		assertEquals(2, callbacks());
	}

	@Test
	public void newerServerVersionShowsUpdateDialog() throws Exception {
		// With the installed version at 1.1 no dialog appears, while at 1.0 one does, so the
		// server's version is newer than 1.0 but not newer than 1.1.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		Check c = new Check(Robolectric.buildActivity(Activity.class).setup().get());
		c.updateApp();
		waitFor(() -> c.done);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		// Home runs the version check itself when it starts.
		start(HomeActivity.class, new Intent(app, HomeActivity.class));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_update_dialog_title), shadowOf(d).getTitle().toString());

		Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
		// getInstance is first given an activity that is then finished; the next getInstance with
		// a live activity must build its dialog on the live one.
		CheckVersion.getInstance(gone);
		gone.finish();
		Activity now = Robolectric.buildActivity(Activity.class).setup().get();
		CheckVersion.getInstance(now).showUpdateDialog(true);
		// The dialog's context wraps the activity, so its base context is what gets compared.
		assertSame(now, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}

	@Test
	public void downloadShowsProgressThenOffersInstall() throws Exception {
		DownloadNewAppUtil.downLoadApk(Robolectric.buildActivity(Activity.class).setup().get(),
				"http://wx2.health-app.example/app/public/app.apk");
		// downLoadApk starts the download service instead of downloading by itself, so the test
		// runs that service by hand.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// While downloading, the notification uses the custom progress layout.
		assertEquals(R.layout.mobile_download_notification, n.contentView.getLayoutId());

		// The install screen is started once the download ends.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri uri = install.getData();
		// The APK is offered through a content uri from the app's file provider, not a file uri.
		assertEquals("content", uri.getScheme());
		assertEquals("com.vellevia.yibangyi.fileprovider", uri.getAuthority());
		// The saved file has the expected 65536 bytes, and the progress notification has been
		// removed.
		assertEquals(65536, new File(app.getExternalFilesDir(null), "app.apk").length());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		// Parts compare as numbers with missing parts padded by 0: "1.0.1" beats "1.0", "1.0" and
		// "1" are equal both ways, and "1.10" beats "1.9".
		assertTrue(VersionUtils.isVersionBig("1.0.1", "1.0"));
		assertFalse(VersionUtils.isVersionBig("1.0", "1.0.1"));
		assertFalse(VersionUtils.isVersionBig("1.0", "1"));
		assertFalse(VersionUtils.isVersionBig("1", "1.0"));
		assertTrue(VersionUtils.isVersionBig("1.10", "1.9"));
		assertFalse(VersionUtils.isVersionBig("1.9", "1.10"));
	}
}
