package com.unionpay.uppay.util;

import android.content.res.Resources;

/**
 * Converts the plugin's dp sizes to pixels. Text sizes stay in sp, the unit TextView.setTextSize
 * takes.
 */
public final class DimenUtil {
    /**
     * Read once, when the class loads, from the system's display.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    /** Half the width of an outline stroke (see AppHelper.createPaint). */
    public static float strokeInset = density;

    public static int dp(int dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15, and 1 dp at 2.625 gives 3.
        return Math.round(dp * density);
    }

    /** Margins and offsets: the same conversion as dp. */
    public static int dpOffset(int dp) {
        return dp(dp);
    }

    public static float sp(float size) {
        // Returned unchanged, because setTextSize(float) already reads sp.
        return size;
    }

    public static float scaleTextSize(float size) {
        return sp(size);
    }
}
