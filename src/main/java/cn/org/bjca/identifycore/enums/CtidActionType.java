/*
 * Names the two request actions the identity API accepts: certificate application and authorized
 * login.
 */
package cn.org.bjca.identifycore.enums;

public enum CtidActionType {
    /**
     * 申请证书
     */
    CERT_ACTION,
    /**
     * 授权登录
     */
    AUTH_ACTION
}
