/*
 * Mutable holder for a card's name, ID number and validity start and end dates, all unvalidated
 * strings. It is Serializable so it can travel as an intent extra. No serialVersionUID is
 * declared, so the JVM computes one from the class shape, and changing the fields changes that ID.
 */
package cn.org.bjca.identifycore.params;

import java.io.Serializable;

/**
 * 身份证信息（姓名、号码、有效期），经 Intent 传递
 */
public class OCRParams implements Serializable {
    private String name;
    private String IDnumber;
    private String startDate;
    private String endDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIDnumber() {
        return IDnumber;
    }

    public void setIDnumber(String IDnumber) {
        this.IDnumber = IDnumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
