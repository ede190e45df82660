/*
 * Starts two screens directly from an Intent and checks their titles and what their back buttons
 * do.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.SelectBankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in the tree starts, by their Intent: the bank placeholder and the small-loan qualification text. */
@RunWith(AppTestRunner.class)
public class BankDevelopingTest {

	@Test
	public void backGoesToTheBankListWithItsExtras() {
		// The certificate number put here must reappear on the bank-list Intent, which shows that
		// back passes this extra along.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BankDeveloping.class).putExtra("certificateno", "330102199001011234");
		Activity a = Robolectric.buildActivity(BankDeveloping.class, i).setup().get();
		assertEquals("绑定银行卡", text(a, R.id.tv_top_title));
		a.findViewById(R.id.btn_Back).performClick();
		assertEquals("330102199001011234", started(SelectBankActivity.class).getStringExtra("certificateno"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void smallLoanQualificationText() {
		// Built with no extras; the check looks for only one clause of the long qualification
		// text.
		Activity a = Robolectric.buildActivity(SamllQutoTaBondBuyProtolcolActivity.class).setup().get();
		assertEquals("小贷定向产品合格个人投资者权限申请条件", text(a, R.id.tv_top_title));
		assertTrue(text(a, R.id.protocol).contains("风险承受能力评估得分不低于80分"));
		// Back finishes the screen.
		a.findViewById(R.id.btn_Back).performClick();
		assertTrue(a.isFinishing());
	}
}
