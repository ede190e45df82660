/*
 * Drives the withdrawal screen under Robolectric against the in-process test backend. cardUser
 * seeds a logged-in customer who has an opened account and a trade password. accountTab opens the
 * main screen on its account tab and waits for the totals to load, and the tests then tap the
 * withdraw entry and build AmounttoActivity. type and ok act on the amount field and on the latest
 * dialog's OK button, so each check reads the dialog that the last tap raised. The tests change
 * fields on Store.User directly between taps to steer each branch of the gate.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.FeedbackActivityTest.dialogText;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.tab;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.FaceIdentityActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Withdraw: the account tab's gate, the amount field's rules, the withdrawal with the trade password, refusals. */
@RunWith(AppTestRunner.class)
public class AmounttoActivityTest {

	/** A logged-in user with 1500 usable, a card of that bank bound and trade password 123456. */
	public static Store.User cardUser(String name, String mobile, String bankcode) {
		Store.User u = MainActivityTest.user(name, mobile);
		// The card number ends in 1234, which the screen later shows as its card-end label; the
		// bankcode chooses the bank icon, or makes the screen refuse the bank.
		TestBackend.get().store.openAccount(u, "张三", "330102199001011234", bankcode, "6222020000001234");
		// Stored through Store.desEnc; the tests then type the plain 123456 when they want the
		// right password and 654321 when they want it refused.
		u.tradepwd = Store.desEnc("123456");
		logIn(name);
		return u;
	}

	public static MainActivity accountTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.rbtn_account);
		// The capital label reads "--" until the account data arrive, so waiting for it to change
		// makes sure the tab has loaded before the caller taps anything.
		assertTrue(Screen.waitFor(() -> !"--".equals(text(main, R.id.tx_total_capital))));
		// Forgets the activity starts made during setup, so the caller's next started() check sees
		// only what its own tap launched.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/**
	 * Setting the text fires the field's watchers, so callers read back how the screen rewrote the
	 * value rather than what was typed.
	 */
	static void type(AmounttoActivity a, String s) {
		((TextView) a.findViewById(R.id.amount_money)).setText(s);
	}

	static void ok() {
		// Needs a dialog showing: with none, getLatestDialog returns null and this call throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK).performClick();
	}

	@Test
	public void withdrawFromTheAccountTab() {
		Store.User u = cardUser("money_wd", "13914000001", "1002");
		MainActivity main = accountTab();
		main.findViewById(R.id.tx_kiting).performClick();
		// The started Intent is kept so it can be replayed into the account tab's receiveResult at
		// the end.
		Intent start = started(AmounttoActivity.class);
		AmounttoActivity a = Robolectric.buildActivity(AmounttoActivity.class, start).setup().get();

		// Both the formatted balance and the card-end label arrive from the server after setup, so
		// the test waits for both.
		assertTrue(Screen.waitFor(() -> text(a, R.id.amountto_cur).contains("1,500.00") && "尾号1234".equals(text(a, R.id.tv_bank_endnum))));
		assertEquals(R.drawable.gongshang_bank_icon, shadowOf(((ImageView) a.findViewById(R.id.amount_bank)).getDrawable()).getCreatedFromResId());
		// Input rules as traced: a third decimal is dropped (12.345 becomes 12.34), a bare dot
		// becomes 0., and a leading zero before a digit collapses to 0.
		type(a, "12.345");
		assertEquals("12.34", text(a, R.id.amount_money));
		type(a, ".");
		assertEquals("0.", text(a, R.id.amount_money));
		type(a, "05");
		assertEquals("0", text(a, R.id.amount_money));
		type(a, "1234.5");
		// 1234.5 is spelled out in Chinese capital numerals, and the row holding them becomes
		// visible.
		assertEquals("壹仟贰佰叁拾肆元伍角", text(a, R.id.tv_money_chinese));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_money_chinese).getVisibility());
		// Withdraw-all fills in the whole usable balance, written without decimals.
		a.findViewById(R.id.tv_get_all).performClick();
		assertEquals("1500", text(a, R.id.amount_money));

		type(a, "300.5");
		((TextView) a.findViewById(R.id.amount_password)).setText("123456");
		a.findViewById(R.id.amount_submit).performClick();
		assertTrue(Screen.waitFor(() -> "提现成功".equals(dialogText())));
		// 1500 − 300.5 leaves 1199.5 usable; the first capital record keeps the amount with two
		// decimals, 300.50.
		assertEquals(1199.5, u.ky, 0.001);
		assertEquals("300.50", ((Map<?, ?>) ((List<?>) u.capital).get(0)).get("confirmedamount"));
		ok();
		// OK on the success dialog closes the screen with the success result code that the account
		// tab reacts to.
		assertTrue(a.isFinishing());
		assertEquals(AmounttoActivity.RESULT_CODE_KIT_SUCCESS, shadowOf(a).getResultCode());

		// the account tab reloads its totals from the stand-in
		shadowOf(main).receiveResult(start, shadowOf(a).getResultCode(), null);
		assertTrue(Screen.waitFor(() -> "1399.50".equals(text(main, R.id.tx_total_capital))));
		assertEquals("1199.50", text(main, R.id.tx_canuse_capital));
	}

	@Test
	public void theGateStopsWithoutCardInClearingTimeBeforeTheFaceCheckAndWithNothingToWithdraw() {
		Store store = TestBackend.get().store;
		Store.User u = MainActivityTest.user("money_gate", "13914000002");
		logIn(u.name);
		MainActivity main = accountTab();
		main.findViewById(R.id.tx_kiting).performClick();
		// Without a bound card, the tap opens ModalActivity with the bind-card tip layout instead
		// of the withdrawal screen.
		assertEquals(R.layout.tip_bindcard_view, started(ModalActivity.class).getIntExtra("view_layout", 0));

		store.openAccount(u, "李四", "330102199001015678", "1002", "6222020000005678");
		// A non-null clearTimeTip makes the server refuse with that text; the finally block clears
		// it so later tests don't inherit the refusal.
		store.clearTimeTip = "系统清算中，请于16:30后再提现";
		try {
			main.findViewById(R.id.tx_kiting).performClick();
			assertTrue(Screen.waitFor(() -> "系统清算中，请于16:30后再提现".equals(dialogText())));
			ok();
		} finally {
			store.clearTimeTip = null;
		}

		// needCheck "1" blocks withdrawal; OK on that dialog starts the face check, and adding
		// checkstatus "1" switches the message to the under-review one.
		u.needCheck = "1";
		main.findViewById(R.id.tx_kiting).performClick();
		assertTrue(Screen.waitFor(() -> "身份认证未完成，不能提现".equals(dialogText())));
		ok();
		assertEquals(FaceIdentityActivity.FACE_TYPE_BIND_CHECK, started(FaceIdentityActivity.class).getStringExtra("type"));
		u.checkstatus = "1";
		main.findViewById(R.id.tx_kiting).performClick();
		assertTrue(Screen.waitFor(() -> "材料审核中，不能提现".equals(dialogText())));
		ok();

		u.needCheck = "0";
		// With no usable balance and the check cleared, a freshly loaded tab is needed so that it
		// reads the new balance before the tap.
		u.ky = 0;
		MainActivity again = accountTab();
		again.findViewById(R.id.tx_kiting).performClick();
		assertTrue(Screen.waitFor(() -> "暂无可提现金额".equals(dialogText())));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefusedAndAnUnsupportedBankCloses() {
		// Bank code 9003 is accepted for withdrawal on mobile but shows a different icon from
		// 1002.
		Store.User u = cardUser("money_wd_no", "13914000003", "9003");
		AmounttoActivity a = Robolectric.buildActivity(AmounttoActivity.class).setup().get();
		assertTrue(Screen.waitFor(() -> text(a, R.id.amountto_cur).contains("1,500.00")));
		assertEquals(R.drawable.czb_bank_icon, shadowOf(((ImageView) a.findViewById(R.id.amount_bank)).getDrawable()).getCreatedFromResId());
		// Both empty-field refusals appear right away, with no wait, and no capital record is
		// written, as checked below.
		a.findViewById(R.id.amount_submit).performClick();
		assertEquals("请输入提现金额", dialogText());
		ok();
		type(a, "100");
		a.findViewById(R.id.amount_submit).performClick();
		assertEquals("请输入交易密码", dialogText());
		ok();
		assertTrue(u.capital.isEmpty());
		((TextView) a.findViewById(R.id.amount_password)).setText("654321");
		a.findViewById(R.id.amount_submit).performClick();
		assertTrue(Screen.waitFor(() -> "交易密码错误".equals(dialogText())));
		// The server's wrong-password refusal leaves the usable balance at 1500.
		assertEquals(1500, u.ky, 0.001);

		// Switching the stored bankcode to 1001 makes the next screen refuse the bank on load and
		// finish after OK.
		u.bankcode = "1001";
		AmounttoActivity other = Robolectric.buildActivity(AmounttoActivity.class).setup().get();
		assertTrue(Screen.waitFor(() -> "移动端暂不支持该银行，请到pc端进行提现操作".equals(dialogText())));
		ok();
		assertTrue(other.isFinishing());
	}
}
