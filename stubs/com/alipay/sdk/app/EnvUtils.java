// 替身：支付宝 SDK 的 com.alipay.sdk.app.EnvUtils（沙箱/正式环境开关，替身只记下来）。
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        SANDBOX, ONLINE
    }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }
}
