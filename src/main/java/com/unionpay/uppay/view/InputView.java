package com.unionpay.uppay.view;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.util.UiConstants;

/**
 * The card input: card number (field 1), and the phone (2) and the verify code (3) when the engine
 * asks for them. The engine registers the card and the payment goes on to its confirmation.
 */
public final class InputView extends BasePayView {
	/**
	 * Index 0 is field 1 (card number), 1 the phone and 2 the verify code. The public methods take
	 * the 1-based number.
	 */
	private final EditText[] fields = new EditText[3];

	public InputView(Activity activity) {
		super(activity);
		LinearLayout column = column(UiConstants.inputTitle);
		fields[0] = field(column, UiConstants.cardNumberHint, InputType.TYPE_CLASS_NUMBER);
		fields[1] = field(column, UiConstants.phoneHint, InputType.TYPE_CLASS_PHONE);
		fields[2] = field(column, UiConstants.verifyCodeHint, InputType.TYPE_CLASS_NUMBER);
		button(column, UiConstants.nextText);
		resetActions();
	}

	/**
	 * Errors go too, so an old refusal doesn't stay on a fresh input.
	 */
	public void clearInputs() {
		for (EditText field : fields) {
			field.setText("");
			field.setError(null);
		}
	}

	/** Only the card number is asked. */
	public void resetActions() {
		fields[1].setVisibility(GONE);
		fields[2].setVisibility(GONE);
	}

	/**
	 * field is 1 to 3; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void enableAction(int field) {
		fields[field - 1].setVisibility(VISIBLE);
	}

	/**
	 * Same range as enableAction.
	 */
	public void focusField(int field) {
		fields[field - 1].requestFocus();
	}

	/** The input as a new card's: empty, the card number alone. */
	public void show() {
		// Clears before hiding, so hidden fields hold no text that proceed would still send.
		clearInputs();
		resetActions();
	}

	@Override
	public void proceed() {
		// The phone is read even when its field is hidden; after show() it is empty.
		BankCardInfo card = payData.payEngine.addCard(fields[0].getText().toString().trim(),
				fields[1].getText().toString().trim());
		if (card == null) {
			// A refused card shows the engine's message on the card number and stays on this
			// screen. The int array the call takes is discarded.
			fields[0].setError(payData.payEngine.getResponseMsg(new int[1]));
			return;
		}
		// The card's unique ID goes into the payment info, and the card into both inputCard and
		// cardInfo, before the next screen is built.
		payData.paaInfo.setAccountUniqueID(card.getUniqueID());
		payData.inputCard = card;
		payData.cardInfo = card;
		// A card typed in may be bound for the next payment.
		payData.payMode.bindEnabled = true;
		PayActivity activity = (PayActivity) viewContext;
		activity.setContentView(payData.viewFactory.createView(activity));
	}
}
