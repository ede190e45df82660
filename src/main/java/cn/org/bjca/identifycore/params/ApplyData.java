/*
 * Carries the app name and version, two component versions and the mode code sent when a
 * verification starts. It has setters only, because Gson reads the fields reflectively when
 * CtidUtils.encryptToHex serialises it. Fields never set stay null, and Gson's default setting
 * leaves null fields out of the JSON.
 */
package cn.org.bjca.identifycore.params;

/**
 * 初始化核验时提交的申请数据（以Gson序列化后加密）
 */
public class ApplyData {
    private String appName;
    private String appVersion;
    private String authCodeControlVersion;
    private String cardReaderVersion;
    private String authMode;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthCodeControlVersion(String authCodeControlVersion) {
        this.authCodeControlVersion = authCodeControlVersion;
    }

    public void setCardReaderVersion(String cardReaderVersion) {
        this.cardReaderVersion = cardReaderVersion;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }
}
