/*
 * Tests the change-card screen. The served page must show the customer number and the current card
 * for the card user. Its bridges return to the settings screen with FLAG_ACTIVITY_CLEAR_TOP, or
 * open login with the settings screen as the place to return to.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.AmounttoActivityTest;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Change card (UserinfoActivity.toChangeCard): the page for the customer, back to the settings or to login. */
@RunWith(AppTestRunner.class)
public class ChangeBankCardActivityTest {

	@Test
	public void thePageOfTheCurrentCardAndItsWaysOut() throws Exception {
		Store.User u = AmounttoActivityTest.cardUser("money_change", "13914000101", "1002");
		// The bank name is set before the screen opens so the page shows it next to the card's
		// last four digits.
		u.bankname = "中国工商银行";
		ChangeBankCardActivity a = Robolectric.buildActivity(ChangeBankCardActivity.class).setup().get();
		String page = served(a.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("<h1>更换银行卡</h1>") && page.contains("customerno = " + u.customerno) && page.contains("当前银行卡：中国工商银行 尾号1234"));
		ChangeBankCardActivity b = bridge(a.findViewById(R.id.wv_detail));
		b.gotoUserinfo();
		// CLEAR_TOP brings back an existing settings screen and closes the ones above it instead
		// of stacking a new copy.
		assertTrue((started(UserinfoActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		b.gotoLogin();
		// Login returns to the settings screen, not to this one.
		assertEquals(UserinfoActivity.class.getName(), started(LoginActivity.class).getStringExtra("return_activity_class"));
	}
}
