/*
 * Exercises RegisterActivity, from an invitation intent to a logged-in new user. A helper fills
 * the form, submits and dismisses the dialog. It runs four form errors that call no backend
 * method, then, after an SMS code is sent, the unchecked agreement. A real registration follows.
 * The test then checks the stored user, the inviter link, the session and token, the bind-card
 * follow-up and the agreement page.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register: the form's checks, the SMS code, kifp.cust_register, the private token and the bind-card prompt; the agreement page. */
public class RegisterActivityTest extends AppTest {
	/** Fills the form, taps 注册 and waits for the dialog that shows the text. */
	private void submit(RegisterActivity a, String name, String pwd, String phone, String code, boolean agreed, String shown) {
		type(a, R.id.et_username, name);
		type(a, R.id.et_password, pwd);
		type(a, R.id.et_password0, pwd);
		type(a, R.id.text_phone, phone);
		type(a, R.id.text_verify, code);
		((CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(agreed);
		a.findViewById(R.id.btn_register).performClick();
		// Dismissed without pressing OK, which is enough for these error dialogs.
		Screen.dialog(shown).dismiss();
	}

	@Test
	public void registeringWithTheSentCodeLogsTheNewUserInAndOffersToBindACard() throws Exception {
		Store.User inviter = backend.addUser("reg_inviter", "13913100001", "pass1234");
		Intent i = new Intent(app, RegisterActivity.class).putExtra("investor2", "reg_inviter"); // as RegisterFastActivity's gotoCommonRegister
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		// The investor2 extra pre-fills the inviter field.
		assertEquals("reg_inviter", ((android.widget.TextView) a.findViewById(R.id.et_username2)).getText().toString());
		int calls = backend.methodsCalled.size();
		// Each submit breaks one rule: a name too short, a password without a digit, a ten-digit
		// phone, and a code before any was asked for.
		submit(a, "ab", "abc123", "13913100002", "123456", true, "请输入至少3个字符或两个中文字符,最多18个字符的用户名");
		submit(a, "reg_new", "abcdefg", "13913100002", "123456", true, "请输入6~16位包含字母和数字密码");
		submit(a, "reg_new", "abc123", "1391310000", "123456", true, "请输入正确手机号");
		submit(a, "reg_new", "abc123", "13913100002", "123456", true, "请先获取手机验证码");
		// None of the four reached the backend, as the unchanged method count shows.
		assertEquals(calls, backend.methodsCalled.size());

		a.findViewById(R.id.tv_toregister2).performClick();
		Screen.dialog("手机验证码发送成功,请注意查收").dismiss();
		// The code is the one the backend recorded for the SMS sent to that phone.
		String code = backend.lastSmsCode("13913100002");
		// The code is valid, but with the agreement unchecked registration is refused.
		submit(a, "reg_new", "abc123", "13913100002", code, false, "请阅读并同意浙里投“注册协议”");
		type(a, R.id.text_verify, code);
		((CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(true);
		// Register is pressed directly, not through submit, because the success dialog is closed
		// with OK, which moves on to the bind-card step.
		a.findViewById(R.id.btn_register).performClick();
		Screen.dialog("注册成功,继续绑定银行卡").findViewById(R.id.bt_OK).performClick();
		// The isNext extra must be true on the UserinfoActivity that OK starts.
		assertTrue(MainActivityTest.started(UserinfoActivity.class).getBooleanExtra("isNext", false));

		Store.User u = backend.store.userByName("reg_new");
		// The new user is stored with the encoded password, linked to the inviter's custid, logged
		// in, and the access token the app saved maps to that user.
		assertEquals(Store.desEnc("abc123"), u.password);
		assertEquals(inviter.custid, u.invitor);
		assertEquals(u.custid, UserInfoMgr.getInstance(app).getCustID());
		assertEquals(u, backend.store.tokens.get(TokenUtil.getKOAuthAccessToken(app)).user);

		// chb_protocol2 opens the agreement in SimpleWebviewActivity; the page its web view served
		// must contain the agreement title.
		a.findViewById(R.id.chb_protocol2).performClick();
		Intent agreement = MainActivityTest.started(SimpleWebviewActivity.class);
		SimpleWebviewActivity page = Robolectric.buildActivity(SimpleWebviewActivity.class, agreement).setup().get();
		assertTrue(MainActivityTest.served(page.findViewById(R.id.wv_detail)).contains("注册协议"));
	}
}
