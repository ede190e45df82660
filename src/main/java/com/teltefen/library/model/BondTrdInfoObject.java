/*
 * Plain holder of seven string fields, each with a getter and a setter. There is no constructor
 * besides the default, so every field stays null until its setter runs. No value is parsed or
 * checked, and names such as fsje are kept as they stand.
 */
package com.teltefen.library.model;

public class BondTrdInfoObject {
    private String borrowtitle;
    private String fsje;
    private String sbrq;
    private String smcjg;
    private String smrjg;
    /**
     * status and typeid are strings too, so any comparison against codes has to be done as a
     * string comparison.
     */
    private String status;
    private String typeid;

    public String getFsje() {
        return fsje;
    }

    public void setFsje(String fsje) {
        this.fsje = fsje;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBorrowtitle() {
        return borrowtitle;
    }

    public void setBorrowtitle(String borrowtitle) {
        this.borrowtitle = borrowtitle;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getSbrq() {
        return sbrq;
    }

    public void setSbrq(String sbrq) {
        this.sbrq = sbrq;
    }

    public String getSmrjg() {
        return smrjg;
    }

    public void setSmrjg(String smrjg) {
        this.smrjg = smrjg;
    }

    public String getSmcjg() {
        return smcjg;
    }

    public void setSmcjg(String smcjg) {
        this.smcjg = smcjg;
    }
}
