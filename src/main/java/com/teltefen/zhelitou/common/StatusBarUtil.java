/*
 * Sets an activity's status bar colour and switches its icons and text between dark and light by
 * toggling the light-status-bar flag.
 */
package com.teltefen.zhelitou.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏颜色与文字深浅
 */
public class StatusBarUtil {

    /**
     * @param darkText 状态栏文字是否用深色
     * @param colorRes 状态栏背景颜色资源
     */
    public static void setStatusBarMode(Activity activity, boolean darkText, int colorRes) {
        // The light status bar flag arrived in API 23, so older devices and a null activity are
        // left untouched.
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
