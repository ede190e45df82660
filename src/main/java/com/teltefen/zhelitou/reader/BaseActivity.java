/*
 * Base screen that registers itself with AppManager while alive and shares a process-wide active
 * flag through CommonUtil. onStop clears the flag when the app leaves the foreground, and the next
 * onResume sets it again and shows the lock screen.
 */
package com.teltefen.zhelitou.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.LockManager;
import com.teltefen.library.util.AppManager;

/**
 * 普通界面的基类：登记到AppManager，回到前台时显示锁屏
 */
public class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!CommonUtil.isActive()) {
            CommonUtil.setActive(true);
            LockManager.showLock(this);
        }

        // Checked on every resume. When it reports true, the whole app is exited through
        // AppManager.
        if (CommonUtil.isUnderTraced()) {
            AppManager.getAppManager().AppExit(mContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!CommonUtil.isAppOnForeground(getApplicationContext())) {
            CommonUtil.setActive(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
