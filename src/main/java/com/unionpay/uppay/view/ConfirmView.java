package com.unionpay.uppay.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.task.BankCardListTask;
import com.unionpay.uppay.task.QueryParams;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.UiConstants;

import java.util.Locale;

/**
 * The order as the engine accepted it (the limit view): merchant, amount and order id, and over
 * the limit the limit that keeps the bound card from paying. Next leads to the SD card's list, to
 * the bound card's confirmation, or to the card input.
 */
public final class ConfirmView extends BasePayView {
	/**
	 * Filled in show().
	 */
	private final TextView orderText;
	private final TextView limitText;

	public ConfirmView(Activity activity) {
		super(activity);
		LinearLayout column = column(UiConstants.orderInfoTitle);
		orderText = text(column, "");
		limitText = text(column, "");
		limitText.setTextColor(Color.RED);
		button(column, UiConstants.nextText);
		show();
	}

	/**
	 * Fills the texts from payData. The constructor calls it once, and it can be called again when
	 * the order or the limit changes.
	 */
	public void show() {
		PAAInfo order = payData.orderInfo;
		// transType 2 shows the account number and the alternative amount label where other types
		// show the merchant.
		boolean repayment = payData.payMode.transType == 2;
		orderText.setText((repayment ? UiConstants.accountLabel + UiConstants.labelSuffix + order.getAccountNumber2()
				: UiConstants.merchantLabel + UiConstants.labelSuffix + order.getMerchantName()) + "\n"
				+ (repayment ? UiConstants.altAmountLabel : UiConstants.amountLabel) + UiConstants.labelSuffix
				+ AppHelper.formatAmount(order.getTransAmount()) + UiConstants.amountUnit + "\n"
				+ UiConstants.orderIdLabel + UiConstants.labelSuffix + order.getOrderId());
		// The limit text is filled every time but shown only when state.overLimit. Locale.US keeps
		// the number's format off the device's locale.
		limitText.setText(String.format(Locale.US, UiConstants.MSG_OVER_LIMIT, payData.limitedAmount));
		limitText.setVisibility(payData.state.overLimit ? VISIBLE : GONE);
	}

	@Override
	public void proceed() {
		PayActivity activity = (PayActivity) viewContext;
		// An SD card payment leaves the choice to the card list task and sets no cardInfo here.
		if (payData.state.sdCardPay) {
			new BankCardListTask(activity).execute(new QueryParams[] {new QueryParams()});
			return;
		}
		// Set before the factory builds the next screen: null without a bound card, else the bound
		// card.
		payData.cardInfo = payData.state.noBindingCard ? null : payData.boundCard;
		activity.setContentView(payData.viewFactory.createView(activity));
	}
}
