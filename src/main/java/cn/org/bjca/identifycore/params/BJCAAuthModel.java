/*
 * Holds caller-supplied identity details: ID number, name, validity dates and certificate info.
 * validFrom and certInfo have getters but no setters, so in this class they stay null unless
 * reflection-based code such as Gson fills them.
 */
package cn.org.bjca.identifycore.params;

/**
 * 调用方传入的用户身份信息
 */
public class BJCAAuthModel {
    private String idNumber;
    private String name;
    private String validFrom;
    private String validEnd;
    private String certInfo;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public String getCertInfo() {
        return certInfo;
    }
}
