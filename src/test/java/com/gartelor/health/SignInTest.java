package com.gartelor.health;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartelor.health.activity.*;
import com.gartelor.health.model.RegisterItemList;
import com.gartelor.health.model.WXUser;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.utils.SYSharedPreferences;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellevia.yibangyi.R;
import com.vellevia.yibangyi.wxapi.WXEntryActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;

/** WeChat sign-in, registration, phone validation, user center, rule page. */
@Config(shadows = SignInTest.AndroidSpinner.class)
public class SignInTest extends AppTestCase {
	/** Robolectric's spinner calls its listener at once on every setSelection(int), even of the chosen item, and the form's
	 * listeners call setSelection: that loops for ever. Android selects, and calls the listener after layout on a change. */
	@Implements(AbsSpinner.class)
	public static class AndroidSpinner extends ShadowAbsSpinner {
		@RealObject AbsSpinner spinner;

		@Implementation
		protected void setSelection(int position) {
			spinner.setSelection(position, false);
		}
	}

	private final String fresh = Long.toString(System.nanoTime(), 36);
	private final SYSharedPreferences sp = SYSharedPreferences.getInstance();

	private Intent waitNext() throws Exception {
		Intent[] i = {null};
		waitFor(() -> (i[0] = next()) != null);
		return i[0];
	}

	private static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/** WeChat's answer to the app's sign-in request. */
	private Intent weChat(int err, String code) {
		return new Intent(app, WXEntryActivity.class).putExtra(IWXAPI.EXTRA_TYPE, SendAuth.TYPE)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, err).putExtra(IWXAPI.EXTRA_AUTH_CODE, code);
	}

	@Test
	public void homeLoginGoesToUserCenterWhenUnionidAccepted() throws Exception {
		sp.putString("unionid", "uid-registered");
		sp.putBoolean("isWXUnionidOK", true);
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.tv_right);
		Intent login = waitNext();
		is(LoginActivity.class, login);
		LoginActivity l = start(LoginActivity.class, login);
		is(UserCenterActivity.class, next());
		assertTrue(l.isFinishing());
	}

	@Test
	public void loginButtonNeedsWeChatAndSendsAuthRequest() throws Exception {
		sp.putBoolean("isWXUnionidOK", false);
		click(start(LoginActivity.class, new Intent()), R.id.iv_weixin_login);
		assertEquals(app.getString(R.string.weixin_tips), toast());
		assertNull(next());

		installWeChat();
		click(start(LoginActivity.class, new Intent()), R.id.iv_weixin_login);
		Intent req = next();
		assertEquals(IWXAPI.ACTION_REQUEST, req.getAction());
		assertEquals("com.tencent.mm", req.getPackage());
		assertEquals(SendAuth.TYPE, req.getIntExtra(IWXAPI.EXTRA_TYPE, 0));
		assertEquals("snsapi_userinfo", req.getStringExtra(IWXAPI.EXTRA_AUTH_SCOPE));
	}

	@Test
	public void weChatAnswerSignsInRegistersOrGoesBack() throws Exception {
		start(WXEntryActivity.class, weChat(BaseResp.ErrCode.ERR_OK, "registered"));
		is(UserCenterActivity.class, waitNext());
		assertEquals("oid-registered", sp.getString("openid", ""));
		assertEquals("uid-registered", sp.getString("unionid", ""));
		assertTrue(sp.getBoolean("isWXUnionidOK", false));

		start(WXEntryActivity.class, weChat(BaseResp.ErrCode.ERR_OK, fresh));
		Intent form = waitNext();
		is(PhoneRegisterActivity.class, form);
		assertEquals("uid-" + fresh, ((WXUser) form.getSerializableExtra("userInfo")).unionid);
		assertEquals("uid-" + fresh, sp.getString("unionid", ""));
		assertFalse(sp.getBoolean("isWXUnionidOK", true));

		start(WXEntryActivity.class, weChat(BaseResp.ErrCode.ERR_USER_CANCEL, null));
		is(LoginActivity.class, next());
		WXEntryActivity denied = start(WXEntryActivity.class, weChat(-4, null)); // ERR_AUTH_DENIED
		is(LoginActivity.class, next());
		assertTrue(denied.isFinishing());
		WXEntryActivity refused = start(WXEntryActivity.class, weChat(BaseResp.ErrCode.ERR_OK, "")); // WeChat refuses the code
		is(LoginActivity.class, waitNext());
		assertTrue(refused.isFinishing());
	}

	private void commit(PhoneRegisterActivity a, String expected) {
		click(a, R.id.btn_commit);
		assertEquals(expected, toast());
	}

	private void choose(Spinner s, int pos) throws Exception {
		waitFor(() -> s.getCount() > pos);
		s.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String names(Spinner s) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < s.getCount(); i++) b.append(((RegisterItemList) s.getItemAtPosition(i)).name).append(' ');
		return b.toString().trim();
	}

	@Test
	public void registrationFormChecksInOrderAndRegisters() throws Exception {
		start(WXEntryActivity.class, weChat(BaseResp.ErrCode.ERR_OK, fresh));
		PhoneRegisterActivity f = start(PhoneRegisterActivity.class, waitNext());
		waitFor(() -> ((Button) f.findViewById(R.id.btn_commit)).getText().toString().equals("提交"));
		assertEquals("完善资料", ((TextView) f.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) f.findViewById(R.id.tv_body)).getText().toString().startsWith("欢迎加入健康微能量。\n请如实"));
		click(f, R.id.tv_rule);
		Intent rule = next();
		is(WebViewActivity.class, rule);
		WebView web = (WebView) start(WebViewActivity.class, rule).findViewById(R.id.webview);
		assertEquals(UrlConfig.RULE, shadowOf(web).getLastLoadedUrl());
		Spinner area = (Spinner) f.findViewById(R.id.spinner_area), hosp = (Spinner) f.findViewById(R.id.spinner_hospiatl),
				depart = (Spinner) f.findViewById(R.id.spinner_depart), title = (Spinner) f.findViewById(R.id.spinner_doctor);
		waitFor(() -> area.getCount() == 3 && title.getCount() == 5); // the first layout loads the lists
		commit(f, "请选择地区");
		choose(area, 1);
		waitFor(() -> hosp.getCount() == 3);
		assertEquals("北京协和医院 北京大学第一医院", names(hosp));
		commit(f, "请选择所在医院");
		choose(hosp, 1);
		waitFor(() -> depart.getCount() == 3);
		assertEquals("心内科 儿科", names(depart));
		commit(f, "请选择科室");
		choose(title, 3);
		choose(depart, 2);
		waitFor(() -> title.getSelectedItemPosition() == 0); // a department reloads the titles
		commit(f, "请选择职称");
		choose(title, 3);
		commit(f, "申请人姓名不能为空");
		((EditText) f.findViewById(R.id.et_name)).setText("张医生");
		commit(f, " 您未同意《健康微能量使用协议");
		((CheckBox) f.findViewById(R.id.cb_rule)).setChecked(true);
		click(f, R.id.btn_commit);
		Intent center = waitNext();
		is(UserCenterActivity.class, center);
		assertTrue(center.getStringExtra("url"), center.getStringExtra("url")
				.matches("http://wx2\\.health-app\\.example/wap/order/myorder/id/\\d+\\?open_ID=uid-" + fresh));
		assertTrue(sp.getBoolean("isWXUnionidOK", false));
		start(WXEntryActivity.class, weChat(BaseResp.ErrCode.ERR_OK, fresh)); // the server now knows the unionid
		is(UserCenterActivity.class, waitNext());
	}

	/** The code that the stand-in server "texted" to the phone: its log, where the build starts it. */
	private static String textedCode(String phone) throws Exception {
		Matcher m = Pattern.compile("code for " + phone + ": (\\d+)").matcher(
				new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}

	@Test
	public void validatorSendsCodeChecksItOrIsSkipped() throws Exception {
		String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
		PhoneValidatorActivity v = start(PhoneValidatorActivity.class, new Intent().putExtra("id", "7").putExtra("phone", "+86" + phone));
		EditText et = (EditText) v.findViewById(R.id.et_phone);
		assertEquals(phone, et.getText().toString());
		et.setText("2345");
		click(v, R.id.btn_resend);
		assertEquals("请输入正确的手机号", toast());
		et.setText(phone);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(v, R.id.btn_resend);
		assertEquals("发送失败，请稍后再试...", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(net);
		click(v, R.id.btn_resend);
		Button resend = (Button) v.findViewById(R.id.btn_resend);
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return !resend.isEnabled(); });
		int left = Integer.parseInt(resend.getText().toString().replaceAll("\\D", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it counts seconds
		assertEquals("重新获取" + (left - 1) + "秒", resend.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertTrue(resend.isEnabled());
		assertEquals("获取验证码", resend.getText().toString());
		((EditText) v.findViewById(R.id.et_code)).setText("x");
		click(v, R.id.btn_complet);
		waitFor(() -> "验证码错误".equals(toast()));
		((EditText) v.findViewById(R.id.et_code)).setText(textedCode(phone));
		click(v, R.id.btn_complet);
		is(UserCenterActivity.class, waitNext());
		click(v, R.id.tv_slip);
		is(UserCenterActivity.class, next());
	}

	@Test
	public void userCenterShowsAddressAndLogsOut() throws Exception {
		sp.putString("unionid", "uid-registered");
		UserCenterActivity given = start(UserCenterActivity.class, new Intent().putExtra("url", "http://wx2.health-app.example/wap/x"));
		assertEquals("http://wx2.health-app.example/wap/x", shadowOf((WebView) given.findViewById(R.id.webview)).getLastLoadedUrl());
		UserCenterActivity u = start(UserCenterActivity.class, new Intent());
		assertEquals(UrlConfig.USER_CENTER + "uid-registered", shadowOf((WebView) u.findViewById(R.id.webview)).getLastLoadedUrl());
		u.loadOrHistoryData();
		waitFor(() -> sp.getString("unionid", null).isEmpty());
	}
}
