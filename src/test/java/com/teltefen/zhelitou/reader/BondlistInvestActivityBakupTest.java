/*
 * Exercises the native subscription form BondlistInvestActivityBakup, opened by Intent with a
 * product id. The tests cover the stepper and clamping rules, gold-coin deduction, refusals made
 * on the device and by the server, and a full purchase, then go on to the success page, the PDF
 * files and the protocol pages. open clears earlier starts and waits until the hint is filled and
 * ProjectFragmentBakTest.settled() holds, so every test reads a loaded form. amount types the way
 * a user does, ending with the field losing focus. Products added with addProduct are removed in
 * finally blocks so other tests see the catalogue unchanged.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.content;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.dialog;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.util.NumberToChinese;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.ProtocolDailog;
import com.teltefen.library.view.TipsCalculateDailog;
import com.teltefen.library.view.TipsInvestDailog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BuyProtocolActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The native subscription form (by its Intent), the success page, the purchase protocol and the confirmation dialogs. */
@RunWith(AppTestRunner.class)
public class BondlistInvestActivityBakupTest {

	static BondlistInvestActivityBakup open(String id) {
		// Clearing first means that later started() checks see only the launches made by this
		// form.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		BondlistInvestActivityBakup form = Robolectric.buildActivity(BondlistInvestActivityBakup.class,
				new Intent(RuntimeEnvironment.getApplication(), BondlistInvestActivityBakup.class).putExtra("bondlist_id", id).putExtra("type", "bond")).setup().get();
		// Both must hold: the hint fills in once product data arrive, and
		// ProjectFragmentBakTest.settled() must also report true.
		assertTrue(Screen.waitFor(() -> text(form, R.id.bondlist_invest_hint).length() > 0 && ProjectFragmentBakTest.settled()));
		return form;
	}

	static String text(android.app.Activity a, int id) {
		// A local shortcut with the same shape as MainActivityTest.text, which this file does not
		// import.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types an amount and leaves the field, as a user does. */
	static void amount(BondlistInvestActivityBakup form, String value) {
		EditText money = form.findViewById(R.id.bondlist_invest_edit_tv);
		// Focus is taken before setText and dropped after it, so the form's focus-change handling
		// runs as it would after real typing.
		money.requestFocus();
		money.setText(value);
		money.clearFocus();
	}

	@Test
	public void aPurchaseWithGoldCoinsReachesTheSuccessPage() throws Exception {
		Store.User u = investor("form_buy", "13920000111");
		u.tradepwd = Store.desEnc("135790");
		// Three 10-yuan coins, matching the count of three in the available-coins label checked
		// below.
		for (int i = 0; i < 3; i++) TestBackend.get().store.addGold(u, "10", "00", "活动奖励");
		logIn(u.name);
		BondlistInvestActivityBakup form = open("1001");
		assertEquals("稳盈宝1号", text(form, R.id.tv_top_title));
		assertEquals("6.5", text(form, R.id.bondlist_invest_value01));
		assertEquals("12个月", text(form, R.id.bondlist_invest_value02) + text(form, R.id.bondlist_invest_value02_unit));
		assertEquals("浙江融资担保有限公司", text(form, R.id.tv_assure_company));
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_assure_company).getVisibility());
		assertTrue(text(form, R.id.bondlist_invest_hint).contains("单笔认购上限"));
		assertEquals("可用10的金币3张", text(form, R.id.tvAvailableGoldcoin));

		// the stepper: the minimum, one step up, not below the minimum; typed amounts clamp to the cap and the step
		EditText money = form.findViewById(R.id.bondlist_invest_edit_tv);
		// The field starts at the minimum of 1000 and a step is 1000; at the minimum the minus
		// button is disabled, so the second tap changes nothing.
		assertEquals("1000", money.getText().toString());
		form.findViewById(R.id.bondlist_invest_add_bt).performClick();
		assertEquals("2000", money.getText().toString());
		form.findViewById(R.id.bondlist_invest_sub_bt).performClick();
		form.findViewById(R.id.bondlist_invest_sub_bt).performClick();
		assertEquals("1000", money.getText().toString());
		assertFalse(form.findViewById(R.id.bondlist_invest_sub_bt).isEnabled());
		// 150000 is clamped to the single-purchase cap of 100000 with a dialog; 20500 is rounded
		// down to whole steps, giving 20000, with the minimum-unit dialog.
		amount(form, "150000");
		assertEquals("100000", money.getText().toString());
		assertEquals("认购本金不能大于单笔认购上限", content(dialog()));
		dialog().dismiss();
		amount(form, "20500");
		assertEquals("20000", money.getText().toString());
		assertTrue(content(dialog()).startsWith("最小认购单位"));
		dialog().dismiss();

		// gold coins: at most 1 yuan a 1000 of principal; payable = principal + interest since the start − coins, also in capitals
		((android.widget.ToggleButton) form.findViewById(R.id.tbSwitcher)).performClick();
		assertEquals("20.0", ((EditText) form.findViewById(R.id.etGoldCoin)).getText().toString());
		assertEquals("已使用金币2张，抵扣20.0元", text(form, R.id.tvUsedGoldcoin));
		// Minus drops to one coin and plus restores two, so the payable amount below counts a 20
		// deduction.
		form.findViewById(R.id.btGoldCoinSub).performClick();
		assertEquals("已使用金币1张，抵扣10.0元", text(form, R.id.tvUsedGoldcoin));
		form.findViewById(R.id.btGoldCoinAdd).performClick();
		// Ten days of interest at 6.5% a year on 20000 is 20000 × 0.065 × 10 / 365 ≈ 35.62, so
		// payable ≈ 20000 + 35.62 − 20 = 20015.62.
		double pay = 20000 + 10 * 20000 * 0.065 / 365 - 20;
		// The expected texts come from the same stringToMoneyZore and NumberToChinese helpers, so
		// the screen is checked against the library's formatting rather than a fixed string.
		assertEquals("¥" + SdkUtil.stringToMoneyZore("" + pay) + "元", text(form, R.id.bondlist_invest_value11));
		assertEquals(NumberToChinese.numberStr2Chinese("" + pay), text(form, R.id.tv_money_chinese));

		// refusals before anything is sent: the trade password, then the protocol box
		form.findViewById(R.id.bondlist_invest_confirm).performClick();
		// These refusals are toasts raised before any request is sent, which is why usable is
		// still 100000 afterwards.
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.bondlist_invest_passwd_et)).setText("135790");
		form.findViewById(R.id.bondlist_invest_confirm).performClick();
		assertEquals("请勾选遵守《产品认购协议》", ShadowToast.getTextOfLatestToast());
		assertEquals(100000, u.ky, 0.001);

		((CheckBox) form.findViewById(R.id.bondlst_invest_check_bt)).setChecked(true);
		form.findViewById(R.id.bondlist_invest_confirm).performClick();
		Intent done = started(InvestSuccessActivity.class);
		assertEquals("20000", done.getStringExtra("invest_money"));
		// Usable falls by the payable amount rounded to cents through %.2f; the first coin's
		// status moves from 00 to 33, and a holding of 20000.00 appears.
		assertEquals(100000 - Double.parseDouble(String.format("%.2f", pay)), u.ky, 0.001);
		assertEquals("33", ((Map<?, ?>) u.golds.get(0)).get("status"));
		assertEquals("20000.00", ((Map<?, ?>) u.holdings.get(0)).get("amount"));

		// the success page: its rows, the lottery offer, continue to the products or see my holdings
		InvestSuccessActivity success = Robolectric.buildActivity(InvestSuccessActivity.class, done).setup().get();
		assertEquals("投资金额：20000元", text(success, R.id.tvInvestMoney));
		assertEquals("200", text(success, R.id.tv_points));
		assertEquals(View.GONE, success.findViewById(R.id.layout_glod).getVisibility());
		// The lottery popup appears after a delay, so the main looper is advanced 600 ms before
		// the latest popup window is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertTrue(Screen.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("您本次投资20000元，获得1次抽奖机会"));
		success.findViewById(R.id.btContinueInvest).performClick();
		Intent more = started(MainActivity.class);
		// Continue opens the main screen on the project tab; the two extras are joined so that one
		// assertion checks both.
		assertEquals("projectfragment|project", more.getStringExtra("page") + "|" + more.getStringExtra("whichTab"));
		success.findViewById(R.id.btviewProject).performClick();
		started(MyProjectActivity.class);
	}

	@Test
	public void withTheCoinSwitchOffNoCoinIsSpent() throws Exception {
		Store.User u = investor("form_nocoin", "13920000112");
		u.tradepwd = Store.desEnc("135790");
		TestBackend.get().store.addGold(u, "10", "00", "活动奖励");
		logIn(u.name);
		BondlistInvestActivityBakup form = open("1001");
		((EditText) form.findViewById(R.id.bondlist_invest_passwd_et)).setText("135790");
		((CheckBox) form.findViewById(R.id.bondlst_invest_check_bt)).setChecked(true);
		// The coin switch is never touched, so the purchase goes through without a deduction and
		// the single coin stays at status 00.
		form.findViewById(R.id.bondlist_invest_confirm).performClick();
		started(InvestSuccessActivity.class);
		assertEquals("00", ((Map<?, ?>) u.golds.get(0)).get("status"));
	}

	@Test
	public void aProductBoughtBeforeOpensAgainWithWhatIsLeft() {
		Map<String, Object> p = TestBackend.get().addProduct("1103", "稳盈宝2号");
		// With invest_upper_limit set to 0, the refusal below names the remaining amount rather
		// than a per-purchase cap.
		p.put("leftamount", "5000");
		p.put("invest_upper_limit", "0");
		try {
			// two users one after the other: each opens the form after the last sale and its stepper stops at what is left
			String[][] buyers = {{"form_left1", "13920000113", "5000", "3000"}, {"form_left2", "13920000114", "2000", "2000"}};
			for (String[] b : buyers) {
				Store.User u = investor(b[0], b[1]);
				u.tradepwd = Store.desEnc("135790");
				logIn(u.name);
				BondlistInvestActivityBakup form = open("1103");
				assertEquals(SdkUtil.formatMoneyNew(Long.parseLong(b[2])), text(form, R.id.bondlist_invest_value06));
				// 9000 is more than either remainder, so the field is clamped to what is left and
				// the dialog names that amount as formatted by formatMoneyNew.
				amount(form, "9000");
				assertEquals(b[2], ((EditText) form.findViewById(R.id.bondlist_invest_edit_tv)).getText().toString());
				assertEquals("认购本金不能大于：" + SdkUtil.formatMoneyNew(Long.parseLong(b[2])), content(dialog()));
				dialog().dismiss();
				amount(form, b[3]);
				((EditText) form.findViewById(R.id.bondlist_invest_passwd_et)).setText("135790");
				((CheckBox) form.findViewById(R.id.bondlst_invest_check_bt)).setChecked(true);
				form.findViewById(R.id.bondlist_invest_confirm).performClick();
				assertEquals(b[3], started(InvestSuccessActivity.class).getStringExtra("invest_money"));
			}
			// After the two purchases nothing is left and the product's status has become 4.
			assertEquals("0|4", p.get("leftamount") + "|" + p.get("status"));
		} finally {
			// Removing the added product keeps it out of the listings of later tests.
			TestBackend.get().store.products.remove(p);
		}
	}

	@Test
	public void filesProtocolsAndRefusalsFromTheServer() throws Exception {
		Store.User u = investor("form_files", "13920000112");
		u.tradepwd = Store.desEnc("135790");
		logIn(u.name);
		// an individual investor, as the login screen stores it
		com.teltefen.library.util.UserInfoMgr.getInstance(RuntimeEnvironment.getApplication()).saveUserType("0");
		Map<String, Object> convert = TestBackend.get().addProduct("1102", "可转债1号");
		// childrenproducttype "2" marks the product as convertible on the form; the extra protocol
		// link and the extra checkbox below depend on it.
		convert.put("childrenproducttype", "2");
		try {
			BondlistInvestActivityBakup form = open("1102");
			// five files: four shown, the fifth behind "查看更多"; a file opens in the PDF reader from the file server
			ViewGroup files = form.findViewById(R.id.layout_files), more = form.findViewById(R.id.layout_files_more);
			assertEquals(4, files.getChildCount());
			assertEquals(View.GONE, more.getVisibility());
			// The toggle shows the hidden group of files and relabels itself to the collapse text.
			form.findViewById(R.id.tv_more_files).performClick();
			assertEquals(View.VISIBLE, more.getVisibility());
			assertEquals("点击收起", text(form, R.id.tv_more_files));
			assertEquals("产品认购协议", ((TextView) files.getChildAt(0)).getText().toString());
			files.getChildAt(0).performClick();
			String pdf = started(PdfReaderActivity.class).getStringExtra("url");
			assertEquals(SdkUtil.WAP_ROOT + "fileserver/protocol/1102_buy_protocol.pdf", pdf);
			// Fetches the file for real and checks the %PDF signature; decoding as ISO-8859-1 maps
			// each byte to one character.
			try (InputStream in = new URL(pdf).openStream()) {
				assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
			}

			// the protocols
			form.findViewById(R.id.buy_protolor).performClick();
			// Each protocol link starts BuyProtocolActivity, and building it from that Intent lets
			// served() read the page its WebView loaded.
			BuyProtocolActivity protocol = Robolectric.buildActivity(BuyProtocolActivity.class, started(BuyProtocolActivity.class)).setup().get();
			assertTrue(served(protocol.findViewById(R.id.webView)).contains("《可转债1号认购协议》"));
			form.findViewById(R.id.tv_convert_debt).performClick();
			protocol = Robolectric.buildActivity(BuyProtocolActivity.class, started(BuyProtocolActivity.class)).setup().get();
			assertTrue(served(protocol.findViewById(R.id.webView)).contains("可转债产品认购条款"));

			// a convertible needs its own box; the server refuses a wrong password, and a user without the trading right goes to the audit
			((EditText) form.findViewById(R.id.bondlist_invest_passwd_et)).setText("000000");
			((CheckBox) form.findViewById(R.id.bondlst_invest_check_bt)).setChecked(true);
			// The convertible's own box is checked before the password is sent, so this refusal is
			// a toast, not a dialog.
			form.findViewById(R.id.bondlist_invest_confirm).performClick();
			assertEquals("请勾选遵守《可转债产品合格个人投资者权限申请条件》", ShadowToast.getTextOfLatestToast());
			((CheckBox) form.findViewById(R.id.convert_debt_check_bt)).setChecked(true);
			form.findViewById(R.id.bondlist_invest_confirm).performClick();
			// The server's wrong-password refusal comes back as a dialog, unlike the toasts above.
			assertEquals("交易密码错误", content(dialog()));
			dialog().dismiss();
			// tradflag "0" removes the trading right; OK on the resulting dialog opens
			// AuditActivity, and the balance is still unchanged.
			u.tradflag = "0";
			form.findViewById(R.id.bondlist_invest_confirm).performClick();
			Dialog right = dialog();
			assertEquals("您没有交易权限，确定进入权限申请", content(right));
			right.findViewById(R.id.bt_OK).performClick();
			started(AuditActivity.class);
			assertEquals(100000, u.ky, 0.001);
		} finally {
			TestBackend.get().store.products.remove(convert);
		}
	}

	@Test
	public void confirmationDialogsCountDownAndTheProtocolBoxBeforeOk() {
		// A bare Activity hosts the dialogs, so none of the form's logic is involved.
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// A one-element array, so the anonymous listener can record the positive click.
		boolean[] ok = {false};
		ProtocolDailog.ButtonOnClickListener listener = new ProtocolDailog.ButtonOnClickListener() {
			@Override
			public void onPositiveButtonClick(View v) {
				ok[0] = true;
			}

			@Override
			public void onNegativeButtonClick(View v) {
			}
		};
		JSONArray links = new JSONArray();
		links.add(JSONObject.parseObject("{\"title\":\"《风险揭示书》\",\"url\":\"" + SdkUtil.WAP_ROOT + "fileserver/protocol/1001_risk_notice.pdf\"}"));
		ProtocolDailog protocol = TipsDailogUtil.showTipsDialogForProtocol(host, "协议确认", "请阅读以下协议", null, "同意", "取消", 1, links, "", null, listener);
		Button agree = protocol.findViewById(R.id.bt_OK);
		// Agree starts disabled and shows a count in parentheses; after the count ends it stays
		// disabled until the protocol box is ticked.
		assertFalse(agree.isEnabled());
		assertTrue(Screen.waitFor(() -> agree.getText().toString().startsWith("同意(")));
		assertTrue(Screen.waitFor(() -> "同意".equals(agree.getText().toString())));
		assertFalse(agree.isEnabled());
		((CheckBox) protocol.findViewById(R.id.checkbox_protocol)).setChecked(true);
		assertTrue(agree.isEnabled());
		((ViewGroup) protocol.findViewById(R.id.layout_protocol)).getChildAt(0).performClick();
		assertTrue(started(PdfReaderActivity.class).getStringExtra("url").endsWith("1001_risk_notice.pdf"));
		agree.performClick();
		// The positive callback ran, and the dialog dismissed itself.
		assertTrue(ok[0] && !protocol.isShowing());

		TipsDailogUtil.showInvestDialog(host, false, "", "", "1", "稳盈宝1号", "9800", "6.5", "7.2", "2027-01-01", "1", null, "120.00", null, "确认转让", "取消");
		TipsInvestDailog invest = (TipsInvestDailog) ShadowDialog.getLatestDialog();
		Button confirm = invest.findViewById(R.id.bt_OK);
		// The invest dialog's confirm button also starts disabled, enables after its wait, and one
		// of the shown lines carries the earned amount 120.00.
		assertFalse(confirm.isEnabled());
		assertTrue(Screen.texts(invest.getWindow().getDecorView()).contains("转让实际赚取：120.00"));
		assertTrue(Screen.waitFor(() -> confirm.isEnabled() && "确认转让".equals(confirm.getText().toString())));

		TipsDailogUtil.showCalculateDialog(host, R.layout.view_tips_dialog);
		// showCalculateDialog leaves a showing TipsCalculateDailog as the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipsCalculateDailog && ShadowDialog.getLatestDialog().isShowing());
	}
}
