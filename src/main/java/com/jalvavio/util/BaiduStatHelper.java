/*
 * Sends custom events to Baidu Mobile Stats, tagging each with a "custid" attribute; the banner
 * helper fixes the event id and uses the link as the label.
 */
package com.jalvavio.util;

import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

public class BaiduStatHelper {

    public static void statLaunchBanner(Context ctx, String bannerLink, String custId) {
        statEvent(ctx, "launch_banner", bannerLink, custId);
    }

    public static void statEvent(Context ctx, String eventId, String eventLabel, String custId) {
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("custid", custId);
            // Each call records one occurrence. A null custId is stored in the HashMap as is. Any
            // exception is logged and swallowed, so the caller never sees it.
            StatService.onEvent(ctx, eventId, eventLabel, 1, attributes);
        } catch (Exception e) {
            Log.e("zhelitou", "百度统计事件报错", e);
        }
    }
}
