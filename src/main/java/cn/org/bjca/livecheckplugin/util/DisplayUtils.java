/*
 * Converts a dp length to whole pixels by scaling with the screen density and adding 0.5 so the
 * int cast rounds to nearest, e.g. 3 dp at density 2.625 gives 8.375, which becomes 8.
 */
package cn.org.bjca.livecheckplugin.util;

import android.content.Context;

public final class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private DisplayUtils() {
    }
}
