/*
 * Collects the verified identity details, transaction ID, mode code, card and auth data, reader
 * version, auth code and photo into one result object. Gson serialises it and the result is
 * encrypted for the caller, so the field names form the JSON keys.
 */
package cn.org.bjca.identifycore.params;

import android.content.Context;

/**
 * 核验结果数据，以Gson序列化后加密返回给调用方
 */
public class SdkData {
    private String name;
    private String idNumber;
    private String validFrom;
    private String validEnd;
    private String transId;
    private String authMode;
    private String idCardAuthData;
    private String cardReaderVersion;
    private String authCode;
    private String photoData;

    /**
     * The Context argument is ignored; every field starts null until its setter runs.
     */
    public SdkData(Context context) {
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

    /**
     * transId, idCardAuthData, cardReaderVersion, authCode and photoData have setters only, so
     * their values are seen only through serialisation.
     */
    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setIdCardAuthData(String idCardAuthData) {
        this.idCardAuthData = idCardAuthData;
    }

    public void setCardReaderVersion(String cardReaderVersion) {
        this.cardReaderVersion = cardReaderVersion;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }
}
