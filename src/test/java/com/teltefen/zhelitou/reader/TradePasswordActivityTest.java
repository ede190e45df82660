/*
 * Tests setting a trade password. submit types the same value into both fields, clicks submit, and
 * presses the positive button of the AlertDialog that shows the expected text. One activity
 * instance is kept through a logout and a new login, so it first meets the bind-card refusal, then
 * a short-password check that sends no request, then a success that opens the survey.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.jalvavio.util.CommonUtil;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Set trade password (nothing in the tree starts it): six digits, kingdom.kifp.set_trade_password, then the risk survey. */
public class TradePasswordActivityTest extends AppTest {
	private static void submit(TradePasswordActivity a, String pwd, String shown) {
		type(a, R.id.trade_password, pwd);
		type(a, R.id.trade_password0, pwd);
		// Each outcome, a refusal or a success, ends in an AlertDialog whose positive button has
		// to be pressed before the flow goes on.
		a.findViewById(R.id.trade_password_submit).performClick();
		((AlertDialog) Screen.dialog(shown)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aSixDigitPasswordIsSetThenTheSurveyOpens() throws Exception {
		LoginActivityTest.sessionInThisApp(); // the screen reads the session from this Application's prefs
		Store.User u = backend.addUser("tradepwd_set", "13913700031", "pass1234");
		MainActivityTest.logIn(u.name);
		TradePasswordActivity a = Robolectric.buildActivity(TradePasswordActivity.class).setup().get();
		// The user has no opened account yet, so the set is refused with the prompt to bind a
		// card.
		submit(a, "135790", "请先进入用户 信息绑定银行卡");
		CommonUtil.doLogout(app);

		// After the account is opened and the user logs in again, the same activity instance
		// succeeds without being rebuilt.
		backend.store.openAccount(u, "郑一", "330102199001011234", "1001", "6222000000000009");
		MainActivityTest.logIn(u.name);
		int calls = backend.methodsCalled.size();
		submit(a, "1357", "请输入6位数字密码");
		// The four-digit password is refused on the device: no backend call is added.
		assertEquals(calls, backend.methodsCalled.size());
		submit(a, "135790", "设置成功,继续完成风险评估");
		assertTrue(MainActivityTest.started(SurveyActivity.class).getBooleanExtra("isNext", false));
		assertTrue(a.isFinishing());
		assertEquals(Store.desEnc("135790"), u.tradepwd);
	}
}
