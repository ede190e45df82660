/*
 * Runs at process start. It keeps the application context in a static field, copies endpoint and
 * client settings from AppSecretMgr into SdkUtil's static fields, registers a push notification
 * click handler, and records the app version name. Code that reads these statics sees them set
 * only after onCreate has run.
 */
package com.teltefen.zhelitou;

import android.app.Application;
import android.content.Context;

import com.jalvavio.util.AppSecretMgr;
import com.teltefen.event.UmengPushProcessor;
import com.teltefen.library.util.SdkUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 应用入口：保存全局Context，并把AppSecretMgr中的配置写入SdkUtil
 */
public class ZhelitouApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line runs, and getUmengPushAgent depends on it too.
        context = getApplicationContext();

        AppSecretMgr secret = new AppSecretMgr();
        SdkUtil.CLIENTID = secret.getAppClientId();
        SdkUtil.CLIENTSECRET = secret.getAppClientSecret();
        SdkUtil.ACCESSTOKENURL = secret.getKoauthToken();
        SdkUtil.REQUESTAPIURL = secret.getKoauthURL() + "rest.json";
        SdkUtil.FILESERVERURL = secret.getFileServerURL();
        SdkUtil.APPSERVERURL = secret.getAppServerURL();
        SdkUtil.WAP_ROOT = secret.getAppServerURL();
        SdkUtil.ZJEX_WAP_ROOT = secret.getAppServerURL() + "zjex/index.do";
        SdkUtil.MAINTAINING_URL = secret.getMaintainingURL();
        SdkUtil.PAY_DEBUG = secret.getPayDebugger();
        // 点开推送通知时按消息打开对应页面
        getUmengPushAgent().setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                new UmengPushProcessor(context).processPushMessage(msg);
            }
        });
        try {
            // A failure here is only printed, and VERSIONNAME keeps whatever value it had before.
            SdkUtil.VERSIONNAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static PushAgent getUmengPushAgent() {
        return PushAgent.getInstance(context);
    }
}
