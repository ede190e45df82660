/*
 * Cancel-button handler that BaseTask attaches to the payment-limit error dialog. It dismisses the
 * task's error dialog and ends the payment with "fail" when the result's code is payment-limit or
 * upgrade-exit. The dialog is reached through the task, so the task must have shown it first.
 */
package com.unionpay.uppay.task;

import android.util.Log;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.OperationCode;

final class ErrorConfirmListener implements View.OnClickListener {
    final BaseTask task;
    final QueryParams result;

    ErrorConfirmListener(BaseTask task, QueryParams result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void onClick(View v) {
        task.errorDialog.dismiss();
        Log.e("BaseTask", "onErrorDialogConfirmed ---");
        PayActivity activity = (PayActivity) task.context;
        int opcode = result.getOperationCode();
        if (opcode == OperationCode.OPERATION_PAYAMOUNT_LIMITED.code
                || opcode == OperationCode.OPERATION_UPGRADE_EXIT.code) {
            activity.finishWithResult("fail");
        }
    }
}
