/*
 * Negative button handler for the result dialog. It dismisses the dialog, reports cancellation
 * through LiveCheckSettings.resultCallback if one is set, and finishes the activity. The callback
 * fires before finish is called.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.content.DialogInterface;

import cn.org.bjca.livecheckplugin.LiveCheckSettings;

/**
 * 检测结果对话框的“退出”：回调取消并关闭页面
 */
final class ExitClickListener implements DialogInterface.OnClickListener {

    private final LiveActivity activity;

    ExitClickListener(LiveActivity activity) {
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
