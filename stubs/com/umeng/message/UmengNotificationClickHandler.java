// 替身：友盟推送 SDK 的 com.umeng.message.UmengNotificationClickHandler（用户点开一条推送通知时，SDK 把消息交给它）。
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
