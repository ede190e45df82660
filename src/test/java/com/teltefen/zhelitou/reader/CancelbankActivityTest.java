/*
 * Tests card unbinding on CancelbankActivity, reached the way the settings screen reaches it. open
 * calls UserinfoActivity.toUnBindCard, builds the screen from the intent that call started and
 * waits for the interest query's dialog to close. The users come from
 * AmounttoActivityTest.cardUser with different bank codes. The tests read back the backend's
 * Store.User records, whose bankaccount, jx, capital and bindingbank fields change once a request
 * succeeds, and ok closes each tip before the next click.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmounttoActivityTest.ok;
import static com.teltefen.zhelitou.reader.FeedbackActivityTest.dialogText;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltefen.event.UmengTagManager;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivityTest;
import com.umeng.message.PushAgent;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Unbinding the card: interest first, the SMS code where the bank asks for one, the trade password; CMBC goes to the bank's page. */
@RunWith(AppTestRunner.class)
public class CancelbankActivityTest {

	/** CancelbankActivity as the settings page's toUnBindCard opens it for the user's card. */
	static CancelbankActivity open(Store.User u, String signStatus) {
		UserinfoActivity settings = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		settings.toUnBindCard(u.bankaccount, u.capitalaccount, u.bankcode, u.bankcode, signStatus);
		CancelbankActivity a = Robolectric.buildActivity(CancelbankActivity.class, started(CancelbankActivity.class)).setup().get();
		// Assumes the query showed a dialog, since getLatestDialog returns null when none has been
		// shown.
		assertTrue(Screen.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the interest query's loading dialog
		return a;
	}

	static void fill(CancelbankActivity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static boolean shown(CancelbankActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String toast() {
		// The toast carries the app's own view, so its text is read from R.id.text inside that
		// view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void icbcWithInterestIsWithdrawnThenUnboundWithTheSmsCode() {
		Store.User u = AmounttoActivityTest.cardUser("money_unbind", "13914000041", "1052");
		// This is interest waiting on the account. The screen shows it with a 元 suffix and
		// switches the button to withdraw-and-unbind.
		u.jx = 3.21;
		CancelbankActivity a = open(u, "1");
		assertTrue(Screen.waitFor(() -> shown(a, R.id.rl_interest)));
		assertEquals("3.21元", text(a, R.id.tv_interest));
		assertEquals("提现并解绑", text(a, R.id.bt_submit));
		// For this bank code the mobile and SMS rows show and the description text stays hidden.
		assertTrue(shown(a, R.id.rl_mobile) && shown(a, R.id.rl_phone_code) && !shown(a, R.id.tv_cancel_desc1));
		assertEquals(u.bankaccount, text(a, R.id.tv_bank_account));

		fill(a, R.id.et_mobile, u.mobile);
		a.findViewById(R.id.bt_phone_code).performClick();
		assertTrue(Screen.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("验证码发送成功", toast());
		// Types the code the backend recorded for that mobile, so no real SMS is involved.
		fill(a, R.id.et_phone_code, TestBackend.get().lastSmsCode(u.mobile));
		fill(a, R.id.et_trdpwd, "123456");
		a.findViewById(R.id.bt_submit).performClick();
		assertTrue(Screen.waitFor(() -> "解绑成功".equals(dialogText())));
		// A successful unbind clears the card number, zeroes the interest and books the 3.21 as
		// the first capital entry, whose confirmedamount is a string.
		assertEquals("", u.bankaccount);
		assertEquals(0, u.jx, 0);
		assertEquals("3.21", ((java.util.Map<?, ?>) ((List<?>) u.capital).get(0)).get("confirmedamount"));
		List<String> tags = new ArrayList<String>();
		// The tag callback may come later, so the list is cleared and refilled on every poll. The
		// user must end up with the unbind tag and without the bound tag.
		assertTrue(tags.toString(), Screen.waitFor(() -> {
			tags.clear();
			// the agent UmengTagManager took when it was loaded (the sandbox keeps it from test to test)
			PushAgent agent = ReflectionHelpers.getStaticField(UmengTagManager.class, "umengPushAgent");
			agent.getTagManager().getTags((ok, l) -> tags.addAll(l));
			return tags.contains("card_unbind_user") && !tags.contains("card_binded_user");
		}));
		ok();
		assertTrue(a.isFinishing());
	}

	@Test
	public void elsewhereInterestIsWithdrawnAloneThenAPlainUnbindNeedsTheRightPassword() {
		Store.User u = AmounttoActivityTest.cardUser("money_unbind_jx", "13914000042", "1002");
		u.jx = 8;
		CancelbankActivity a = open(u, "1");
		// With this bank code and interest waiting, the first step only withdraws the interest.
		// The description texts show and there is no mobile row.
		assertTrue(Screen.waitFor(() -> "结息提现".equals(text(a, R.id.bt_submit))));
		assertTrue(shown(a, R.id.tv_cancel_desc1) && shown(a, R.id.tv_cancel_desc2) && !shown(a, R.id.rl_mobile));
		fill(a, R.id.et_trdpwd, "123456");
		a.findViewById(R.id.bt_submit).performClick();
		assertTrue(Screen.waitFor(() -> "结息提现已受理，利息将转入您的银行卡".equals(dialogText())));
		ok();
		assertTrue(a.isFinishing());
		// That step keeps the card bound. With the interest gone, reopening offers a plain unbind
		// with neither interest nor SMS rows.
		assertFalse(u.bankaccount.isEmpty());

		CancelbankActivity b = open(u, "1");
		assertFalse(shown(b, R.id.rl_interest) || shown(b, R.id.rl_phone_code));
		assertEquals("确认解绑", text(b, R.id.bt_submit));
		// A password other than the one that succeeds below gets the error tip, and the screen
		// stays for another try.
		fill(b, R.id.et_trdpwd, "654321");
		b.findViewById(R.id.bt_submit).performClick();
		assertTrue(Screen.waitFor(() -> "交易密码错误".equals(dialogText())));
		ok();
		fill(b, R.id.et_trdpwd, "123456");
		b.findViewById(R.id.bt_submit).performClick();
		assertTrue(Screen.waitFor(() -> "解绑成功".equals(dialogText())));
		assertEquals("0", u.bindingbank);
	}

	@Test
	public void czbAsksTheBanksSmsCodeAndCmbcGoesToTheBanksPage() throws Exception {
		Store.User u = AmounttoActivityTest.cardUser("money_unbind_czb", "13914000043", "9003");
		CancelbankActivity a = open(u, "1");
		// This bank code asks for the SMS code but not for a mobile; the code goes to the
		// account's own number.
		assertTrue(Screen.waitFor(() -> shown(a, R.id.rl_phone_code)));
		assertFalse(shown(a, R.id.rl_mobile));
		fill(a, R.id.et_trdpwd, "123456");
		a.findViewById(R.id.bt_submit).performClick();
		// Read without waiting, because submitting before requesting a code is refused on the
		// screen.
		assertEquals("请先获取手机验证码", dialogText());
		ok();
		a.findViewById(R.id.bt_phone_code).performClick();
		assertTrue(Screen.waitFor(() -> ShadowToast.getLatestToast() != null));
		// A five-digit code is refused locally, and the six-digit one the backend recorded then
		// unbinds.
		fill(a, R.id.et_phone_code, "12345");
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入6位验证码", dialogText());
		ok();
		fill(a, R.id.et_phone_code, TestBackend.get().lastSmsCode(u.mobile));
		a.findViewById(R.id.bt_submit).performClick();
		assertTrue(Screen.waitFor(() -> "解绑成功".equals(dialogText())));

		Store.User m = AmounttoActivityTest.cardUser("money_unbind_cmbc", "13914000044", "9001");
		m.cmbcBinded = "1";
		CancelbankActivity c = open(m, "2");
		fill(c, R.id.et_trdpwd, "12345");
		c.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入6位交易密码", dialogText());
		ok();
		fill(c, R.id.et_trdpwd, "123456");
		c.findViewById(R.id.bt_submit).performClick();
		// Instead of unbinding in the app, submit starts CmbcWebViewActivity with the bank's
		// gateway address and an UNBIND transaction code.
		Intent bank = started(CmbcWebViewActivity.class);
		assertEquals("民生市场通解绑", bank.getStringExtra("title"));
		assertTrue(bank.getStringExtra("url"), bank.getStringExtra("url").matches(TestBackend.get().baseUrl()
				+ "/cmbc/gateway\\.do\\?context=\\w+&secuNo=\\d+&transCode=UNBIND"));
		// The card stays bound until the bank's page completes. completeAtTheBank drives that
		// page, and only then is the record cleared.
		assertFalse(m.bankaccount.isEmpty());
		assertTrue(CmbcWebViewActivityTest.completeAtTheBank(bank.getStringExtra("url")).contains("解绑成功"));
		assertEquals("", m.bankaccount);
	}

	@Test
	public void icbcRefusesABadMobileBeforeAnyRequest() {
		Store.User u = AmounttoActivityTest.cardUser("money_unbind_no", "13914000045", "1052");
		CancelbankActivity a = open(u, "1");
		fill(a, R.id.et_mobile, "1391400");
		a.findViewById(R.id.bt_phone_code).performClick();
		// A seven-digit mobile is refused both by the code button and by submit.
		assertEquals("请输入正确手机号", dialogText());
		ok();
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入正确手机号", dialogText());
		ok();
		fill(a, R.id.et_mobile, u.mobile);
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("请先获取手机验证码", dialogText());
		// Nothing reached the backend: no code was recorded and the card is still bound.
		assertTrue(TestBackend.get().lastSmsCode(u.mobile) == null && !u.bankaccount.isEmpty());
	}
}
