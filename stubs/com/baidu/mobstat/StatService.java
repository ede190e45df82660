// 替身：百度移动统计 SDK 的 com.baidu.mobstat.StatService（不上报，只把事件记进日志）。
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {
    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Log.i("StatService", "event " + eventId + " label=" + label + " acc=" + acc + " " + attributes);
    }
}
