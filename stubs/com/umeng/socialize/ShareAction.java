// 替身：友盟分享 SDK 的 com.umeng.socialize.ShareAction。
// 本机没有装任何分享平台：share()/open() 对所选平台（open() 取面板第一项）先回调 onStart，再以“没有安装应用”回调 onError。
// 最近一次分享的平台与内容记在 lastShared()，测试从那里读分享面板上的东西。
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private Object media;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private static volatile String lastShared;

    /** 最近一次 open()/share()：平台列表与分享内容 */
    public static String lastShared() {
        return lastShared;
    }

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        report(platform);
    }

    public void open() {
        report(displayList == null || displayList.length == 0 ? null : displayList[0]);
    }

    private void report(final SHARE_MEDIA p) {
        lastShared = (displayList == null ? String.valueOf(platform) : java.util.Arrays.toString(displayList)) + " " + media;
        if (callback == null || p == null || media == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(p);
                callback.onError(p, new Throwable("没有安装应用"));
            }
        });
    }
}
