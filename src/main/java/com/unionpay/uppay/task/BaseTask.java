/*
 * Base for the payment screens' background tasks. It holds the PayActivity context and the shared
 * AppModel, shows and hides a progress dialog, turns failures into error results, and routes the
 * user to the next screen by operation code. Subclasses fill a QueryParams in doInBackground, then
 * in onPostExecute either call showErrorDialog or move on. The error dialog's buttons call back
 * into the task through the listener classes, which read errorDialog, context and the model.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.AppStateUtil;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.ViewFactory;
import com.unionpay.uppay.view.CreditCardInfoView;
import com.unionpay.uppay.view.InputView;
import com.unionpay.uppay.view.PasswordView;
import com.unionpay.uppay.view.VerifyCodeView;
import com.unionpay.uppay.widget.PayDialog;

public abstract class BaseTask extends AsyncTask {
	protected Context context = null;
	protected AppModel businessData = null;
	private PayDialog progressDialog = null;
	protected PayDialog errorDialog = null;
	/**
	 * This is the same object as context; the constructor cast fails unless the context is a
	 * PayActivity.
	 */
	protected PayActivity payActivity = null;

	/**
	 * Always marks the result as failed. With extractEngineData false the result gets no message
	 * or code here, so the caller sets its own.
	 */
	protected void applyResult(final QueryParams result,
			final boolean extractEngineData) {
		int errorCode;
		result.setError();

		if (!extractEngineData) {
			return;
		}
		// During SD card payment the card result holds the failure. InitCardEngineTask is the
		// exception and still reads the pay engine.
		if (businessData.state.sdCardPay && !(this instanceof InitCardEngineTask)) {
			String errorMessage = businessData.cardResult.getErrMessage();
			result.setMessage(errorMessage);
			errorCode = businessData.cardResult.getOperationCode();
		} else {
			// getResponseMsg returns the message and writes the operation code into this
			// one-element array.
			int[] opcode = new int[1];
			String errorMessage = businessData.payEngine.getResponseMsg(opcode);
			errorCode = opcode[0];
			result.setMessage(errorMessage);
		}

		result.setOperationCode(errorCode);
	}

	public BaseTask(Context context) {
		this.context = context;
		this.businessData = AppHelper.getModel(context);
		this.payActivity = (PayActivity) context;
	}

	/**
	 * Does nothing if this task never showed progress.
	 */
	protected final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void showErrorDialog(final QueryParams result) {
		errorDialog = new PayDialog(context);
		PayDialog errorDialog = this.errorDialog;
		View.OnClickListener errorDismissListener;
		// Payment-limit and upgrade-exit errors get a two-button dialog whose cancel button ends
		// the payment with "fail"; every other error shows a single message.
		if (result.getOperationCode() == OperationCode.OPERATION_PAYAMOUNT_LIMITED.code) {
			this.errorDialog.showChoice(result.getMessage(), UiConstants.LABEL_CONFIRM,
					UiConstants.LABEL_CANCEL, true);
			errorDismissListener = new ErrorConfirmListener(this, result);
			this.errorDialog.setCancelListener(
					errorDismissListener);
		} else if (result.getOperationCode() == OperationCode.OPERATION_UPGRADE_EXIT.code) {
			this.errorDialog.showChoice(result.getMessage(), UiConstants.LABEL_CONFIRM,
					UiConstants.LABEL_CANCEL, true);
			this.errorDialog.setCancelListener(
					new ErrorDismissListener(this, result));
		} else {
			errorDialog.showMessage(result.getMessage());
		}

		// Confirm on every error dialog goes to UpgradeConfirmListener, which either opens the
		// upgrade URL or continues with showNextView.
		this.errorDialog
				.setConfirmListener(new UpgradeConfirmListener(this, result));
	}

	protected final void showProgress(String msg) {
		progressDialog = new PayDialog(context);
		progressDialog.showProgress(msg);
	}

	protected final void showView(ViewFactory vFactory) {
		Activity activity = (Activity) context;
		// The input view is shared, so clearing its inputs and resetting its actions keeps values
		// from a previous pass from showing; focus then moves to field 1.
		InputView newView = vFactory.getInputView(activity);
		newView.clearInputs();
		newView.resetActions();
		activity.setContentView(newView);
		newView.focusField(1);
	}

	/**
	 * Codes not handled below leave the current screen in place.
	 */
	protected void showNextView(QueryParams result) {
		PayActivity activity = (PayActivity) context;
		int opcode = result.getOperationCode();
		ViewFactory vFactory = AppHelper.getModel(context).viewFactory;
		if (opcode == OperationCode.OPERATION_EXIT.code) {
			activity.finishWithResult("fail");
			return;
		}

		if (opcode == OperationCode.OPERATION_INPUT_CARD_NUMBER.code) {
			// Outside SD card payment, a request for a card number clears the cached card once and
			// sets the no-binding flag before the input view is shown.
			if (!businessData.state.sdCardPay && !businessData.state.noBindingCard) {
				AppStateUtil.clearCardCache(context);
				businessData.state.noBindingCard = true;
			}
			showView(vFactory);
		} else if (opcode == OperationCode.OPERATION_FETCH_VERFIY_CODE.code) {
			Activity activity1 = (Activity) context;
			ViewFactory factory = AppHelper.getModel(context).viewFactory;
			// With a bound card, a separate verify-code screen is used. Otherwise the code is
			// entered on the shared input view with action 3 enabled.
			if (!businessData.state.noBindingCard) {
				VerifyCodeView verifyCodeView = (VerifyCodeView) factory
						.getView(20010);
				verifyCodeView.prepare();
				activity1.setContentView(verifyCodeView);
				verifyCodeView.afterShown();
			} else {
				InputView inputView = factory
						.getInputView(activity1);
				inputView.enableAction(3);
				activity1.setContentView(inputView);
				inputView.focusField(3);
			}
		} else if (opcode == OperationCode.OPERATION_INPUT_PASSWORD.code) {
			PasswordView view = (PasswordView) vFactory
					.getView(20001);
			view.prepare();
			activity.setContentView(view);
		} else if (opcode == OperationCode.OPERATION_INPUT_PHONENUM.code) {
			Activity activity1 = (Activity) context;
			InputView newView1 = AppHelper
					.getModel(context).viewFactory.getInputView(activity1);
			newView1.enableAction(2);
			newView1.enableAction(3);
			activity1.setContentView(newView1);
			newView1.focusField(2);
		} else if (opcode == OperationCode.OPERATION_INPUT_CREDITCARD_INFO.code) {
			CreditCardInfoView view = (CreditCardInfoView) vFactory
					.getView(20007);
			view.prepare();
			activity.setContentView(view);
			view.afterShown();
		}
	}
}
