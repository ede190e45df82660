/*
 * Carries the minimum and maximum auction base prices as strings, stored exactly as passed, with
 * no parsing and no range check.
 */
package com.teltefen.library.model;

/**
 * 解析最小竞拍底价和最大竞拍底价
 */
public class AuctionBasePrice {
    private String minauctionbaseprice;
    private String maxauctionbaseprice;

    /**
     * The minimum comes first; both arguments are strings, so swapping them compiles without any
     * error.
     */
    public AuctionBasePrice(String minauctionbaseprice, String maxauctionbaseprice) {
        this.minauctionbaseprice = minauctionbaseprice;
        this.maxauctionbaseprice = maxauctionbaseprice;
    }

    public String getMaxauctionbaseprice() {
        return maxauctionbaseprice;
    }

    public void setMaxauctionbaseprice(String maxauctionbaseprice) {
        this.maxauctionbaseprice = maxauctionbaseprice;
    }

    public String getMinauctionbaseprice() {
        return minauctionbaseprice;
    }

    public void setMinauctionbaseprice(String minauctionbaseprice) {
        this.minauctionbaseprice = minauctionbaseprice;
    }
}
