/*
 * String constants that pair two broadcast action names with event-type values; nothing here sends
 * or receives a broadcast.
 */
package com.teltefen.zhelitou.common;

/**
 * Description: 系统中Broadcast action常量
 */
public class BroadcastConstants {


    /**
     * 我要推荐给好友时 点击微信扫一扫
     */
    public static final String ACTION_RECOMMEND = "com.zhelitou.recommend";
    /**
     * Event-type value paired with ACTION_RECOMMEND; it is a separate string from the action name.
     */
    public static final String EVENT_TYPE_RECOMMEND_OPEN_SACN = "event_type_recommend_open_sacn";

    /**
     * 自动投资 微信提交成功后 进行广播通知
     */
    public static final String ACTION_WECHATCONFIG = "com.zhelitou.wechatconfig";
    public static final String EVENT_TYPE_WECHATCONFIG_AUTH_SUCCESS = "event_type_wechatconfig_auth_success";

}
