/*
 * Runs the login screen against the in-process test backend, with app, backend and logOut coming
 * from AppTest. screen opens LoginActivity the way the account tab does and then empties the queue
 * of started activities, so later started() checks see only what the login itself launched. logIn,
 * route and oneTap all build on screen. route sets Store.User fields by reflection before logging
 * in. Each routing case asserts the prompt dialog and the screen its OK button starts. The push
 * alias and tags are read from the push agent's private preferences and polled with pushed,
 * because they are written on a background executor.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.DeviceUtils;
import com.jalvavio.util.TokenUtil;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.umeng.message.PushAgent;
import com.zhelitou.backend.Store;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sign-in: password and SMS-code login, the routing after login, one-tap login/register, logout and an expired session. */
public class LoginActivityTest extends AppTest {
	/** LoginActivity as CommonUtil.gotoLogin opens it from the account tab. */
	public static LoginActivity screen() {
		// These return extras send a successful login back to MainActivity with page "mefragment".
		Bundle page = new Bundle();
		page.putString("page", "mefragment");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("return_activity_class", MainActivity.class.getName()).putExtra("return_activity_extra", page);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		// Activities started during setup are dropped so they do not satisfy later started()
		// checks.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return a;
	}

	/** UserInfoMgr keeps the first Application of the JVM; screens that read the USER_INFO prefs themselves need this test's. */
	static void sessionInThisApp() throws Exception {
		// Nulling the static instance makes the next getInstance build UserInfoMgr on this test's
		// Application.
		Field f = UserInfoMgr.class.getDeclaredField("mUserInfoMgr");
		f.setAccessible(true);
		f.set(null, null);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Types the name and password and taps 登录. */
	public static LoginActivity logIn(String name, String password) {
		LoginActivity a = screen();
		type(a, R.id.et_username, name);
		type(a, R.id.et_password, password);
		// The tap does not wait for the reply. Callers assert the dialog or the started screen
		// that follows.
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void passwordLoginStoresTheSessionAndReturns() {
		// With an opened account and risktest "1", the login goes straight back without any prompt
		// dialog.
		Store.User u = backend.addUser("login_pw", "13913000001", "pass1234");
		backend.store.openAccount(u, "张三", "330102199001011234", "1001", "6222000000000001");
		u.risktest = "1";
		LoginActivity a = logIn("login_pw", "pass1234");
		Intent back = MainActivityTest.started(MainActivity.class);
		assertEquals("mefragment", back.getStringExtra("page"));
		assertTrue(a.isFinishing());
		UserInfoMgr s = UserInfoMgr.getInstance(app);
		assertEquals(u.custid, s.getCustID());
		assertEquals(u.customerno, s.getCustNo());
		assertEquals("login_pw", s.getUserName());
		assertFalse(s.getNeedResetpwd());
		// The token saved on the device maps, in the backend, to this same user.
		assertEquals(u, backend.store.tokens.get(TokenUtil.getKOAuthAccessToken(app)).user);
		// The safe-status request came after the login request, so routing used a status fetched
		// after login.
		assertTrue(backend.methodsCalled.lastIndexOf("kingdom.kifp.get_safe_status") > backend.methodsCalled.lastIndexOf("kifp.get_cust_login"));
	}

	@Test
	public void wrongPasswordOffersRecoveryAndAnEmptyFieldSendsNothing() {
		backend.addUser("login_wrong", "13913000002", "pass1234");
		LoginActivity a = logIn("login_wrong", "pass9999");
		View tip = Screen.dialog("用户名或密码错误").getWindow().getDecorView();
		assertTrue(Screen.texts(tip).contains("密码错误"));
		// A failed login clears the password field and leaves custid at "-1", the logged-out
		// value.
		assertEquals("", ((TextView) a.findViewById(R.id.et_password)).getText().toString());
		assertEquals("-1", UserInfoMgr.getInstance(app).getCustID());
		tip.findViewById(R.id.bt_Cancel).performClick(); // 找回密码
		MainActivityTest.started(GainPwdActivity.class);
		assertTrue(a.isFinishing());

		// Opening the screen makes one request. Waiting for exactly calls + 1 before tapping shows
		// that the empty password sent nothing more.
		int calls = backend.methodsCalled.size();
		a = screen();
		assertTrue(Screen.waitFor(() -> backend.methodsCalled.size() == calls + 1)); // kingdom.kifp.get_com_login_sms_times
		type(a, R.id.et_username, "login_wrong");
		a.findViewById(R.id.btn_login).performClick();
		Screen.dialog("密码不能为空");
		assertEquals(calls + 1, backend.methodsCalled.size());
	}

	/** Logs the user in on the screen and returns the screen once the routing has run. */
	private LoginActivity route(String name, String mobile, String... fields) throws Exception {
		Store.User u = backend.addUser(name, mobile, "pass1234");
		// The fields come in name/value pairs set on Store.User's public fields. For example,
		// "risktest", "1" sets u.risktest to "1". An odd-length list throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) Store.User.class.getField(fields[i]).set(u, fields[i + 1]);
		return logIn(name, "pass1234");
	}

	@Test
	public void afterLoginRoutesByTheUsersState() throws Exception {
		String[] all = {"bindingbank", "1", "risktest", "1", "tradflag", "1"};
		// needResetpwd "1" sends the user to ResetLoginTransferPwdActivity. logOut between cases
		// empties the session.
		route("route_reset", "13913000011", "needResetpwd", "1");
		MainActivityTest.started(ResetLoginTransferPwdActivity.class);
		logOut();
		// userType "1" goes to MainActivity with no prompt, although the binding fields keep their
		// defaults.
		route("route_org", "13913000012", "userType", "1");
		MainActivityTest.started(MainActivity.class);
		logOut();

		// Each row gives the field pairs, the prompt text, and the screen its OK button opens. The
		// rows cover: binding missing; risk test not done or expired (risktype "1"); investor flag
		// "0", or "2" for expired.
		Object[][] prompts = {
				{new String[]{"bindingbank", "0"}, "您已成功注册，请完成实名认证并绑定银行卡！", UserinfoActivity.class},
				{new String[]{"bindingbank", "1", "risktest", "0"}, "您已成功绑卡，请完成风险测评！", SurveyActivity.class},
				{new String[]{"bindingbank", "1", "risktest", "1", "risktype", "1"}, "您的风险测评已过期", SurveyActivity.class},
				{new String[]{"bindingbank", "1", "risktest", "1", "tradflag", "0"}, "您已成功绑卡，请尽快完成合格个人投资者认定！", AuditActivity.class},
				{new String[]{"bindingbank", "1", "risktest", "1", "tradflag", "2"}, "您的合格投资者认证已过期", AuditActivity.class}};
		for (int i = 0; i < prompts.length; i++) {
			// The user name and the last mobile digit come from the loop index, so each case has
			// its own backend user.
			LoginActivity a = route("route_" + i, "1391300002" + i, (String[]) prompts[i][0]);
			Screen.dialog((String) prompts[i][1]).findViewById(R.id.bt_OK).performClick();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> next = (Class<? extends Activity>) prompts[i][2];
			MainActivityTest.started(next);
			assertTrue(a.isFinishing());
			logOut();
		}
		LoginActivity a = route("route_done", "13913000019", all);
		assertEquals("mefragment", MainActivityTest.started(MainActivity.class).getStringExtra("page"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void smsCodeLoginChecksTheSentCodeAndTheSwitchHidesAtTheLimit() {
		Store.User u = backend.addUser("login_sms", "13913000031", "pass1234");
		backend.store.openAccount(u, "李四", "330102199001011235", "1001", "6222000000000002");
		u.risktest = "1";
		LoginActivity a = screen();
		// The switch shows the phone-code layout, hides the password layout, and relabels itself
		// 密码登录.
		a.findViewById(R.id.tv_login_type).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_phonecode_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_password_login).getVisibility());
		assertEquals("密码登录", ((TextView) a.findViewById(R.id.tv_login_type)).getText().toString());
		type(a, R.id.et_phone, "13913000031");
		a.findViewById(R.id.timerbtn_get_phone_code).performClick();
		// The code button is disabled once the code request has gone through, so after the wait
		// the backend holds the code.
		assertTrue(Screen.waitFor(() -> !a.findViewById(R.id.timerbtn_get_phone_code).isEnabled()));
		String code = backend.lastSmsCode("13913000031");
		// This picks a six-digit code that surely differs from the one sent.
		type(a, R.id.et_phone_code, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_login).performClick();
		Screen.dialog("短信验证码错误");
		assertEquals("-1", UserInfoMgr.getInstance(app).getCustID());
		type(a, R.id.et_phone_code, code);
		a.findViewById(R.id.btn_login).performClick();
		MainActivityTest.started(MainActivity.class);
		assertEquals(u.custid, UserInfoMgr.getInstance(app).getCustID());
		assertEquals(u, backend.store.tokens.get(TokenUtil.getKOAuthAccessToken(app)).user);

		// The per-device count, keyed "d:" plus the device id, is set to 10. A freshly opened
		// screen then hides the login-type switch.
		backend.store.loginSmsCount.put("d:" + DeviceUtils.getUniqueId(), 10);
		LoginActivity limited = screen();
		assertTrue(Screen.waitFor(() -> limited.findViewById(R.id.tv_login_type).getVisibility() == View.GONE));
	}

	/** Taps 本机号码一键登录 on a phone with that number, READ_PHONE_STATE granted when asked. */
	private LoginActivity oneTap(String number) {
		// The shadowed TelephonyManager reports this number as the phone's own line.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
		LoginActivity a = screen();
		a.findViewById(R.id.btn_auto_login).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		// asked is null when the screen requested no permission. Otherwise a single grant result
		// is delivered straight to the callback.
		if (asked != null) {
			a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		}
		return a;
	}

	@Test
	public void oneTapLoginOnMobileDataRegistersANewNumberAndLogsInAKnownOne() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// With Wi-Fi connected the one-tap button is hidden. Once Wi-Fi is disconnected the button
		// shows.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertEquals(View.GONE, screen().findViewById(R.id.btn_auto_login).getVisibility());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals(View.VISIBLE, screen().findViewById(R.id.btn_auto_login).getVisibility());

		LoginActivity a = oneTap("13913000041");
		// An unknown number is registered and lands on page "recommend". Its alias is set to the
		// new custid.
		assertEquals("recommend", MainActivityTest.started(MainActivity.class).getStringExtra("page"));
		assertTrue(a.isFinishing());
		Store.User u = backend.store.userByMobile("13913000041");
		UserInfoMgr s = UserInfoMgr.getInstance(app);
		assertEquals(u.custid, s.getCustID());
		assertEquals(u.name, s.getUserName());
		assertEquals(u, backend.store.tokens.get(TokenUtil.getKOAuthAccessToken(app)).user);
		assertTrue(pushed(() -> u.custid.equals(alias())));

		logOut();
		// Once the account is opened and risktest is "1", one-tap on the known number logs in and
		// returns to "mefragment".
		backend.store.openAccount(u, "王五", "330102199001011236", "1001", "6222000000000003");
		u.risktest = "1";
		a = oneTap("13913000041");
		assertEquals("mefragment", MainActivityTest.started(MainActivity.class).getStringExtra("page"));
		assertEquals(u.customerno, s.getCustNo());
		assertEquals(u, backend.store.tokens.get(TokenUtil.getKOAuthAccessToken(app)).user);
	}

	/** The push alias and tags this install holds (UmengTagManager's agent, which keeps the first Application). */
	private static SharedPreferences push() throws Exception {
		Field agent = UmengTagManager.class.getDeclaredField("umengPushAgent"), prefs = PushAgent.class.getDeclaredField("prefs");
		agent.setAccessible(true);
		prefs.setAccessible(true);
		// Both fields are private. The agent field is static, so it is read with null.
		return (SharedPreferences) prefs.get(agent.get(null));
	}

	@Test
	public void anExpiredTokenLogsOutToLoginAndLoggingInAgainReturns() throws Exception {
		Store.User u = backend.addUser("login_expired", "13913000051", "pass1234");
		backend.store.openAccount(u, "赵六", "330102199001011237", "1001", "6222000000000004");
		logIn("login_expired", "pass1234");
		// while the risk-test prompt keeps the screen open, the push tags of kingdom.kifp.get_accurate_push_info arrive
		View prompt = Screen.dialog("您已成功绑卡，请完成风险测评！").getWindow().getDecorView();
		assertTrue(pushed(() -> u.custid.equals(alias()) && tags().contains("card_binded_user")));
		// Cancel on the risk prompt goes to MainActivity instead of the survey.
		prompt.findViewById(R.id.bt_Cancel).performClick();
		MainActivityTest.started(MainActivity.class);

		// Once the user's tokens are removed, the token on the device no longer maps to any user.
		backend.store.tokens.values().removeIf(t -> t.user == u);
		// Starting MainActivity with the dead token logs out and opens LoginActivity with return
		// extras for page "recommend".
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent login = MainActivityTest.started(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), login.getStringExtra("return_activity_class"));
		assertEquals("recommend", login.getBundleExtra("return_activity_extra").getString("page"));
		assertEquals(MainActivity.class.getName(), login.getStringExtra("from_activity_class"));
		UserInfoMgr s = UserInfoMgr.getInstance(app);
		assertEquals("-1", s.getCustID());
		assertEquals("-1", s.getToken());
		// The logout removes the push alias and empties the tags.
		assertTrue(pushed(() -> alias() == null && tags().isEmpty()));

		// With risktest "1" the login shows no prompt and follows the return extras back to
		// "recommend".
		u.risktest = "1";
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		type(again, R.id.et_username, "login_expired");
		type(again, R.id.et_password, "pass1234");
		again.findViewById(R.id.btn_login).performClick();
		assertEquals("recommend", MainActivityTest.started(MainActivity.class).getStringExtra("page"));
		assertEquals(u.custid, s.getCustID());
	}

	/** The push calls run on AsyncTask's serial executor, behind whatever the app queued there before: up to 30 s. */
	private static boolean pushed(java.util.function.BooleanSupplier done) {
		// || stops at the first wait that sees done true. Three waits in a row give the longer
		// time limit.
		return Screen.waitFor(done) || Screen.waitFor(done) || Screen.waitFor(done);
	}

	private static String alias() {
		try {
			// Returns null when no alias is stored. Reflection failures are rethrown unchecked so
			// the lambdas passed to pushed can call this.
			return push().getString("alias_zhelitou_custid", null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static java.util.Set<String> tags() {
		try {
			// Returns an empty set when no tags are stored.
			return push().getStringSet("tags", java.util.Collections.emptySet());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
