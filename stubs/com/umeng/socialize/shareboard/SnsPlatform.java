// 替身：友盟分享 SDK 的 com.umeng.socialize.shareboard.SnsPlatform（只保留面板图标的 drawable 名）。
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mIcon;
}
