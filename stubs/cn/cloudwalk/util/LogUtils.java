// 替身：云从活体检测 SDK 的 cn.cloudwalk.util.LogUtils（日志小工具）。
package cn.cloudwalk.util;

import android.util.Log;

public class LogUtils {
    public static String makeLogTag(String name) {
        return "cw_" + name;
    }

    public static void LOGI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
