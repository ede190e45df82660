/*
 * Tests the depository account form for each bank. form builds the activity for a bank and fills
 * it through FastPayActivityTest.fill, and each test ticks the protocol box before clicking next.
 * The ABC case arrives through SelectPayStateActivityTest.route and ends on
 * BindCardSuccessActivity with the store record not yet completed. The CMBC case opens the bank's
 * page and completes it through CmbcWebViewActivityTest. The BOC case reuses the ID number opened
 * for CMBC and shows the refusal dialog.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.FastPayActivityTest.fill;
import static com.teltefen.zhelitou.reader.FastPayActivityTest.tipOf;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltefen.library.util.Constant;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.BindCardSuccessActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivityTest;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Third-party depository account opening (from SelectPayStateActivity, which nothing starts): the bank designates the card later; CMBC goes to its page; BOC's refusal in its own tip. */
@RunWith(AppTestRunner.class)
public class ThirdStoreAcivityTest {

	static ThirdStoreAcivity form(Constant.PayValue bank, String cert) {
		// pay_state is put on the Intent directly here, the value SelectPayStateActivity puts
		// there.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ThirdStoreAcivity.class).putExtra("which_bank", bank.ordinal())
				.putExtra("pay_state", Constant.PayState.THIRD_STORE.ordinal());
		ThirdStoreAcivity a = Robolectric.buildActivity(ThirdStoreAcivity.class, i).setup().get();
		fill(a, "李四", cert, null, "123456", "123456", null);
		return a;
	}

	@Test
	public void abcOpensTheAccountAndLeavesTheCardToTheBank() {
		Store.User u = TestBackend.get().addUser("open_abc", "13914000141", "pass1234");
		MainActivityTest.logIn(u.name);
		// Built from the Intent that route recorded, so the extras are the ones
		// SelectPayStateActivity set rather than ones made by hand.
		ThirdStoreAcivity a = Robolectric.buildActivity(ThirdStoreAcivity.class,
				SelectPayStateActivityTest.route(Constant.PayValue.ABC, R.id.rl_third_stock, ThirdStoreAcivity.class)).setup().get();
		assertEquals("农行三方存管", text(a, R.id.head_title));
		// For ABC the bank info block is hidden, so no card is entered on this form.
		assertEquals(View.GONE, a.findViewById(R.id.ll_bank_info).getVisibility());
		assertTrue(text(a, R.id.tv_tip).contains("须到农行网上银行进行三方存管指定操作"));
		fill(a, "李四", "330106198503152038", null, "123456", "123456", null);
		// tipOf gives the validation tip raised by clicking next; with the box unticked, that tip
		// is the protocol prompt.
		assertEquals("请勾选资金存管协议", tipOf(a, R.id.btn_next));
		((CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(true);
		a.findViewById(R.id.btn_next).performClick();
		Intent done = started(BindCardSuccessActivity.class);
		// The channel code passed on is the same bank code that is stored for the user.
		assertEquals("1003", done.getStringExtra("channelcode"));
		assertEquals(u.capitalaccount, done.getStringExtra("capitalaccount"));
		assertEquals("1003", u.bankcode);
		assertEquals("0", u.isCompleted); // until the customer designates the card at the bank
	}

	@Test
	public void cmbcGoesToTheBankAndBocShowsItsRefusal() throws Exception {
		Store.User u = TestBackend.get().addUser("open_cmbc", "13914000142", "pass1234");
		MainActivityTest.logIn(u.name);
		ThirdStoreAcivity a = form(Constant.PayValue.CMBC, "330106198503152046");
		((CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(true);
		a.findViewById(R.id.btn_next).performClick();
		Intent bank = started(CmbcWebViewActivity.class);
		assertEquals("民生市场通绑卡", bank.getStringExtra("title"));
		String url = bank.getStringExtra("url");
		// url doubles as the failure message. The URL must point to the test backend's gateway, so
		// the bank's page is served by that backend.
		assertTrue(url, url.startsWith(TestBackend.get().baseUrl() + "/cmbc/gateway.do?context="));
		// completeAtTheBank drives the page at that URL; the reply text holds the success message,
		// and the store marks the user as bound.
		assertTrue(CmbcWebViewActivityTest.completeAtTheBank(url).contains("绑卡成功"));
		assertEquals("1", u.cmbcBinded);

		Store.User other = TestBackend.get().addUser("open_boc", "13914000143", "pass1234");
		MainActivityTest.logIn(other.name);
		ThirdStoreAcivity boc = form(Constant.PayValue.BOC, "330106198503152046"); // the ID just opened above
		assertEquals(View.VISIBLE, boc.findViewById(R.id.tv_boc_help).getVisibility());
		boc.findViewById(R.id.tv_boc_help).performClick();
		// The help link opens CustomWebViewActivity at a page under SdkUtil.WAP_ROOT.
		assertEquals(SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_zh_bind", started(CustomWebViewActivity.class).getStringExtra("url"));
		((CheckBox) boc.findViewById(R.id.chb_protocol)).setChecked(true);
		boc.findViewById(R.id.btn_next).performClick();
		// The refusal comes back asynchronously, so it is polled; while the dialog is missing,
		// closed or without tv_msg_content, the check counts as not yet met.
		assertTrue(Screen.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_msg_content);
			return t != null && "该身份证已在其他账户开户".equals(t.getText().toString());
		}));
		// After the refused opening, customerno is left at "-1".
		assertEquals("-1", other.customerno);
	}
}
