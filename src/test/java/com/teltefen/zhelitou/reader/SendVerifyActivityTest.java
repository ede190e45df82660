package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.BackendServer;
import com.zhelitou.backend.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The SMS step before a login-password change (nothing in the tree starts it): the code to the stored mobile, then PasswordActivity. */
@RunWith(AppTestRunner.class)
public class SendVerifyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BackendServer backend = TestBackend.get();

	@After
	public void logOut() {
		CommonUtil.doLogout(app);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // nothing of this test is left to run in the next
	}

	@Test
	public void sendsTheCodeToTheStoredMobileAndGoesOnToThePasswordChange() throws Exception {
		LoginActivityTest.sessionInThisApp(); // the screen reads the mobile from this Application's prefs
		backend.addUser("sendverify", "13913700041", "pass1234");
		MainActivityTest.logIn("sendverify");
		UserInfoMgr.getInstance(app).saveMobileNum("13913700041"); // as UserinfoActivity keeps it
		SendVerifyActivity a = Robolectric.buildActivity(SendVerifyActivity.class).setup().get();
		assertEquals("验证码已发送至尾号0041的手机", ((TextView) a.findViewById(R.id.phone_info)).getText().toString());
		a.findViewById(R.id.tv_toregister2).performClick();
		Screen.dialog("请输入手机接收的验证码");
		assertTrue(backend.lastSmsCode("13913700041") != null);
		a.findViewById(R.id.btn_register).performClick();
		MainActivityTest.started(PasswordActivity.class);
		assertTrue(a.isFinishing());
	}
}
