/*
 * Implements press-back-twice-to-exit. The first back press shows a toast and opens a 2-second
 * window tracked by isOnKeyBacking, and a delayed Runnable closes the window. A second press
 * inside the window cancels the timer and exits through AppManager.
 */
package com.teltefen.library.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出程序
 */
public class DoubleClickExitHelper {

    private final Activity mActivity;
    private boolean isOnKeyBacking;
    /**
     * Bound to the main looper, so the reset Runnable runs on the UI thread.
     */
    private Handler mHandler;
    private Toast mBackToast;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 第一次按返回键提示，2秒内再按一次退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false so the caller can handle them normally.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            AppManager.getAppManager().AppExit(mActivity);
        } else {
            isOnKeyBacking = true;
            if (mBackToast == null) {
                mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, 2000);
        }
        // Back is always consumed, so the first press does not close the Activity.
        return true;
    }

    private Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };
}
