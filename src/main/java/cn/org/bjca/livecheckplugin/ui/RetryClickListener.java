/*
 * Result dialog positive button: dismisses the dialog, clears the activity's stopped flag and then
 * calls resetDetection. The flag is cleared before the reset runs.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.content.DialogInterface;

/**
 * 检测结果对话框的“重新检测”：重置并重新开始检测
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    private final LiveActivity activity;

    RetryClickListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.stopped = false;
        activity.resetDetection();
    }
}
