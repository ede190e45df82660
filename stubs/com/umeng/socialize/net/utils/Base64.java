// 替身：友盟分享 SDK 自带的 com.umeng.socialize.net.utils.Base64（标准 Base64 编码，不换行）。
package com.umeng.socialize.net.utils;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
