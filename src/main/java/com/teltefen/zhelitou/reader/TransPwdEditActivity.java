/*
 * Changes the trade password by taking the old password, the new one and a confirmation. Each
 * field has an eye icon that switches it between masked and visible numeric input. Submit runs
 * validate, then passes the customer number and the Des.strEnc forms of the trimmed new and old
 * passwords to NetRequestMgr, along with mHandler and the UPDATE_SUCCESS/UPDATE_FAIL codes.
 * handleMessage shows the outcome. After a success, confirming the dialog sets
 * TransPwdActivity.RESULT_CODE_SUCCESS and finishes, which makes the calling TransPwdActivity
 * close as well.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;

import com.teltefen.library.util.Des;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

public class TransPwdEditActivity extends BaseActivity implements Callback, OnClickListener {
    private static final int UPDATE_FAIL = 0;
    private static final int UPDATE_SUCCESS = 1;

    private Context mContext;
    private Handler mHandler;
    private UserInfoMgr userInfoMgr;

    private EditText trade_password, trade_password0, trade_password_old;
    private Button trade_password_submit;

    private Drawable drawableOpen; // R.drawable.eye_open
    private Drawable drawableClose; // R.drawable.eye_close

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_pwd_edit);
        mContext = this;
        mHandler = new Handler(this);
        userInfoMgr = UserInfoMgr.getInstance(mContext);

        PageHeaderUtil.setHeadText(mContext, "修改交易密码");
        PageHeaderUtil.backOnClick(mContext);

        trade_password_old = (EditText) findViewById(R.id.trade_password_old);
        trade_password = (EditText) findViewById(R.id.trade_password);
        trade_password0 = (EditText) findViewById(R.id.trade_password0);
        trade_password_submit = (Button) findViewById(R.id.trade_password_submit);

        trade_password_submit.setOnClickListener(this);

        drawableOpen = getResources().getDrawable(R.drawable.eye_open);
        // Bounds are required because setCompoundDrawables draws using the drawable's own bounds;
        // without them the icons would have zero size.
        drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(), drawableOpen.getMinimumHeight());
        drawableClose = getResources().getDrawable(R.drawable.eye_close);
        drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());

        setEditTextOnTouch(trade_password_old);
        setEditTextOnTouch(trade_password);
        setEditTextOnTouch(trade_password0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The listener only acts when the field has a right-hand compound drawable (index 2 of
     * getCompoundDrawables), so fields without an icon are unaffected.
     */
    private void setEditTextOnTouch(final EditText et) {
        et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable d = et.getCompoundDrawables()[2];
                if (d == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A tap counts as hitting the icon when x lies within the icon's width inside the
                // right padding. For example, with width 600, padding 20 and a 48-pixel icon, taps
                // with x above 532 toggle the field.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - d.getIntrinsicWidth()) {
                    if (et.getInputType() == InputType.TYPE_CLASS_NUMBER) {// 当前显示明文
                        et.setCompoundDrawables(null, null, drawableClose, null);
                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    } else {
                        et.setCompoundDrawables(null, null, drawableOpen, null);
                        et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case UPDATE_FAIL:
                // An empty-string obj is treated like null and falls back to the default failure
                // text.
                if (msg.obj != null && !"".equals(msg.obj)) {
                    TipsDailogUtil.showTipsDialog(mContext, "" + msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "修改失败", null);
                }
                break;
            case UPDATE_SUCCESS:
                TipsDailogUtil.showTipsDialog(mContext, "交易密码修改成功", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the code that TransPwdActivity.onActivityResult checks before
                        // finishing itself.
                        setResult(TransPwdActivity.RESULT_CODE_SUCCESS);
                        finish();
                    }
                });
                break;

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_password_submit:
                // validate sees the raw text, while the request below receives trimmed values. So
                // "123456 " fails validation as seven characters.
                String old = this.trade_password_old.getText().toString();
                String newPwd = trade_password.getText().toString();
                String confirmPwd = trade_password0.getText().toString();
                if (validate(old, newPwd, confirmPwd)) {
                    NetRequestMgr.requestKauthUpdComTradePassword(mContext, userInfoMgr.getCustNo(), Des.strEnc(newPwd.trim()), Des.strEnc(old.trim()), mHandler, UPDATE_SUCCESS, UPDATE_FAIL, true);
                }
                break;
        }

    }

    /**
     * Checks run in order, and the first failure shows a single tip and returns false. Lengths are
     * checked, but digits are not. The confirmation's length is never checked on its own, because
     * it must equal the six-character new password.
     */
    private boolean validate(String old, String newPwd, String confirmPwd) {
        if (StringUtil.isNullOrEmpty(old)) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入原交易密码", null);
            return false;
        }
        if (StringUtil.isNullOrEmpty(newPwd)) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入新交易密码", null);
            return false;
        }

        if (StringUtil.isNullOrEmpty(confirmPwd)) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入确认交易密码", null);
            return false;

        }

        if (old.length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "密码必须为6位数字", null);
            return false;
        }

        if (newPwd.length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "新密码必须为6位数字", null);
            return false;
        }

        // The comparison is exact on untrimmed text, so "123456" and "123456 " do not match.
        if (!newPwd.equals(confirmPwd)) {
            TipsDailogUtil.showTipsDialog(mContext, "两次输入的密码不一致", null);
            return false;
        }
        return true;
    }

}
