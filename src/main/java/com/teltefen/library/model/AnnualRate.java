/*
 * Holds a minimum and a maximum annual rate as strings, stored as given, with no parsing and no
 * check that the minimum is not above the maximum.
 */
package com.teltefen.library.model;

public class AnnualRate {
    private String minannualrate;
    private String maxannualrate;

    public AnnualRate(String minannualrate, String maxannualrate) {
        this.minannualrate = minannualrate;
        this.maxannualrate = maxannualrate;
    }

    public String getMaxannualrate() {
        return maxannualrate;
    }

    public void setMaxannualrate(String maxannualrate) {
        this.maxannualrate = maxannualrate;
    }

    public String getMinannualrate() {
        return minannualrate;
    }

    public void setMinannualrate(String minannualrate) {
        this.minannualrate = minannualrate;
    }
}
