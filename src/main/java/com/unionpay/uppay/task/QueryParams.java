package com.unionpay.uppay.task;

/**
 * What a task hands from its background work to the screen: whether it failed, the message and
 * the operation code that picks the next view.
 */
public final class QueryParams {
    private boolean error = false;
    private String message = null;
    /**
     * 0 is OPERATION_DO_NOTHING, so a result never given a code leads nowhere.
     */
    private int operationCode = 0;

    public QueryParams() {
    }

    /**
     * Once set, the error cannot be cleared.
     */
    public void setError() {
        error = true;
    }

    public boolean hasError() {
        return error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
