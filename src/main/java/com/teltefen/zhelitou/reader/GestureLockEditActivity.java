/*
 * Records a new gesture password by running one GestureLockView through a short sequence of draws,
 * driven by the "source" extra from GesturePwdActivity. For first setup, the user draws a pattern
 * of at least 4 characters, and the view's key is then set to it, so bSuccess on the next draw
 * means the confirmation matched. For a change, the first draw must equal the stored pattern
 * (case-insensitive). That draw also becomes the key, the next draw becomes the new key without
 * being checked, and a third draw must match it. The boolean fields track which step the user is
 * on. A confirmed match saves the pattern, resets the miss counter, shows a toast and finishes.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.GestureLockPreView;
import com.teltefen.library.view.GestureLockView;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.AnimationUtil;

public class GestureLockEditActivity extends BaseActivity {
    private GestureLockView gv;
    private int source; //1000:设置手势密码 1001：编辑手势密码
    private TextView gv_set_tip;
    private GestureLockPreView gv_pre;
    /**
     * Stays true until the first accepted draw of at least 4 characters. In change mode that first
     * accepted draw is the one that verified the old pattern.
     */
    private boolean gvOne = true;
    /**
     * Used only in change mode, for the draw that sets the new pattern.
     */
    private boolean gvTwo = true;
    /**
     * Stays true until a draw equals the stored pattern. After that the old pattern is never
     * checked again.
     */
    private boolean gvTest = true;
    public static String USER_GV_ORDER = "user_gv_order";
    public static String USER_PWD_KEY = "USER_PWD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturelock_edit_activity);
        // A missing extra gives -1, which matches neither mode. The tip then keeps its layout
        // text, the listener takes no branch, and the screen never finishes on its own.
        this.source = getIntent().getIntExtra("source", -1);
        gv_set_tip = (TextView)findViewById(R.id.gv_set_tip);
        if(this.source == GesturePwdActivity.GvFirstSet) {
            gv_set_tip.setText(getResources().getString(R.string.gv_set_tip));
        } else if(this.source == GesturePwdActivity.GvReSet) {
            gv_set_tip.setText(getResources().getString(R.string.gv_set_tip1));
        }

        gv_pre = (GestureLockPreView)findViewById(R.id.gv_pre);
        gv = (GestureLockView)findViewById(R.id.gv);
        // An empty key is used until the first accepted draw supplies a real one. The first-step
        // branches do not look at bSuccess.
        gv.setKey("");
        gv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean bSuccess) {
                String curKey = gv.getCurKey();
                // Fetched on every draw but used only for the change-mode check against the old
                // pattern.
                String flingerPwd = UserInfoMgr.getInstance(GestureLockEditActivity.this).getFlingerPwd();
                boolean flag = false; //是否完成
                if(GestureLockEditActivity.this.source == GesturePwdActivity.GvFirstSet) {
                    // The length check covers the key string, so a key shorter than 4 characters
                    // is rejected at every step, including confirmation.
                    if(curKey != null && curKey.length() >= 4){
                        if(gvOne) {
                            gvOne = false;
                            gv.setKey(curKey);
                            gv_pre.setKey(curKey);
                            gv_set_tip.setText(getResources().getString(R.string.gv_set_tip3));
                            gv_set_tip.setTextColor(getResources().getColor(R.color.cc222_library_black));
                        } else {
                            // The key now holds the first draw, so bSuccess here means the two
                            // draws matched.
                            if (bSuccess) {
                                flag = true;
                                UserInfoMgr.getInstance(GestureLockEditActivity.this).saveFlingerPwd(curKey);
                                // Resetting the counter gives GestureLockActivity a fresh five
                                // tries with the new pattern.
                                UserInfoMgr.getInstance(GestureLockEditActivity.this).saveFlingerOrder(0);
                                ToastCommom.createToastConfig().toastShow(GestureLockEditActivity.this, null, "手势密码设置成功");
                            } else {
                                // On a mismatch gvOne stays false, so later draws keep being
                                // compared with the same first pattern.
                                gv_set_tip.setText(R.string.gv_error_tip2);
                                gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
                                AnimationUtil.shakeAnimation(gv_set_tip);
                            }
                        }
                    } else {
                        gv_set_tip.setText(getResources().getString(R.string.gv_error_tip));
                        gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
                        AnimationUtil.shakeAnimation(gv_set_tip);
                    }
                } else if(GestureLockEditActivity.this.source == GesturePwdActivity.GvReSet) {
                    // While gvTest is true, a null key or any draw that differs from the stored
                    // pattern is refused, and the next draw is checked against the stored pattern
                    // again.
                    if(gvTest && (curKey == null || !curKey.equalsIgnoreCase(flingerPwd))){//第一次原始密码等同于原始手势密码
                        gv_set_tip.setText(getResources().getString(R.string.gv_error_tip4));
                        gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
                        AnimationUtil.shakeAnimation(gv_set_tip);
                    } else {
                        gvTest = false;
                        if(curKey != null && curKey.length() >= 4) {
                            if(gvOne) {
                                gvOne = false;
                                gv.setKey(curKey);
                                gv_pre.setKey(curKey);
                                gv_set_tip.setText(getResources().getString(R.string.gv_set_tip2));
                                gv_set_tip.setTextColor(getResources().getColor(R.color.cc222_library_black));
                            } else if(gvTwo) {
                                gvTwo = false;
                                gv.setKey(curKey);
                                gv_pre.setKey(curKey);
                                gv_set_tip.setText(getResources().getString(R.string.gv_set_tip3));
                                gv_set_tip.setTextColor(getResources().getColor(R.color.cc222_library_black));
                            } else {
                                // Third stage: bSuccess is true only if this draw matched the key
                                // set by the previous draw.
                                if (bSuccess) {
                                    flag = true;
                                    UserInfoMgr.getInstance(GestureLockEditActivity.this).saveFlingerPwd(curKey);
                                    UserInfoMgr.getInstance(GestureLockEditActivity.this).saveFlingerOrder(0);
                                    ToastCommom.createToastConfig().toastShow(GestureLockEditActivity.this, null, "手势密码修改成功");
                                } else {
                                    gv_set_tip.setText(R.string.gv_error_tip2);
                                    gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
                                    AnimationUtil.shakeAnimation(gv_set_tip);
                                }
                            }
                        } else {
                            gv_set_tip.setText(getResources().getString(R.string.gv_error_tip));
                            gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
                            AnimationUtil.shakeAnimation(gv_set_tip);
                        }
                    }
                }
                // flag is set only on a confirmed and saved pattern. Every other outcome keeps the
                // screen open for another draw.
                if(flag) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
