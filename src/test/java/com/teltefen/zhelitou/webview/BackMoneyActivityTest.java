/*
 * Tests the repayment reminders screen. It is opened from the account tab row once that row is
 * enabled, and its served page must list the customer's holding. The Back key and the header Back
 * button both step back through the web view's history before either finishes the screen.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.AmounttoActivityTest;
import com.teltefen.zhelitou.reader.MainActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Repayment reminders: the account tab's row opens the customer's page; Back goes back in the page's history first. */
@RunWith(AppTestRunner.class)
public class BackMoneyActivityTest {

	@Test
	public void remindersOfTheCustomerAndBackThroughTheHistory() throws Exception {
		Store.User u = AmounttoActivityTest.cardUser("money_repay", "13914000031", "1002");
		// Adds a 5000 holding in product 1001 with a due date, which the page lists as a reminder.
		TestBackend.get().holding(u, "1001", 5000, "2027-03-01");
		MainActivity main = AmounttoActivityTest.accountTab();
		// The row becomes enabled only after the account tab has loaded, so the click waits for
		// it.
		assertTrue(Screen.waitFor(() -> main.findViewById(R.id.layout_back_money).isEnabled()));
		main.findViewById(R.id.layout_back_money).performClick();
		BackMoneyActivity a = Robolectric.buildActivity(BackMoneyActivity.class, started(BackMoneyActivity.class)).setup().get();
		WebView web = a.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("还本、付息提醒") && page.contains("customerno = " + u.customerno)
				&& page.contains("稳盈宝1号：2027-03-01 还本付息，本金 5000.00元"));

		// a link on the page opened a second page: Back (key or header button) returns to the list, then leaves
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("repay_detail");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The key press was used for one goBack and did not finish the screen.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// A detail entry is pushed again so there is once more a page to go back to.
		shadowOf(web).pushEntryToHistory("repay_detail");
		a.findViewById(R.id.btn_Back).performClick();
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// With nothing left to go back to, Back finishes the screen.
		a.findViewById(R.id.btn_Back).performClick();
		assertTrue(a.isFinishing());
	}
}
