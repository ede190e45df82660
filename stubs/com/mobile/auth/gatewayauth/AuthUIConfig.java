// 替身：阿里云号码认证 SDK 的授权页配置 com.mobile.auth.gatewayauth.AuthUIConfig（替身没有授权页，只收下各项设置）。
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    public static class Builder {
        public Builder setNavColor(int color) { return this; }
        public Builder setNavTextSize(int size) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setSwitchAccTextSize(int size) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }

        /**
         * The config returned holds none of the values given to the setters above.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
