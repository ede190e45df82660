// 替身：友盟推送 SDK 的 com.umeng.message.PushAgent（本机没有推送通道）。
// 别名和标签存在本安装的 SharedPreferences 里，回调按这份状态作答；点开通知交给应用设的点击回调。
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

public class PushAgent {
    private final SharedPreferences prefs;
    private static volatile UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        prefs.edit().putString("alias_" + aliasType, alias).commit();
        // The callback runs at once on the caller's thread; the SDK answers after its server
        // replies.
        callBack.onMessage(true, "");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean had = alias != null && alias.equals(prefs.getString("alias_" + aliasType, null));
        if (had) {
            prefs.edit().remove("alias_" + aliasType).commit();
        }
        callBack.onMessage(had, had ? "" : "别名不存在");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** 用户点开一条推送通知（本机没有通知通道，由测试代替）：SDK 以应用的 Context 把消息交给点击回调 */
    public static void clickNotification(Context context, UMessage msg) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context.getApplicationContext(), msg);
        }
    }

    public TagManager getTagManager() {
        return new TagManager(prefs);
    }
}
