/*
 * Confirm-button handler for the root warning dialog. It closes the dialog and resumes what
 * InitCardEngineTask held back: the error dialog when the result failed, and the confirm view
 * otherwise.
 */
package com.unionpay.uppay.task;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.widget.PayDialog;

final class RootWarningListener implements View.OnClickListener {
    final InitCardEngineTask task;
    final PayDialog dialog;
    final QueryParams result;
    final PayActivity activity;

    RootWarningListener(InitCardEngineTask task, PayDialog dialog, QueryParams params, PayActivity payActivity) {
        this.task = task;
        this.dialog = dialog;
        this.result = params;
        this.activity = payActivity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (result.hasError()) {
            task.showErrorDialog(result);
        } else {
            task.showLimitView(activity);
        }
    }
}
