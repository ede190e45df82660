/*
 * Checks the login-password change end to end. A helper fills the old, new and confirm fields,
 * submits, and closes the result dialog. The test runs a badly formed password, a wrong old
 * password and a valid change, in that order. After success the session is cleared and
 * LoginActivity is started with a return target, and logging in again proves that only the new
 * password works.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change login password: old/new/confirm checks, kingdom.kifp.upd_com_login_password, logout to login; the new password logs in. */
public class PasswordActivityTest extends AppTest {
	/** The old, new and confirmed password (the trade-password change has the same form), submitted; the tip shown is closed. */
	static void submit(Activity a, String old, String pwd, String shown) {
		type(a, R.id.trade_password_old, old);
		// The same value goes into both new and confirm fields, so a confirmation mismatch is not
		// exercised here.
		type(a, R.id.trade_password, pwd);
		type(a, R.id.trade_password0, pwd);
		a.findViewById(R.id.trade_password_submit).performClick();
		// Screen.dialog is given the expected text; OK must close it before the next submit can
		// show its own dialog.
		Screen.dialog(shown).findViewById(R.id.bt_OK).performClick();
	}

	@Test
	public void theNewPasswordReplacesTheOldOne() {
		Store.User u = backend.addUser("pwd_change", "13913600001", "pass1234");
		MainActivityTest.logIn("pwd_change");
		PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		int calls = backend.methodsCalled.size();
		submit(a, "pass1234", "abcdefg", "新登录密码格式错误，请输入6~16位包含字母和数字密码");
		// The format error is caught on the device: not one backend method was called.
		assertEquals(calls, backend.methodsCalled.size());
		submit(a, "wrong123", "new12345", "原密码错误");
		// A wrong old password leaves the stored password unchanged, compared through
		// Store.desEnc, the form the store holds it in.
		assertEquals(Store.desEnc("pass1234"), u.password);
		submit(a, "pass1234", "new12345", "登录密码修改成功");
		Intent login = MainActivityTest.started(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), login.getStringExtra("return_activity_class"));
		assertEquals("recommend", login.getBundleExtra("return_activity_extra").getString("page"));
		// A custid of "-1" here and the user's custid after logging in again show that the change
		// ended the session.
		assertEquals("-1", UserInfoMgr.getInstance(app).getCustID());

		LoginActivityTest.logIn("pwd_change", "pass1234");
		Screen.dialog("用户名或密码错误");
		LoginActivityTest.logIn("pwd_change", "new12345");
		Screen.dialog("您已成功注册，请完成实名认证并绑定银行卡！"); // logged in; the routing asks for a card
		assertEquals(u.custid, UserInfoMgr.getInstance(app).getCustID());
	}
}
