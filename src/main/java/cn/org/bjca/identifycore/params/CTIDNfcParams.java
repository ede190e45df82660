/*
 * Holds an integer code and a string value. A fresh instance reads as code 0 until setCode is
 * called, and value has no setter.
 */
package cn.org.bjca.identifycore.params;

/**
 * NFC读卡结果：code 0 成功，1 读卡失败，2 未找到网上副本，3 验签失败
 */
public class CTIDNfcParams {
    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }
}
