/*
 * Asks for the card's numeric password with its digits masked, and pays through
 * BasePayView.proceed when the button is pressed.
 */
package com.unionpay.uppay.view;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.uppay.util.UiConstants;

/**
 * The card's password, when the engine asks for it; then the payment.
 */
public final class PasswordView extends BasePayView {
	private final EditText password;

	public PasswordView(Activity activity) {
		super(activity);
		LinearLayout column = column(UiConstants.passwordTitle);
		password = field(column, UiConstants.passwordHint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		button(column, UiConstants.buttonText);
	}

	/**
	 * Clears the typed password so that the screen, which ViewFactory reuses under id 20001,
	 * starts empty when shown again.
	 */
	public void prepare() {
		password.setText("");
	}
}
