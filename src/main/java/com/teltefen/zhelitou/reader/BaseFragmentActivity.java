/*
 * Base for fragment-hosting screens that adds shared lifecycle behaviour: registration in an
 * app-wide activity stack, a light status bar, an optional floating button, and screenshot
 * detection through two media-store observers. The observers are built once in onCreate on a
 * private background looper, registered in onResume, unregistered in onStop, and their
 * HandlerThread is quit in onDestroy. Permission results with request codes 1 and 2 resume the
 * pending work of the internal or external observer. onResume also restores an app-active flag and
 * may show the lock screen, and onStop clears that flag once the app leaves the foreground.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.umeng.message.PushAgent;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.MetaDataUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.LockManager;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.ScreenShotShareHelper;

public class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;


    private ScreenShotShareHelper.MediaContentObserver mInternalObserver, mExternalObserver;

    private HandlerThread mHandlerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content view is set; subclasses call
        // setContentView after super.onCreate, so the no-title window is already in place by then.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        // Runs after mContext is assigned, because both observers are built with it.
        initScreenObserver();

        PushAgent.getInstance(this).onAppStart();

        // Exact class comparison: subclasses of MainActivity still get the white status bar mode,
        // and only MainActivity itself is skipped.
        if (getClass() != MainActivity.class) {
            StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        }

        String activityName = getClass().getSimpleName();
        boolean FloatingView_Enable = MetaDataUtil.isFloatingViewEnable(mContext);
        Log.d("name", "name=" + activityName + ",FloatingView_Enable=" + FloatingView_Enable);
        // The floating button is added only when the metadata flag enables it and the activity's
        // simple name is not InitActivity; it is created with the application context, so it is
        // not bound to this activity.
        if (!"InitActivity".equals(activityName) && FloatingView_Enable) {
            FloatingView.get().add(getApplicationContext());
            FloatingView.get().listener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {

                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    // Tapping the floating button closes every activity tracked by AppManager.
                    AppManager.getAppManager().finishAllActivity();
                }
            });
        }
    }

    private void initScreenObserver() {

        // Each instance starts its own HandlerThread, so observer callbacks run off the main
        // thread; onDestroy quits it.
        mHandlerThread = new HandlerThread("Screenshot_Observer");
        mHandlerThread.start();
        Handler mHandler = new Handler(mHandlerThread.getLooper());
        mInternalObserver = new ScreenShotShareHelper.MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler,
                mContext);
        mExternalObserver = new ScreenShotShareHelper.MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler,
                mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 belongs to the internal observer and code 2 to the external one; each case does
        // nothing without a pending change, asks for storage permission again when the first
        // result is missing or denied, and otherwise handles the change.
        switch (requestCode) {
            case 1:
                if (!mInternalObserver.isHasChange()) {
                    return;
                }
                if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionUtils.askForPermission(mContext, "截屏分享功能需要开启存储权限");
                    return;
                }
                mInternalObserver.doHandleMediaContentChange();
                break;
            case 2:
                if (!mExternalObserver.isHasChange()) {
                    return;
                }
                if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionUtils.askForPermission(mContext, "截屏分享功能需要开启存储权限");
                    return;
                }
                mExternalObserver.doHandleMediaContentChange();
                break;
        }
    }

    private void registerContentObserver() {
        try {
            // Unregistering first keeps an observer from being registered twice when onResume runs
            // again; any failure is only logged.
            unregisterContentObserver();

            // notifyForDescendants is false, so only changes reported on these exact URIs reach
            // the observers.
            getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterContentObserver() {
        try {
            getContentResolver().unregisterContentObserver(mInternalObserver);
            getContentResolver().unregisterContentObserver(mExternalObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop moves the shared floating view onto whichever
        // activity is currently visible.
        FloatingView.get().attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // If the content view has no first child yet, the resulting exception is logged and
            // the rest of onResume still runs.
            ViewGroup contentView = findViewById(android.R.id.content);
            View mChildView = contentView.getChildAt(0);
            mChildView.setFitsSystemWindows(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        registerContentObserver();
        // Only the first resume after the app was marked inactive sets the flag back and shows the
        // lock screen; later resumes skip this while the flag stays true.
        if (!CommonUtil.isActive()) {
            CommonUtil.setActive(true);
            LockManager.showLock(this);
        }

        if (CommonUtil.isUnderTraced()) {
            AppManager.getAppManager().AppExit(mContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();


        // The flag is cleared only when the app has no foreground activity, so moving between its
        // own screens does not bring the lock back on the next resume.
        if (!CommonUtil.isAppOnForeground(getApplicationContext())) {
            CommonUtil.setActive(false);
        }

        FloatingView.get().detach(this);
        unregisterContentObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
        mHandlerThread.quit();

    }




}
