/*
 * Tests the forgotten-password screen. sendCode opens GainPwdActivity, asks for a code and types
 * the one the backend recorded. confirm fills the ID number and the new password twice, submits
 * and closes the tip it expects. A user without an opened account gets no ID row, while after
 * store.openAccount the row shows; local checks then refuse a bad ID and a weak password without
 * any request, and after the reset only the new password logs in.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Forgot password: the SMS, the ID number only for a user who has one, kifp.reset_login_password, back to login with the new password. */
public class GainPwdActivityTest extends AppTest {
	/** Opens the screen (LoginActivity's 忘记密码) and asks for the SMS code. */
	private GainPwdActivity sendCode(String mobile) {
		GainPwdActivity a = Robolectric.buildActivity(GainPwdActivity.class).setup().get();
		type(a, R.id.et_mobile, mobile);
		a.findViewById(R.id.btn_code).performClick();
		// The code button turns disabled once the request is sent, which the test takes as the
		// sign that a code now exists.
		assertTrue(Screen.waitFor(() -> !a.findViewById(R.id.btn_code).isEnabled()));
		type(a, R.id.et_phone_code, backend.lastSmsCode(mobile));
		return a;
	}

	private static void confirm(GainPwdActivity a, String idNumber, String pwd, String shown) {
		type(a, R.id.et_identity_card, idNumber);
		type(a, R.id.et_new_pwd, pwd);
		type(a, R.id.et_confirm_pwd, pwd);
		a.findViewById(R.id.btn_confirm).performClick();
		Screen.dialog(shown).findViewById(R.id.bt_OK).performClick();
	}

	@Test
	public void theIdNumberIsAskedOnlyWhenTheUserHasOneAndTheNewPasswordLogsIn() {
		backend.addUser("gain_plain", "13913300001", "pass1234");
		GainPwdActivity plain = sendCode("13913300001");
		assertEquals(View.GONE, plain.findViewById(R.id.layout_identity_card).getVisibility());

		Store.User u = backend.addUser("gain_id", "13913300002", "pass1234");
		backend.store.openAccount(u, "钱七", "11010519491231002X", "1001", "6222000000000005");
		GainPwdActivity a = sendCode("13913300002");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_identity_card).getVisibility());
		int calls = backend.methodsCalled.size();
		// An ID with 1 as its last character is refused. The lower-case x form of the account's
		// number passes below.
		confirm(a, "110105194912310021", "new12345", "请输入正确身份证号码");
		// "new" is too short and has no digit, so the password rule refuses it.
		confirm(a, "11010519491231002x", "new", "请输入6~16位包含字母和数字密码");
		assertEquals(calls, backend.methodsCalled.size());
		confirm(a, "11010519491231002x", "new12345", "密码重置成功");
		Intent login = MainActivityTest.started(LoginActivity.class);
		// The login screen is started with FLAG_ACTIVITY_CLEAR_TOP set, and this screen finishes.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(a.isFinishing());

		LoginActivityTest.logIn("gain_id", "pass1234");
		Screen.dialog("用户名或密码错误");
		LoginActivityTest.logIn("gain_id", "new12345");
		Screen.dialog("您已成功绑卡，请完成风险测评！"); // logged in; the routing asks for the risk test
		assertEquals(u.custid, UserInfoMgr.getInstance(app).getCustID());
	}
}
