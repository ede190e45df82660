package com.unionpay.uppay.model;

/**
 * A bank card: its index in the card list, name, number (id), type ("DebitCard", "CreditCard" or
 * "PrepaidCard"), logo file and the unique id the engine knows it by.
 */
public final class BankCardInfo {
    private int index;
    private String name;
    private String id;
    private String type;
    private String logoPath;
    private String uniqueID;

    /**
     * Leaves index 0 and every text field null.
     */
    public BankCardInfo() {
    }

    public BankCardInfo(int index, String name, String id, String type, String logoPath, String uniqueID) {
        this.index = index;
        this.name = name;
        this.id = id;
        this.type = type;
        this.logoPath = logoPath;
        this.uniqueID = uniqueID;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Only the number and the unique id can change after construction.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the logoPath given to the constructor.
     */
    public String getLogoImageFileName() {
        return logoPath;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }
}
