/*
 * Robolectric tests for the recharge screen. They open it from the account tab's supplement link,
 * check that the served page carries the card user's identifiers, and call the page's JavaScript
 * bridge methods directly. The first test carries the success callback back into MainActivity by
 * handing it the finishing screen's result code, then waits for the refreshed capital total. The
 * second test covers the navigation bridges and the history entry in the header. Each of its steps
 * uses a fresh activity, because those calls finish the screen.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.AmountRecordActivity;
import com.teltefen.zhelitou.reader.AmounttoActivityTest;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharge: the charge page for the customer and its bridges. */
@RunWith(AppTestRunner.class)
public class AmountActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Looks up the object registered as the JavaScript interface on wv_detail, so a call made
	 * through it runs the same method the page script would.
	 */
	static AmountActivity bridge(AmountActivity a) {
		return MainActivityTest.bridge(a.findViewById(R.id.wv_detail));
	}

	@Test
	public void rechargeFromTheAccountTab() throws Exception {
		// The user has bank code 1002; its custid, customerno and capital account are compared
		// with what the page shows.
		Store.User u = AmounttoActivityTest.cardUser("money_rc", "13914000021", "1002");
		MainActivity main = AmounttoActivityTest.accountTab();
		main.findViewById(R.id.tx_supplement).performClick();
		// started asserts that the click launched AmountActivity and returns that intent, so the
		// screen is built with the extras the account tab passed.
		Intent start = started(AmountActivity.class);
		AmountActivity a = Robolectric.buildActivity(AmountActivity.class, start).setup().get();
		String page = served(a.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("<h1>充值</h1>") && page.contains("custid = " + u.custid) && page.contains("customerno = " + u.customerno)
				&& page.contains("转入存管账户：" + u.capitalaccount));

		bridge(a).docopy(u.capitalaccount);
		assertEquals(u.capitalaccount, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// An empty string copies nothing and shows the empty-content toast instead of the success
		// one.
		bridge(a).docopy("");
		assertEquals("复制内容为空", ShadowToast.getTextOfLatestToast());

		// the bank's page tops the account up, then tells the app
		TestBackend.get().capital(u, "12001", 500);
		// doRechargeSuccess finishes the screen with RESULT_CODE_SUPPLEMENT_SUCCESS, as the next
		// two asserts check.
		bridge(a).doRechargeSuccess();
		assertTrue(a.isFinishing());
		assertEquals(AmountActivity.RESULT_CODE_SUPPLEMENT_SUCCESS, shadowOf(a).getResultCode());
		// Separately built activities do not pass results to each other here, so the result is
		// delivered to MainActivity by hand; waitFor then covers the asynchronous refresh of the
		// total.
		shadowOf(main).receiveResult(start, shadowOf(a).getResultCode(), null);
		assertTrue(Screen.waitFor(() -> "2200.00".equals(text(main, R.id.tx_total_capital))));
	}

	@Test
	public void accountHomeLoginAndTheHistoryEntry() {
		AmounttoActivityTest.cardUser("money_rc_nav", "13914000022", "1002");
		// Built without an intent, since the navigation bridges tested here need no extras.
		AmountActivity a = Robolectric.buildActivity(AmountActivity.class).setup().get();
		bridge(a).gotoAccountHome();
		assertEquals("mefragment", started(MainActivity.class).getStringExtra("page"));
		assertTrue(a.isFinishing());

		AmountActivity b = Robolectric.buildActivity(AmountActivity.class).setup().get();
		bridge(b).gotoLogin();
		// gotoLogin passes its own class name so login can come back to the recharge screen.
		assertEquals(AmountActivity.class.getName(), started(LoginActivity.class).getStringExtra("return_activity_class"));
		assertTrue(b.isFinishing());

		AmountActivity c = Robolectric.buildActivity(AmountActivity.class).setup().get();
		// The right header title is the history entry; started fails unless it opened
		// AmountRecordActivity.
		c.findViewById(R.id.tv_right_title).performClick();
		started(AmountRecordActivity.class);
	}
}
