/*
 * Shows the cards in model.bankCards under a title bar, with a pay button below. When no card is
 * chosen yet it picks the first card. refresh rebuilds the list in place between the title bar and
 * the button.
 */
package com.unionpay.uppay.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.CardListLayout;

/**
 * The cards on the UnionPay SD card (model.bankCards), the card in hand checked; then the payment.
 */
public final class BankCardListView extends BasePayView {
	private final LinearLayout column;
	private CardListLayout list = null;

	public BankCardListView(Activity activity) {
		super(activity);
		column = column(UiConstants.cardListTitle);
		// refresh must run before button so the list goes in at index 1, between the title bar and
		// the button.
		refresh();
		button(column, UiConstants.buttonText);
	}

	public void refresh() {
		if (list != null) {
			// The old list is removed first so repeated refreshes do not stack lists.
			column.removeView(list);
		}
		if (payData.cardInfo == null) {
			// Assumes bankCards holds at least one card; an empty list throws here.
			payData.cardInfo = (BankCardInfo) payData.bankCards.get(0);
		}
		list = new CardListLayout(viewContext, payData.bankCards);
		column.addView(list, 1);
	}
}
