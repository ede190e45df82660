/*
 * Drives the forced password reset that follows a login, with the backend's user record as the
 * shared state. open sets the flag on that record and logs in, then checks that the flag reached
 * UserInfoMgr before it builds the screen. submit types each password twice and clicks submit. A
 * user with an opened trade account must pass the ID step and set both passwords; a user without
 * one sees only the login-password fields. Each test ends by reading the stored record to prove
 * the change was saved.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Forced reset after login: the ID check (none without a trade account), the new login and trade passwords, the flag cleared. */
public class ResetLoginTransferPwdActivityTest extends AppTest {
	/** Logs the user in and opens the screen as LoginActivity.afterLogin does. */
	private ResetLoginTransferPwdActivity open(Store.User u, String needResetpwd) {
		// The flag goes on the backend record before logIn so that the login response carries it
		// into UserInfoMgr; the assertion that follows relies on this order.
		u.needResetpwd = needResetpwd;
		MainActivityTest.logIn(u.name);
		assertTrue(UserInfoMgr.getInstance(app).getNeedResetpwd());
		return Robolectric.buildActivity(ResetLoginTransferPwdActivity.class).setup().get();
	}

	private static void submit(ResetLoginTransferPwdActivity a, String login, String trade, String shown) {
		type(a, R.id.et_login_pwd, login);
		type(a, R.id.et_login_pwd_confirm, login);
		type(a, R.id.et_transfer_pwd, trade);
		type(a, R.id.et_transfer_pwd_confirm, trade);
		a.findViewById(R.id.btn_submit).performClick();
		// shown is the text of the validation dialog the click should raise. A null value means a
		// valid submit that opens no dialog, so nothing is dismissed.
		if (shown != null) Screen.dialog(shown).dismiss();
	}

	@Test
	public void theIdIsCheckedThenBothPasswordsAreSetAndTheFlagCleared() {
		Store.User u = backend.addUser("reset_trade", "13913400001", "pass1234");
		backend.store.openAccount(u, "孙八", "330102199001011234", "1001", "6222000000000006");
		ResetLoginTransferPwdActivity a = open(u, "1");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_step1).getVisibility());
		type(a, R.id.et_certificate_no, "110105194912310021");
		a.findViewById(R.id.btn_next).performClick();
		// A wrong ID number keeps the screen on step 1 and raises an error dialog, which has to be
		// dismissed before the number is typed again.
		Screen.dialog("证件号码错误").dismiss();
		type(a, R.id.et_certificate_no, "330102199001011234");
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(Screen.waitFor(() -> a.findViewById(R.id.layout_step2).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_transfer_pwd).getVisibility());

		// A five-digit trade password fails the six-digit rule, so only the next submit, with six
		// digits, goes through.
		submit(a, "new12345", "12345", "请输入6位数字交易密码");
		submit(a, "new12345", "135790", null);
		assertTrue(Screen.waitFor(a::isFinishing));
		assertEquals("恭喜您，设置成功", Screen.toast());
		assertFalse(UserInfoMgr.getInstance(app).getNeedResetpwd());
		assertEquals(Store.desEnc("new12345"), u.password);
		assertEquals(Store.desEnc("135790"), u.tradepwd);
		// The backend flag is back to "0" once the reset has been stored.
		assertEquals("0", u.needResetpwd);
	}

	@Test
	public void withoutATradeAccountOnlyTheLoginPasswordIsAsked() {
		Store.User u = backend.addUser("reset_plain", "13913400002", "pass1234");
		ResetLoginTransferPwdActivity a = open(u, "2");
		assertEquals(View.GONE, a.findViewById(R.id.layout_step1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_transfer_pwd).getVisibility());
		// The trade password is left empty because its fields are hidden; tradepwd is still empty
		// afterwards, which shows the trade part was skipped.
		submit(a, "new12345", "", null);
		assertTrue(Screen.waitFor(a::isFinishing));
		assertEquals(Store.desEnc("new12345"), u.password);
		assertEquals("", u.tradepwd);
	}
}
