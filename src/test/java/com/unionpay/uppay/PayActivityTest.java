package com.unionpay.uppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.Screen;
import com.unionpay.uppay.view.CardInfoView;
import com.unionpay.uppay.view.ConfirmView;
import com.unionpay.uppay.view.InputView;
import com.unionpay.uppay.view.StatusView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The pay plugin as the README's example starts it from a merchant Activity (reqId 0). */
@RunWith(AppTestRunner.class)
public class PayActivityTest {

	/** The README's merchant: starts the plugin for a result and keeps the answer. */
	public static class Merchant extends Activity {
		/**
		 * Null until the plugin answers through onActivityResult.
		 */
		String payResult;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The plugin's answer arrives in the pay_result extra.
			payResult = data.getStringExtra("pay_result");
		}
	}

	/** A purchase order as the merchant sends it; amount in fen. */
	static Uri.Builder order(String orderId, String amount) {
		// transAmount is in fen: "10050" shows as 100.50元 and "2000" as 20.00元.
		return new Uri.Builder().appendQueryParameter("type", "Purchase")
				.appendQueryParameter("submitTime", "20240501120000").appendQueryParameter("orderId", orderId)
				.appendQueryParameter("transAmount", amount).appendQueryParameter("merchantId", "898110248990001")
				.appendQueryParameter("merchantName", "示例商户").appendQueryParameter("terminalId", "00000001")
				.appendQueryParameter("orderContent", "会员充值").appendQueryParameter("signature", "c2lnbg==")
				.appendQueryParameter("sysProvide", "zhelitou");
	}

	/** The merchant starts the plugin; the plugin's screen once the engine has answered. */
	static PayActivity start(Merchant merchant, Intent extras) {
		// Robolectric does not launch the target, so the request is read back and the plugin is
		// built from that same Intent.
		merchant.startActivityForResult(new Intent(merchant, PayActivity.class).putExtras(extras), 0);
		ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		// The engine answers asynchronously. Wait until the status view is replaced or a dialog
		// appears.
		assertTrue(Screen.waitFor(() -> !(content(pay) instanceof StatusView)
				|| ShadowDialog.getLatestDialog() != null));
		return pay;
	}

	static Intent extras(Uri.Builder order) {
		// The order travels as an encoded query string in paydata. UseTestMode true selects test
		// mode unless ex_mode is given.
		return new Intent().putExtra("paydata", order.build().getEncodedQuery()).putExtra("appID", "zhelitou")
				.putExtra("UseTestMode", true);
	}

	static View content(Activity a) {
		// The first child of the content frame is the view the plugin last set.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The visible view whose text or hint is the given one. */
	static <T extends TextView> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text.equals(String.valueOf(((TextView) root).getText()))
				|| text.equals(String.valueOf(((TextView) root).getHint())))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing matches, so click() then throws NullPointerException.
		return null;
	}

	static void click(View root, String text) {
		find(root, Button.class, text).performClick();
		Screen.waitFor(() -> true);
	}

	/** The answer reaches the merchant as its Activity result. */
	static String answer(Merchant merchant, PayActivity pay) {
		assertTrue(pay.isFinishing());
		ShadowActivity shadow = shadowOf(pay);
		// Delivers the plugin's result to the merchant's onActivityResult, as the system would
		// after finish.
		shadowOf(merchant).receiveResult(new Intent(merchant, PayActivity.class), shadow.getResultCode(),
				shadow.getResultIntent());
		// Even an unpaid order ends RESULT_OK. The outcome is only in pay_result.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return merchant.payResult;
	}

	@Test
	public void aNewCardIsTypedInBoundAndRestoredForTheNextOrderWhichAnswersUnpaid() {
		Merchant merchant = Robolectric.buildActivity(Merchant.class).setup().get();
		PayActivity pay = start(merchant, extras(order("2024050100001", "10050")));
		// InitCardEngineTask: the order is valid, no card is bound, the amount is under the limit
		assertTrue(content(pay) instanceof ConfirmView);
		assertTrue(pay.getModel().state.noBindingCard);
		assertFalse(pay.getModel().state.overLimit);
		String shown = String.join("\n", Screen.texts(content(pay)));
		assertTrue(shown, shown.contains("商户名称：示例商户\n订单金额：100.50元\n订单号：2024050100001"));

		click(content(pay), "下一步");
		assertTrue("the flow asks for a card number", content(pay) instanceof InputView);
		find(content(pay), EditText.class, "银行卡号").setText("123");
		click(content(pay), "下一步");
		// The field now holds "123", so it is found by that text. Three digits are refused with an
		// error on the field.
		assertEquals("卡号有误，请重新输入", find(content(pay), EditText.class, "123").getError().toString());
		find(content(pay), EditText.class, "123").setText("6222021234567890");
		click(content(pay), "下一步");
		assertTrue(content(pay) instanceof CardInfoView);
		List<String> card = Screen.texts(content(pay));
		assertTrue(card.toString(), card.containsAll(List.of("示例商户", "100.50元", "2024050100001", "银联借记卡",
				"6222 **** **** 7890", "绑定此卡，下次支付更快捷")));
		click(content(pay), "确认支付");
		// The card is bound, yet the order answers "fail" because it is not paid.
		assertEquals("fail", answer(merchant, pay));

		// 绑定的卡记在插件的缓存里，下一笔订单由引擎按它的唯一标识还原卡号
		PayActivity next = start(merchant, extras(order("2024050100002", "2000")));
		assertFalse(next.getModel().state.noBindingCard);
		// The engine restores the full card number from the cached unique ID.
		assertEquals("6222021234567890", next.getModel().boundCard.getId());
		click(content(next), "下一步");
		assertTrue(content(next) instanceof CardInfoView);
		card = Screen.texts(content(next));
		assertTrue(card.toString(), card.containsAll(List.of("2024050100002", "20.00元", "6222 **** **** 7890")));
		assertFalse("a bound card is not offered for binding again", card.contains("绑定此卡，下次支付更快捷"));
		click(content(next), "确认支付");
		assertEquals("fail", answer(merchant, next));
	}

	@Test
	public void anInvalidOrderIsRefusedAndEndsAsFail() {
		Merchant merchant = Robolectric.buildActivity(Merchant.class).setup().get();
		// no merchant, terminal, amount or signature
		PayActivity pay = start(merchant, extras(new Uri.Builder().appendQueryParameter("type", "Purchase")
				.appendQueryParameter("orderId", "2024050100003")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("订单信息有误，无法支付"));
		// Confirming the refusal ends the flow with "fail".
		click(dialog.getWindow().getDecorView(), "确定");
		assertEquals("fail", answer(merchant, pay));
	}

	@Test
	public void theModeIsExModeElseUseTestModeGivesTestElseProduction() {
		Merchant merchant = Robolectric.buildActivity(Merchant.class).setup().get();
		Intent test = extras(order("2024050100004", "100"));
		// ex_mode wins over UseTestMode, and "00" uses the production URL.
		PayActivity pay = start(merchant, new Intent(test).putExtra("ex_mode", "00"));
		assertEquals("00", pay.getModel().state.envMode);
		assertFalse(pay.getModel().paaInfo.isUseTestUrl());
		pay = start(merchant, test);
		// Without ex_mode, UseTestMode true gives "01" and the test URL.
		assertEquals("01", pay.getModel().state.envMode);
		assertTrue(pay.getModel().paaInfo.isUseTestUrl());
		// UseTestMode false gives "00".
		pay = start(merchant, new Intent(test).putExtra("UseTestMode", false));
		assertEquals("00", pay.getModel().state.envMode);
	}

	@Test
	public void overTheLimitABoundCardIsClearedAndTheCardNumberAsked() {
		Merchant merchant = Robolectric.buildActivity(Merchant.class).setup().get();
		// a card typed in and bound on an earlier payment
		PayActivity pay = start(merchant, extras(order("2024050100005", "100")));
		click(content(pay), "下一步");
		find(content(pay), EditText.class, "银行卡号").setText("6222020000001111");
		click(content(pay), "下一步");
		click(content(pay), "确认支付");

		// 5000.00 元 is the bound card's limit: the engine asks whether to pay by card number
		pay = start(merchant, extras(order("2024050100006", "500000")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("订单金额超过快捷支付限额，是否输入卡号支付？"));
		// Accepting clears the binding both in the model and in the cache file.
		click(dialog.getWindow().getDecorView(), "确定");
		assertTrue(pay.getModel().state.overLimit);
		assertTrue(pay.getModel().state.noBindingCard);
		assertNull(pay.getModel().boundCard);
		assertFalse(prefs().getBoolean("hasBindingCard", false));
		assertTrue(Screen.texts(content(pay)).contains("订单金额超过快捷支付单笔限额 5000.00 元，请输入卡号支付"));
		click(content(pay), "下一步");
		assertTrue(content(pay) instanceof InputView);
	}

	@Test
	public void aBoundCardTheEngineDoesNotKnowIsClearedAndTheCardNumberAsked() {
		// A stored binding whose ID the engine cannot resolve.
		prefs().edit().putBoolean("hasBindingCard", true).putString("cardInfo_uniqueID", "gone")
				.putString("cardInfo_name", "旧卡").commit();
		Merchant merchant = Robolectric.buildActivity(Merchant.class).setup().get();
		PayActivity pay = start(merchant, extras(order("2024050100007", "100")));
		assertTrue(pay.getModel().state.noBindingCard);
		assertNull(pay.getModel().paaInfo.getAccountUniqueID());
		// The unresolved ID is removed from the cache, not only ignored.
		assertFalse(prefs().contains("cardInfo_uniqueID"));
		click(content(pay), "下一步");
		assertTrue(content(pay) instanceof InputView);
	}

	/**
	 * The plugin's card cache. A binding made on one order is read back here for the next.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("union_pay_cache_data.pref", Context.MODE_PRIVATE);
	}
}
