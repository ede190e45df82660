/*
 * Tests the SMS verification screen, which shows the tail of the mobile number saved in
 * UserInfoMgr. It refuses to submit before a code is requested or entered, rejects a wrong code
 * and opens PasswordActivity on the right one. A second case opens the screen with no mobile
 * number saved.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The SMS step before a login-password change (nothing in the tree starts it): the code to the stored mobile, checked, then PasswordActivity. */
public class SendVerifyActivityTest extends AppTest {
	@Test
	public void sendsTheCodeToTheStoredMobileAndGoesOnToThePasswordChange() throws Exception {
		// The session and login helpers from the other test classes give this screen's requests a
		// valid user. The mobile number is saved separately because the screen reads it from this
		// app's preferences.
		LoginActivityTest.sessionInThisApp(); // the screen reads the mobile from this Application's prefs
		backend.addUser("sendverify", "13913700041", "pass1234");
		MainActivityTest.logIn("sendverify");
		UserInfoMgr.getInstance(app).saveMobileNum("13913700041"); // as UserinfoActivity keeps it
		SendVerifyActivity a = Robolectric.buildActivity(SendVerifyActivity.class).setup().get();
		assertEquals("验证码已发送至尾号0041的手机", ((TextView) a.findViewById(R.id.phone_info)).getText().toString());
		a.findViewById(R.id.btn_register).performClick();
		Screen.dialog("请先获取短信验证码").dismiss();
		a.findViewById(R.id.tv_toregister2).performClick();
		Screen.dialog("请输入手机接收的验证码").dismiss();
		// The wrong code is whichever of two fixed codes differs from the one sent, so the check
		// still fails if the backend happened to send 000000.
		String code = backend.lastSmsCode("13913700041");
		((TextView) a.findViewById(R.id.phone_verify)).setText(code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_register).performClick();
		Screen.dialog("短信验证码错误").dismiss();
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.phone_verify)).setText(code);
		a.findViewById(R.id.btn_register).performClick();
		MainActivityTest.started(PasswordActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void opensWithNoStoredMobile() throws Exception {
		LoginActivityTest.sessionInThisApp();
		SendVerifyActivity a = Robolectric.buildActivity(SendVerifyActivity.class).setup().get();
		// With nothing saved the tail is empty, so the message keeps its fixed text around no
		// digits.
		assertEquals("验证码已发送至尾号的手机", ((TextView) a.findViewById(R.id.phone_info)).getText().toString());
	}
}
