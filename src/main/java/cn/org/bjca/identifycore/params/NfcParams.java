/*
 * Wraps one string value that has a getter but no setter, so only reflective code can fill it.
 */
package cn.org.bjca.identifycore.params;

/**
 * NFC组件返回的版本信息
 */
public class NfcParams {
    private String value;

    public String getValue() {
        return value;
    }
}
