/*
 * Cancel-button handler that BaseTask attaches to the upgrade-exit error dialog. It dismisses the
 * task's error dialog and finishes with "fail" for payment-limit or upgrade-exit codes; for any
 * other code it only closes the dialog.
 */
package com.unionpay.uppay.task;

import android.util.Log;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.OperationCode;

final class ErrorDismissListener implements View.OnClickListener {
    final BaseTask task;
    final QueryParams result;

    ErrorDismissListener(BaseTask task, QueryParams result) {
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
