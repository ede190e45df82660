/*
 * Cancel button handler. It tells the shared LiveCheckSettings.resultCallback about the
 * cancellation, when one is set, and then finishes the LiveActivity it was built with.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.view.View;

import cn.org.bjca.livecheckplugin.LiveCheckSettings;

/**
 * 取消按钮：与返回键相同，回调取消并关闭页面
 */
final class BackClickListener implements View.OnClickListener {

    private final LiveActivity activity;

    BackClickListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LiveCheckSettings.resultCallback != null) {
            LiveCheckSettings.resultCallback.onCancel();
        }
        activity.finish();
    }
}
