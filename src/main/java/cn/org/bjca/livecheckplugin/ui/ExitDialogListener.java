/*
 * Negative button handler for the prompt shown on returning to the foreground. It dismisses the
 * dialog, calls onCancel on the shared result callback when present, and then finishes the stored
 * activity.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.content.DialogInterface;

import cn.org.bjca.livecheckplugin.LiveCheckSettings;

/**
 * 返回前台提示框的“退出”：回调取消并关闭页面
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {

    private final LiveActivity activity;

    ExitDialogListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (LiveCheckSettings.resultCallback != null) {
            LiveCheckSettings.resultCallback.onCancel();
        }
        activity.finish();
    }
}
