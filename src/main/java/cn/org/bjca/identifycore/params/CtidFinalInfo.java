/*
 * Holds the values CtidCrypto.decryptInfo yields; BJCAIdentifyAPI.actionCtidIdentify reads its
 * transId and randomNumber. Every field is a String with no default, so each getter returns null
 * until its setter is called.
 */
package cn.org.bjca.identifycore.params;

/**
 * @Description : 返回的信息
 */

public class CtidFinalInfo {
    private String errorCode;
    private String errorMessage;
    private String type;
    private String randomNumber;
    /**
     * transId and randomNumber are the two values actionCtidIdentify copies into the auth model.
     */
    private String transId;
    private String duid;
    private String result;
    private String resultMessage;
    /**
     * ctidIndex, ctidBody and ctidName are only stored, returned and printed here.
     */
    private String ctidIndex;
    private String ctidBody;
    private String ctidName;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getDuid() {
        return duid;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getCtidIndex() {
        return ctidIndex;
    }

    public void setCtidIndex(String ctidIndex) {
        this.ctidIndex = ctidIndex;
    }

    public String getCtidBody() {
        return ctidBody;
    }

    public void setCtidBody(String ctidBody) {
        this.ctidBody = ctidBody;
    }

    public String getCtidName() {
        return ctidName;
    }

    public void setCtidName(String ctidName) {
        this.ctidName = ctidName;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order, each in quotes. A null field prints as the
        // text null inside the quotes, for example errorCode='null', so an unset field looks the
        // same as the literal string null.
        return "CtidFinalInfo{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", type='" + type + '\'' +
                ", randomNumber='" + randomNumber + '\'' +
                ", transId='" + transId + '\'' +
                ", duid='" + duid + '\'' +
                ", result='" + result + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", ctidIndex='" + ctidIndex + '\'' +
                ", ctidBody='" + ctidBody + '\'' +
                ", ctidName='" + ctidName + '\'' +
                '}';
    }
}
