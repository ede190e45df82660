/*
 * Handles the cancel button of the root warning dialog: it closes the dialog and ends the payment
 * with the result "fail".
 */
package com.unionpay.uppay.task;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.widget.PayDialog;

/**
 * Cancel action of the root warning: the payment ends as "fail".
 */
final class RootCancelListener implements View.OnClickListener {
    final InitCardEngineTask task;
    final PayDialog dialog;
    final PayActivity activity;

    RootCancelListener(InitCardEngineTask task, PayDialog dialog, PayActivity payActivity) {
        this.task = task;
        this.dialog = dialog;
        this.activity = payActivity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first so that it is not left showing on the finishing activity.
        dialog.dismiss();
        activity.finishWithResult("fail");
    }
}
