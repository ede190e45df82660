/*
 * Pixel sizes for the plugin's screens, each worked out once when the class loads by rounding dp
 * times the system display density; at density 2.0, titleBarHeight is 96.
 */
package com.unionpay.uppay.model;

import android.content.res.Resources;

import com.unionpay.uppay.util.DimenUtil;

/**
 * Sizes of the plugin's screens in pixels, from dp on this display.
 */
public final class LayoutConstants {
    public static int titleBarHeight = DimenUtil.dp(48);
    public static int padding = DimenUtil.dp(10);
    /**
     * PADDING and LEFT_MARGIN copy padding's value at load, so a later change to padding does not
     * reach them.
     */
    public static int PADDING = padding;
    public static int smallMargin = DimenUtil.dp(5);
    public static int LEFT_MARGIN = padding;
    public static int buttonHeight = DimenUtil.dp(44);
    public static int BUTTON_SIZE = DimenUtil.dp(32);
    public static int ICON_SIZE = DimenUtil.dp(20);
    public static int STEP_HEIGHT = DimenUtil.dp(4);
    public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
}
