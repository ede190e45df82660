/*
 * Opens the fingerprint or gesture lock screen over the given Activity when the stored user
 * settings ask for one, and returns whether it did. The context must be an Activity, because its
 * class is read through a cast.
 */
package com.jalvavio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.reader.FingerprintLockActivity;
import com.teltefen.zhelitou.reader.GestureLockActivity;
import com.teltefen.zhelitou.reader.InitActivity;
import com.teltefen.zhelitou.reader.SplashActivity;
import com.teltefen.zhelitou.update.UpdateDialogActivity;

/**
 * 应用锁UI展示
 */
public class LockManager {

    /**
     * 应用锁展示
     * @return 是否展示了锁
     */
    public static boolean showLock(Context context){

        Class currentClass = ((Activity)context).getClass();
        // Startup, update and lock screens are skipped, so a lock never opens over another lock
        // screen or over those screens.
        if(currentClass == InitActivity.class){
            return false;
        }
        if(currentClass == SplashActivity.class){
            return false;
        }
        if(currentClass == UpdateDialogActivity.class){
            return false;
        }
        if(currentClass == FingerprintLockActivity.class){
            return false;
        }
        if(currentClass == GestureLockActivity.class){
            return false;
        }

        UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(context);
        // Fingerprint wins when both locks are set. The gesture lock opens only when fingerprint
        // is off and getFlingerPwd returns something other than an empty string.
        if(userInfoMgr.getFingerprint()){
            context.startActivity(new Intent(context, FingerprintLockActivity.class));
            return true;
        }else if(!"".equals(userInfoMgr.getFlingerPwd())){
            context.startActivity(new Intent(context, GestureLockActivity.class));
            return true;
        }
        return false;
    }
}
