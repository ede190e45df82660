/*
 * Supplies configuration strings such as client ids, secrets, URLs, log settings and a charset
 * through native instance methods, with no Java bodies. The native library is loaded once in the
 * static initializer, before any instance can call them. Every getter returns a String, including
 * those named for timeouts, so callers needing numbers must convert them.
 */
package com.jalvavio.util;

/**
 * 密钥管理类
 */
public class AppSecretMgr
{


    static{
        // If the library cannot be found, UnsatisfiedLinkError is thrown while the class
        // initializes, and no getter can be used.
        System.loadLibrary("AppSecret");
    }

    /**
     * 客户端Id
     */
    public native String getAppClientId();

    /**
     * 客户端Secret
     */
    public native String getAppClientSecret();

    /**
     * 服务器端Id
     */
    public native String getAppServerClientId();

    /**
     * 服务器端Secret
     */
    public native String getAppServerClientSecret();

    /**
     * 授权重定向地址
     */
    public native String getRedirectUri();

    /**
     * 授权范围
     */
    public native String getScope();


    public native String getPayDebugger();

    public native String getLog();

    public native String getAppServerURL();

    public native String getMaintainingURL();

    public native String getFileServerURL();

    public native String getLogDirectory();

    public native String getKoauthURL();

    public native String getKoauthAuthorize();

    public native String getKoauthLogout();

    public native String getKoauthToken();

    public native String getConnectTimeOut();

    public native String getReadTimeOut();

    public native String getDefaultChaeset();
}
