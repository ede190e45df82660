/*
 * Plain container for a result's status, message and value strings. It does no checking: comparing
 * status with "0x0000" and decoding the hex value are left to the reader.
 */
package cn.org.bjca.identifycore.params;

/**
 * 身份核验返回实体：status 为 "0x0000" 时成功，value 为加密后的十六进制串
 */
public class CtidReturnParams {
    private String status;
    private String message;
    private String value;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
