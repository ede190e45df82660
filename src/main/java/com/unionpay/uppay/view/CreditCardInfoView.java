package com.unionpay.uppay.view;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.uppay.util.UiConstants;

/**
 * A credit card's expiry and the three digits on its back, when the engine asks for them; then the
 * payment.
 */
public final class CreditCardInfoView extends BasePayView {
	private final EditText expiry;
	private final EditText cvn2;

	public CreditCardInfoView(Activity activity) {
		super(activity);
		LinearLayout column = column(UiConstants.creditCardTitle);
		expiry = field(column, UiConstants.expiryHint, InputType.TYPE_CLASS_NUMBER);
		cvn2 = field(column, UiConstants.cvn2Hint, InputType.TYPE_CLASS_NUMBER);
		button(column, UiConstants.buttonText);
	}

	/**
	 * Empties both fields so a screen shown again doesn't keep the last card's entries.
	 */
	public void prepare() {
		expiry.setText("");
		cvn2.setText("");
	}

	/**
	 * Puts the cursor on the expiry, the first field.
	 */
	public void afterShown() {
		expiry.requestFocus();
	}
}
