/*
 * libAppSecret: native getters of com.jalvavio.util.AppSecretMgr for this build.
 * The server base URL is read at each call from the Java system property
 * "zhelitou.server" (default http://127.0.0.1:8080); the other values are fixed settings.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define DEFAULT_BASE "http://127.0.0.1:8080"

/* Returns BASE + suffix, BASE being System.getProperty("zhelitou.server", DEFAULT_BASE). */
static jstring base_url(JNIEnv *env, const char *suffix)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
            (*env)->NewStringUTF(env, "zhelitou.server"), (*env)->NewStringUTF(env, DEFAULT_BASE));
    const char *base = (*env)->GetStringUTFChars(env, value, NULL);
    char buf[1024];
    snprintf(buf, sizeof buf, "%s%s", base, suffix);
    (*env)->ReleaseStringUTFChars(env, value, base);
    return (*env)->NewStringUTF(env, buf);
}

#define URL_GETTER(name, suffix) \
    JNIEXPORT jstring JNICALL Java_com_jalvavio_util_AppSecretMgr_##name(JNIEnv *env, jobject thiz) \
    { return base_url(env, suffix); }

#define VALUE_GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_jalvavio_util_AppSecretMgr_##name(JNIEnv *env, jobject thiz) \
    { return (*env)->NewStringUTF(env, value); }

URL_GETTER(getKoauthURL, "/kingdom/")
URL_GETTER(getKoauthToken, "/kingdom/oauth2/token")
URL_GETTER(getKoauthAuthorize, "/kingdom/oauth2/authorize")
URL_GETTER(getKoauthLogout, "/kingdom/oauth2/logout")
URL_GETTER(getAppServerURL, "/wap/")
URL_GETTER(getMaintainingURL, "/wap/maintaining.html")
URL_GETTER(getFileServerURL, "/fs")

VALUE_GETTER(getAppClientId, "zltandroid")
VALUE_GETTER(getAppClientSecret, "zlt-local-secret")
VALUE_GETTER(getAppServerClientId, "zltserver")
VALUE_GETTER(getAppServerClientSecret, "zlt-local-server-secret")
VALUE_GETTER(getRedirectUri, "oob")
VALUE_GETTER(getScope, "read")
VALUE_GETTER(getPayDebugger, "0")
VALUE_GETTER(getLog, "0")
VALUE_GETTER(getLogDirectory, "zhelitou/log")
VALUE_GETTER(getConnectTimeOut, "10000")
VALUE_GETTER(getReadTimeOut, "30000")
VALUE_GETTER(getDefaultChaeset, "UTF-8")
