package com.unionpay.uppay.util;

/**
 * What the flow does next after an engine answer. A result that carries no code (0) does nothing
 * more, which during init ends the payment.
 */
public enum OperationCode {
    OPERATION_DO_NOTHING(0),
    OPERATION_EXIT(1),
    OPERATION_PAYAMOUNT_LIMITED(2),
    OPERATION_UPGRADE_EXIT(3),
    OPERATION_INPUT_CARD_NUMBER(4),
    OPERATION_FETCH_VERFIY_CODE(5),
    OPERATION_INPUT_PASSWORD(6),
    OPERATION_INPUT_PHONENUM(7),
    OPERATION_INPUT_CREDITCARD_INFO(8);

    /**
     * QueryParams carries this number, so match on code rather than on the constant's position.
     */
    public final int code;

    OperationCode(int code) {
        this.code = code;
    }
}
