/*
 * Mutable holder for the identity details used during verification, together with a transaction ID
 * and a random number. Every field has a getter and setter, and none is validated or defaulted, so
 * each stays null until set.
 */
package cn.org.bjca.identifycore.params;

/**
 * 核验流程内部使用的用户信息，含服务端下发的 transId 与 randomNumber
 */
public class BJCAAuthModelImpl {
    /**
     * transId and randomNumber have no format check; they match the two keys of the CtidFinalInfo
     * JSON that CtidCrypto.decryptInfo produces.
     */
    private String transId;
    private String randomNumber;
    private String certInfo;
    private String name;
    private String idNumber;
    /**
     * The validity dates are plain strings with no date parsing, so whatever format the source
     * uses is carried through unchanged.
     */
    private String validFrom;
    private String validEnd;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }
}
