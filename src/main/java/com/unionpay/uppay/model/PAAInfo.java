/*
 * Holds the merchant's order, parsed from the paydata query string, and answers each field by
 * name; the field getters give null until setOrder has run. The paying card's unique id is kept
 * apart from the order and is set once a card is registered (InputView.proceed).
 */
package com.unionpay.uppay.model;

import android.net.Uri;

/**
 * The merchant's order, from the "paydata" extra: a URL query string of the fields below, e.g.
 * {@code type=Purchase&orderId=2024050100001&transAmount=10000&...}, amounts in fen.
 */
public final class PAAInfo {
    /**
     * Starts as the empty URI, which has no query, so every field getter returns null before
     * setOrder.
     */
    private Uri order = Uri.EMPTY;
    private boolean useTestUrl;
    private String accountUniqueID;

    public void setOrder(String payData, boolean useTestUrl) {
        // The scheme and host prefix make a hierarchical URI, so getQueryParameter can read the
        // pay data's fields.
        this.order = Uri.parse("uppay://order?" + payData);
        this.useTestUrl = useTestUrl;
    }

    private String get(String field) {
        // Gives the first value when a field repeats, with percent escapes decoded, and null when
        // the field is absent.
        return order.getQueryParameter(field);
    }

    public boolean isUseTestUrl() {
        return useTestUrl;
    }

    public String getType() {
        return get("type");
    }

    public String getSubmitTime() {
        return get("submitTime");
    }

    public String getOrderId() {
        return get("orderId");
    }

    public String getTransAmount() {
        return get("transAmount");
    }

    public String getSignature() {
        return get("signature");
    }

    public String getMerchantId() {
        return get("merchantId");
    }

    public String getMerchantName() {
        return get("merchantName");
    }

    public String getTerminalId() {
        return get("terminalId");
    }

    public String getSpId() {
        return get("spId");
    }

    public String getAccountNumber2() {
        return get("accountNumber2");
    }

    public String getContentProvide() {
        return get("contentProvide");
    }

    public String getServiceInfo() {
        return get("serviceInfo");
    }

    public String getOrderContent() {
        return get("orderContent");
    }

    public String getSysProvide() {
        return get("sysProvide");
    }

    public String getMerchantRemainingAmount() {
        return get("merchantRemainingAmount");
    }

    /** The unique id of the card this order is paid with, as the engine knows it. */
    public String getAccountUniqueID() {
        // This is not read from the pay data, so it stays null until setAccountUniqueID is called.
        return accountUniqueID;
    }

    public void setAccountUniqueID(String accountUniqueID) {
        this.accountUniqueID = accountUniqueID;
    }
}
