/*
 * Launch screen that quits the app when the signature check, dynamic-debug check or trace check
 * fails, and otherwise opens MainActivity. onCreate sends the splash-config request and, if
 * consent is not yet stored, shows the privacy dialog. Whether the request succeeds or fails,
 * handleMessage then runs checkAppUpdate. The update listener reaches showSplash either at once
 * (status 2) or one second later through POST_MESSAGE_UPDATE_LATER (status 3). showSplash either
 * starts a one-second countdown timer or enters at once. Skip, splash click, countdown end and
 * privacy acceptance all end in comeIntoApp, which is guarded by agreeScret and enteredApp.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.SecretTipDialog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.update.UpdateAgent;
import com.teltefen.zhelitou.update.UpdateInfo;
import com.teltefen.zhelitou.update.UpdateListener;
import com.jalvavio.util.BaiduStatHelper;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.SigntureUtil;
import com.jalvavio.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页：校验签名与调试状态，显示闪屏图片并检查更新后进入主界面
 */

public class InitActivity extends BaseActivity implements Handler.Callback {
    private ImageView img_splash;
    private Timer timer;
    private TextView tv_time;
    private TextView tv_skip;
    private LinearLayout layout_skip;
    private Handler mHandler = null;
    private String link = null;
    private String projectId = null;
    private String imageUrl = null;
    /**
     * Countdown length in seconds from the splash config; each TIMER_POST tick lowers it by one.
     */
    private int stayTime = 0;
    /**
     * Comes from the config's "skip" field and is cleared after the first skip click, so later
     * clicks do nothing.
     */
    private boolean canSkip = true;
    /**
     * Set only by a splash-image click; it makes comeIntoApp pass the project id and link to
     * MainActivity.
     */
    private boolean splashClick = false;
    private boolean agreeScret = false;
    /**
     * Set by the first comeIntoApp that starts MainActivity; a later call (the update check
     * answering after onSure, a timer tick) returns early.
     */
    private boolean enteredApp = false;

    private static final int GET_SPLASH_IMAGE_SUCCESS = 1000;
    private static final int GET_SPLASH_IMAGE_FAIL = 1001;
    private static final int TIMER_POST = 1002;
    private static final int POST_MESSAGE_UPDATE_LATER = 1003;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.initscreen);
        mContext = InitActivity.this;
        mHandler = new Handler(this);
        img_splash = (ImageView) findViewById(R.id.img_splash);
        layout_skip = (LinearLayout) findViewById(R.id.layout_skip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_skip = (TextView) findViewById(R.id.tv_skip);

        //检验应用签名
        if (!SigntureUtil.checkSign(getApplication())) {
            AppManager.getAppManager().AppExit(mContext);
        }

        //检测动态调试
        if (CommonUtil.checkDynamicDebug()) {
            AppManager.getAppManager().AppExit(mContext);
        }

        if (CommonUtil.isUnderTraced()) {
            AppManager.getAppManager().AppExit(mContext);
        }

        // The reply comes back on mHandler as GET_SPLASH_IMAGE_SUCCESS or GET_SPLASH_IMAGE_FAIL,
        // so handleMessage continues the launch flow.
        NetRequestMgr.requestAppServerGetSplashImage(mContext, mHandler, GET_SPLASH_IMAGE_SUCCESS,
                GET_SPLASH_IMAGE_FAIL, false);
        UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(mContext);
        agreeScret = userInfoMgr.getAgreeSecret();
        // The dialog runs alongside the splash request; until onSure sets agreeScret, every
        // comeIntoApp call returns early.
        if (!agreeScret) {
            TipsDailogUtil.showSecretTipDialog(mContext, new SecretTipDialog.OnClickListener() {
                // Saves consent and stops any running countdown, then enters at once instead of
                // waiting for the timer.
                public void onSure() {
                    agreeScret = true;
                    userInfoMgr.setAgreeSecret(agreeScret);
                    canceTimer();
                    comeIntoApp();
                }

                public void onCancel() {
                    AppManager.getAppManager().AppExit(mContext);
                }
            });
        }


    }

    /**
     * Needs an image URL from the config; without one there is nothing to show, so it enters the
     * app straight away.
     */
    private void showSplash() {
        if (!StringUtil.isNullOrEmpty(imageUrl)) {
            layout_skip.setVisibility(View.VISIBLE);
            layout_skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canSkip) {
                        canceTimer();
                        comeIntoApp();
                        canSkip = false;
                    }
                }
            });
            // When skipping is not allowed, the label is blank and the countdown shows "N秒"
            // instead.
            tv_skip.setText(canSkip ? "跳过" : "");


            timer = new Timer();
            // The task runs on the Timer's own thread, so it only posts TIMER_POST and lets the
            // main-thread handler touch the views. With zero delay the first tick fires at once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = TIMER_POST;
                    mHandler.sendMessage(message);
                }
            }, 0, 1000);

            img_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click counts only when the config gave a project id or link; otherwise the
                    // image does nothing.
                    if (!StringUtil.isNullOrEmpty(projectId) || !StringUtil.isNullOrEmpty(link)) {
                        splashClick = true;
                        canceTimer();
                        comeIntoApp();
                    }
                }
            });
        } else {
            comeIntoApp();
        }
    }

    public boolean handleMessage(Message message) {
        switch (message.what) {
            case GET_SPLASH_IMAGE_SUCCESS: {
                JSONObject jobj = JsonUtils.getItemFromHandleMessage(message);
                if (jobj == null) {
                    checkAppUpdate();
                    break;
                }
                // All fields come from the same JSON object; a null object skips them but still
                // runs the update check.
                imageUrl = jobj.getString("imge_url");
                link = jobj.getString("link");
                projectId = jobj.getString("project_id");
                String skip = jobj.getString("skip");
                String stayStr = jobj.getString("stay_time");
                // Only the exact string "1" allows skipping; any other value, null included, turns
                // it off.
                canSkip = "1".equals(skip) ? true : false;
                stayTime = NumberUtil.parseInt(stayStr);
                if (!StringUtil.isNullOrEmpty(imageUrl)) {
                    img_splash.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageFromUrl(mContext, imageUrl, img_splash);
                }
                checkAppUpdate();
                break;
            }
            case GET_SPLASH_IMAGE_FAIL: {
                checkAppUpdate();
                break;
            }
            // Worked example: with stayTime 3, ticks at 0 s, 1 s and 2 s show 2, 1, 0, and the
            // third tick enters the app. Entry therefore comes about stayTime − 1 seconds after
            // the timer starts.
            case TIMER_POST: {
                stayTime--;
                if (canSkip) {
                    tv_time.setText("" + stayTime);
                } else {
                    tv_time.setText(stayTime + "秒");
                }
                if (stayTime <= 0) {
                    canceTimer();
                    comeIntoApp();
                }
                break;
            }
            case POST_MESSAGE_UPDATE_LATER: {
                showSplash();
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    private void canceTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Only statuses 2 and 3 move on to the splash; for any other status the listener does nothing
     * here.
     */
    private void checkAppUpdate() {
        UpdateAgent.update(this);
        UpdateAgent.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateInfo updateInfo) {
                switch (updateStatus) {
                    case 2:
                        showSplash();
                        break;
                    case 3:
                        // Delays one second and then posts the message, so showSplash runs on the
                        // main thread.
                        mHandler.sendEmptyMessageDelayed(POST_MESSAGE_UPDATE_LATER, 1000);
                        break;
                }
            }
        });
    }

    /**
     * 进入APP
     */
    private void comeIntoApp() {
        // Returns early while the privacy dialog is still open. onSure calls this again after
        // acceptance. Returns early too once the app has been entered.
        if (!agreeScret || enteredApp)
            return;
        enteredApp = true;
        // Writes the "splash" preferences only when the installed versionCode differs from the
        // stored one. If package info is null, the empty string is stored.
        SharedPreferences sp = getSharedPreferences("splash", MODE_PRIVATE);
        PackageInfo info = CommonUtil.getPackageInfo(this);
        String localVersionCode = (info != null ? (info.versionCode + "") : "");
        String versionCode = sp.getString("versionCode", "");
        if (!localVersionCode.equals(versionCode)) {
            sp.edit().putString("versionCode", localVersionCode).commit();
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        if (splashClick) {
            intent.putExtra("splash_click_projectId", projectId);
            intent.putExtra("splash_click_link", link);
            // Joins the two values with "|" and blanks out empty parts. For example, projectId
            // "12" with no link gives "12|".
            String bannerInfo = (StringUtil.isNullOrEmpty(projectId) ? "" : projectId) + "|" +
                    (StringUtil.isNullOrEmpty(link) ? "" : link);
            bannerInfo = (StringUtil.isNullOrEmpty(projectId) && StringUtil.isNullOrEmpty(link)) ?
                    "未配置事件" : bannerInfo;
            BaiduStatHelper.statLaunchBanner(mContext, bannerInfo, CommonUtil.getCustid());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick is posted to the handler once the activity is gone.
        canceTimer();
    }
}
