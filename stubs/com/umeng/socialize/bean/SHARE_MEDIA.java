// 替身：友盟分享 SDK 的 com.umeng.socialize.bean.SHARE_MEDIA（代码用到的分享平台及其面板图标名）。
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("umeng_socialize_wechat"),
    WEIXIN_CIRCLE("umeng_socialize_wxcircle"),
    WEIXIN_FAVORITE("umeng_socialize_fav"),
    QQ("umeng_socialize_qq"),
    QZONE("umeng_socialize_qzone"),
    SINA("umeng_socialize_sina");

    private final String icon;

    SHARE_MEDIA(String icon) {
        this.icon = icon;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mIcon = icon;
        return platform;
    }
}
