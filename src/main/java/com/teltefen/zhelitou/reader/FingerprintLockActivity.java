/*
 * A lock screen that only fingerprint authentication or an explicit fallback can dismiss. onCreate
 * shows the stored head icon, labels the fallback link, and builds the FingerprintHelper. onResume
 * starts a scan and onPause closes the helper's dialog, so scanning restarts each time the screen
 * comes back. A successful scan finishes the activity. The fallback link opens the gesture lock if
 * a gesture password is stored; otherwise it forces logout and a fresh login.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.DoubleClickExitHelper;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.RoundImageView;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.FingerprintHelper;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.StringUtil;

/**
 * 指纹解锁
 */
public class FingerprintLockActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    private UserInfoMgr userInfoMgr;
    private TextView tv_change;
    private LinearLayout layout_fingerprint;

    private RoundImageView rimg_headicon;//头像

    /**
     * Created in initFingerprint at the end of onCreate; onResume, onPause and onClick all
     * dereference it, so it must be built before onResume runs.
     */
    private FingerprintHelper fingerprintHelper;//指纹识别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_lock);
        this.mContext = this;
        this.userInfoMgr = UserInfoMgr.getInstance(mContext);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        tv_change = (TextView) findViewById(R.id.tv_change);
        layout_fingerprint = (LinearLayout) findViewById(R.id.layout_fingerprint);
        rimg_headicon = (RoundImageView) findViewById(R.id.rimg_headicon);
        String headIcon = userInfoMgr.getHeadIcon();
        // Only when a head icon URL is stored: the default user image is shown first, the URL is
        // kept as the view's tag, and the image is then loaded from that URL.
        if (!"".equals(headIcon)) {
            rimg_headicon.setImageResource(R.drawable.user);
            rimg_headicon.setTag(headIcon);
            ImageUtils.loadImageFromUrl(mContext, headIcon, rimg_headicon);
        }
        tv_change.setOnClickListener(this);
        layout_fingerprint.setOnClickListener(this);
        // The label follows the same stored-gesture-password check that onClick uses to pick the
        // fallback, so the two checks must stay in step.
        if (!"".equals(userInfoMgr.getFlingerPwd())) {
            tv_change.setText("通过手势密码解锁");
        } else {
            tv_change.setText("通过登录密码解锁");
        }
        initFingerprint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //启动扫描指纹
        fingerprintHelper.authenticate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fingerprintHelper.closeDialog();
    }

    /**
     * 初始化指纹
     */
    private void initFingerprint() {
        fingerprintHelper = new FingerprintHelper(mContext, new FingerprintHelper.FingerprintListener() {
            @Override
            public void onCancelAuthenticate() {

            }

            @Override
            public void onAuthenticationError(int errMsgId, String errString) {
                // Error code 5 returns without any dialog; every other error shows errString, or a
                // generic failure text when it is null or empty.
                if (errMsgId == 5) {
                    return;
                }
                if (StringUtil.isNullOrEmpty(errString)) {
                    errString = "验证失败";
                }
                TipsDailogUtil.showTipsDialog(mContext, errString, null);
            }

            @Override
            public void onAuthenticationSucceeded() {
                //验证通过
                finish();
            }

            @Override
            public void onAuthenticationFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout_fingerprint) {//启动扫描指纹
            // Lets the user retry a scan by hand after an error or a failed attempt.
            fingerprintHelper.authenticate();
        } else if (viewId == R.id.tv_change) {//切换解锁方式
            if (!"".equals(userInfoMgr.getFlingerPwd())) {
                // A stored gesture password means the gesture lock can replace this screen; this
                // one finishes so Back cannot return to it.
                Intent intent = new Intent(mContext, GestureLockActivity.class);
                mContext.startActivity(intent);
                finish();
            } else {
                // With no gesture password, the only way past the lock is a full re-login.
                // Confirming clears the gesture and fingerprint settings, logs out, opens login
                // and finishes every activity except the main one. Cancel leaves the lock in
                // place.
                TipsDailogUtil.showTipsDialog(mContext, "登录密码解锁，需重新登录", new Tips2ButtonDailog.ButtonOnClickListener() {
                    @Override
                    public void onPositiveButtonClick(View v) {
                        userInfoMgr.clearFlingerPwd();
                        userInfoMgr.clearFingerprint();
                        CommonUtil.doLogout(mContext);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        AppManager.getAppManager().finishAllExcludeMain();
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {

                    }
                }, "确定", "取消");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the double-click exit helper, so the lock is never simply dismissed.
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        // Every non-Back key is consumed here.
        return true;
    }

}
