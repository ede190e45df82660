/*
 * Confirm-button handler that BaseTask puts on every error dialog it shows. For upgrade-exit it
 * opens the engine's upgrade URL and ends the payment with "fail". Any other code goes to the
 * task's showNextView, so a subclass override such as InitCardEngineTask's payment-limit handling
 * takes effect.
 */
package com.unionpay.uppay.task;

import android.util.Log;
import android.view.View;

import com.unionpay.uppay.util.OperationCode;

final class UpgradeConfirmListener implements View.OnClickListener {
    final BaseTask task;
    final QueryParams result;

    UpgradeConfirmListener(BaseTask task, QueryParams result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void onClick(View v) {
        task.errorDialog.dismiss();
        Log.e("BaseTask", "onErrorDialogConfirmed +++");
        int operationCode = result.getOperationCode();

        if (operationCode == OperationCode.OPERATION_UPGRADE_EXIT.code) {
            String upgradeURL = task.businessData.payEngine
                    .getUpgradeURL();
            task.payActivity.openUpgradeUrl(upgradeURL);
            task.payActivity.finishWithResult("fail");
            return;
        }

        task.showNextView(result);
    }
}
