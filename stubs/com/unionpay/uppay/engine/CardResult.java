// 替身：银联支付插件的支付引擎（见 PayEngine）取 SD 卡列表时填写的结果：失败的信息和下一步的操作码。
package com.unionpay.uppay.engine;

public final class CardResult {
    private String errMessage;
    private int operationCode;

    void set(String errMessage, int operationCode) {
        this.errMessage = errMessage;
        this.operationCode = operationCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
