package com.unionpay.uppay.view;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.uppay.util.UiConstants;

/**
 * The SMS verify code for a bound card, when the engine asks for it; then the payment.
 */
public final class VerifyCodeView extends BasePayView {
	private final EditText code;

	public VerifyCodeView(Activity activity) {
		super(activity);
		LinearLayout column = column(UiConstants.verifyCodeTitle);
		code = field(column, UiConstants.verifyCodeHint, InputType.TYPE_CLASS_NUMBER);
		button(column, UiConstants.buttonText);
	}

	/**
	 * Empties the code so a screen shown again starts blank.
	 */
	public void prepare() {
		code.setText("");
	}

	/**
	 * Puts the cursor on the code, the only field.
	 */
	public void afterShown() {
		code.requestFocus();
	}
}
