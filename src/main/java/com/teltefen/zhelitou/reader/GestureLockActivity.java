/*
 * Shows the gesture unlock screen, which compares each drawn pattern with the saved gesture
 * password and closes itself on a match. A miss counter kept in UserInfoMgr is reset on success
 * and raised on each miss. The fifth miss in a row opens a dialog that clears the saved pattern,
 * logs out and opens LoginActivity. A "forgot" link takes the same logout route, but it also
 * clears fingerprint data and closes every activity except the main one. The back key goes through
 * a double-press exit helper, and every other key is swallowed.
 */
package com.teltefen.zhelitou.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.DoubleClickExitHelper;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.GestureLockView;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.AnimationUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;

public class GestureLockActivity extends BaseActivity {
    private TextView gv_set_tip;
    private TextView gv_edit;
    private String id_2;
    private String title;
    private DoubleClickExitHelper mDoubleClickExitHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturelock_activity);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        // Read once at creation and given to the lock view as its key, so each draw is judged
        // against the pattern stored when the screen opened.
        final String curPwd = UserInfoMgr.getInstance(this).getFlingerPwd();

        gv_set_tip = (TextView)findViewById(R.id.gv_set_tip);
        gv_edit = (TextView) findViewById(R.id.gv_edit);
        String curHeadImg = UserInfoMgr.getInstance(this).getHeadIcon();
        // Only a non-empty stored icon replaces the layout's default image. The placeholder
        // drawable is set before the load call, so the view shows something while the URL is
        // fetched.
        if(!("").equals(curHeadImg)) {
            ImageView gv_imgHead = (ImageView) findViewById(R.id.gv_headicon);
            gv_imgHead.setImageResource(R.drawable.user);
            gv_imgHead.setTag(curHeadImg);
            ImageUtils.loadImageFromUrl(GestureLockActivity.this, curHeadImg, gv_imgHead);
        }
        Intent intent = getIntent();
        this.id_2 = intent.getStringExtra("id");
        this.title = intent.getStringExtra("title");
        GestureLockView gestureLockView = (GestureLockView)findViewById(R.id.gv);
        gestureLockView.setKey(curPwd);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean bSuccess) {
                boolean flag = false;
                if(bSuccess) {
                    flag = true;
                    // Resetting to 0 on a match means only consecutive misses count toward the
                    // limit of five.
                    UserInfoMgr.getInstance(GestureLockActivity.this).saveFlingerOrder(0);
                } else {
                    // The counter is persisted rather than held in a field, so it survives this
                    // activity being recreated. GestureLockEditActivity also resets it to 0 after
                    // saving a new pattern.
                    int iOrder = UserInfoMgr.getInstance(GestureLockActivity.this).getFlingerOrder() + 1;
                    UserInfoMgr.getInstance(GestureLockActivity.this).saveFlingerOrder(iOrder);
                    // Example: a stored count of 4 becomes 5 and opens the lockout dialog. A
                    // stored count of 2 becomes 3 and instead shows a tip with 5 - 3 = 2 tries
                    // left.
                    if(iOrder >= 5) {
                        TipsDailogUtil.showTipsDialog(GestureLockActivity.this, "您已连续5次输错手势密码，请登录后重新设置手势密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The saved pattern is cleared before logout, so after logging in
                                // the user has to set a new one, as the dialog text says.
                                UserInfoMgr.getInstance(GestureLockActivity.this).clearFlingerPwd();
                                CommonUtil.doLogout(GestureLockActivity.this);
                                Intent intent = new Intent(GestureLockActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        gv_set_tip.setVisibility(View.VISIBLE);
                        // The gv_error_tip3 format string takes one integer argument, the number
                        // of attempts left.
                        gv_set_tip.setText(String.format(getResources().getString(R.string.gv_error_tip3), 5 - iOrder));
                        AnimationUtil.shakeAnimation(gv_set_tip);
                    }
                }
                if(flag) {
                    finish(); //如果匹配成功则直接finish
                }
            }
        });

        gv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing. Only the positive button leaves the screen, and it does so
                // by logging out.
                TipsDailogUtil.showTipsDialog(GestureLockActivity.this, "忘记手势密码，需重新登录", new Tips2ButtonDailog.ButtonOnClickListener() {
                    @Override
                    public void onPositiveButtonClick(View v) {
                        UserInfoMgr.getInstance(GestureLockActivity.this).clearFlingerPwd();
                        // Unlike the five-miss path, forgetting the pattern also clears stored
                        // fingerprint data.
                        UserInfoMgr.getInstance(GestureLockActivity.this).clearFingerprint();
                        CommonUtil.doLogout(GestureLockActivity.this);
                        Intent intent = new Intent(GestureLockActivity.this, LoginActivity.class);
                        GestureLockActivity.this.startActivity(intent);
                        // The five-miss path finishes only this screen. This path closes every
                        // activity except the main one through AppManager.
                        AppManager.getAppManager().finishAllExcludeMain();
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                    }
                }, "确定", "取消");
            }
        });
    }

    /**
     * Returning true for non-back keys marks them as handled, so they never reach the default key
     * handling. Back is handed to the double-press exit helper instead of closing this lock screen
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return true;
    }
}
