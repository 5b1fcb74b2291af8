/*
 * Base for the app's Robolectric tests. Once per class it waits for a server on local port 80, and
 * before every test it resets static state. Its helpers drive the main looper, start activities,
 * read the next started intent or the latest toast, make WeChat appear installed, and send clicks
 * or drags. Server answers come back on other threads, so tests call waitFor, which idles the main
 * looper between checks.
 */
package com.gartelor.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.androidquery.util.AQUtility;
import com.gartelor.health.utils.LoginByWeixin;
import com.gartelor.health.utils.WXState;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android does, from its manifest, against the stand-in server that the build starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected MainApplication app;

	@BeforeClass
	public static void serverUp() throws Exception {
		// Tries every 100 ms. After a little over 300 failed tries, about 30 seconds, the last
		// connection error fails the class.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				if (i > 300) throw e;
				Thread.sleep(100);
			}
		}
	}

	@Before
	public void setUpApp() throws Exception {
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// WXState is static and outlives a single test, so a share made in one test would
		// otherwise still be seen by the next.
		WXState.changeWXState(0);
		AQUtility.setCacheDir(null); // AQuery keeps its cache folder statically: each test starts with an empty one
		// The static field is cleared through reflection because it is private; the next use then
		// builds a fresh instance.
		Field f = LoginByWeixin.class.getDeclaredField("INSTANCE"); // bound to an earlier test's application
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the main looper run until the condition holds (the server answers on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 500 rounds with a 20 ms sleep each, about ten seconds plus looper work.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup runs the activity through create, start, postCreate, resume and visible, so its
		// views are laid out before the test uses them.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected Intent next() {
		// Each call takes the intent off the queue, so repeated calls return the following starts
		// in order, and null once none are left.
		return shadowOf(app).getNextStartedActivity();
	}

	/** WeChat is on the phone. */
	protected void installWeChat() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = IWXAPI.WX_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger drag from fromY to toY. */
	protected static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		// x stays at 100. The four moves go in equal steps, so a drag from 100 to 400 passes 175,
		// 250, 325 and 400, 10 ms apart, and the up comes at 50 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int k = 1; k <= 4; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Idles the looper so that work posted by the click handler has run before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
