/*
 * A settings screen that switches fingerprint unlock on or off. Turning the switch off clears the
 * saved flag at once. Turning it on takes several steps: check that fingerprint is available, ask
 * for the trade password, validate it on the server, then run a fingerprint scan. Only a
 * successful scan saves the flag. Network results arrive as Handler messages in handleMessage, as
 * does the customer's phone number, which is masked for display in the password dialog.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.library.view.TradePwdDialog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.FingerprintHelper;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class FingerprintPwdActivity extends BaseActivity implements Handler.Callback {

    /**
     * These what-codes are handed to NetRequestMgr and matched in handleMessage. There is no case
     * for GetCustUserNameError, so a failed lookup just leaves mobiletel as "".
     */
    private static final int GetCustUserNameSuccess = 1002;//客户姓名查询成功
    private static final int GetCustUserNameError = 1003;//客户姓名查询失败
    private static final int CheckPwdSuccess = 1004;//交易密码校验成功
    private static final int CheckPwdError = 1005;//交易密码校验失败

    private Context mContext;

    private Handler mHandler;

    /**
     * Stays "" until the name lookup returns, so a password dialog opened before that shows an
     * empty number.
     */
    private String mobiletel = "";//客户手机号码

    private UserInfoMgr userInfoMgr;

    private FingerprintHelper fingerprintHelper;//指纹识别

    private ToggleButton tbSwitcher;//开关切换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_pwd);
        mContext = this;
        mHandler = new Handler(this);
        PageHeaderUtil.setHeadText(mContext, "指纹解锁");
        PageHeaderUtil.backOnClick(mContext);
        userInfoMgr = UserInfoMgr.getInstance(mContext);
        String custID = userInfoMgr.getCustID();

        // Must run before the switch listener can fire, because that listener calls
        // fingerprintHelper.isAvailable().
        initFingerprint();

        // 客户姓名查询
        NetRequestMgr.requestKoauthGetCustUserName(mContext, custID, mHandler, GetCustUserNameSuccess, GetCustUserNameError, false);

        tbSwitcher = (ToggleButton) findViewById(R.id.tbSwitcher);

        // 开关点击操作
        tbSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the click listener runs, isChecked already holds the new state.
                boolean isToggleOn = tbSwitcher.isChecked();
                if (!isToggleOn) {
                    userInfoMgr.clearFingerprint();
                } else {
                    //判断指纹是否可用
                    JSONObject json = fingerprintHelper.isAvailable();
                    // isAvailable returns a JSON object with "success" and "msg". On failure the
                    // switch is set back off and the message is shown.
                    if (!json.getBoolean("success")) {
                        tbSwitcher.setChecked(false);
                        TipsDailogUtil.showTipsDialog(mContext, json.getString("msg"), null);
                        return;
                    }
                    // The switch stays checked while the dialog and requests are pending. Each
                    // failure path unchecks it, and only a successful scan persists the setting.
                    TipsDailogUtil.showTradePwdDialog(mContext, mobiletel, new TradePwdDialog.OnClickListener() {

                        @Override
                        public void onClick(String tradePwd, int type) {
                            if (type == TradePwdDialog.BT_OK) {//点击"确定"按钮
                                // The server check reports back as CheckPwdSuccess or
                                // CheckPwdError in handleMessage.
                                NetRequestMgr.requestKoauthValidPwd(mContext, userInfoMgr.getCustID(), tradePwd, mHandler, CheckPwdSuccess, CheckPwdError, true);
                            } else if (type == TradePwdDialog.BT_CANCEL) {//点击“取消”按钮
                                tbSwitcher.setChecked(false);
                            }
                        }
                    }, "确定", "取消");
                }
            }
        });

        // 获取指纹开启状态
        boolean fingerprintState = userInfoMgr.getFingerprint();
        // setChecked does not invoke the OnClickListener, so restoring the saved state here does
        // not start the enabling flow.
        tbSwitcher.setChecked(fingerprintState);
    }

    /**
     * 初始化指纹
     */
    private void initFingerprint() {
        fingerprintHelper = new FingerprintHelper(mContext, new FingerprintHelper.FingerprintListener() {
            @Override
            public void onCancelAuthenticate() {
                // A cancelled scan sets the switch back off so it matches the unsaved setting.
                tbSwitcher.setChecked(false);
            }

            @Override
            public void onAuthenticationError(int errMsgId, String errString) {
                // Error code 5 is ignored silently; any other error shows errString or the
                // fallback text.
                if (errMsgId == 5) {
                    return;
                }
                if (StringUtil.isNullOrEmpty(errString)) {
                    errString = "开启失败";
                }
                TipsDailogUtil.showTipsDialog(mContext, errString, null);
            }

            @Override
            public void onAuthenticationSucceeded() {
                // This is the only place the enabled state is saved.
                ToastCommom.createToastConfig().toastShow(mContext, null, "开启成功");
                //验证返回成功后，保存指纹开启状态
                userInfoMgr.saveFingerprint(true);
            }

            @Override
            public void onAuthenticationFailed() {

            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GetCustUserNameSuccess:// 客户姓名查询成功
                JSONObject jsonResObj = JsonUtils.getItemFromHandleMessage(msg);
                if (jsonResObj != null) {
                    // A null mobile field is normalised to "" so the length check below cannot
                    // throw.
                    mobiletel = jsonResObj.getString("mobile");
                }
                if (mobiletel == null) {
                    mobiletel = "";
                }
                // Numbers of 11 or more characters keep their first 3 and last 4 characters, for
                // example 13812345678 becomes 138****5678. Shorter values are shown unmasked.
                if (mobiletel.length() >= 11) {
                    String haed = mobiletel.substring(0, 3);
                    String tailing = mobiletel.substring(mobiletel.length() - 4, mobiletel.length());
                    mobiletel = haed + "****" + tailing;
                }
                break;
            //校验成功
            case CheckPwdSuccess:
                // The password was accepted, so the fingerprint scan now runs; enabling completes
                // in onAuthenticationSucceeded.
                fingerprintHelper.authenticate();
                break;

            case CheckPwdError:
                // The switch is unchecked and the server's failure message, or "验证失败", is shown.
                tbSwitcher.setChecked(false);
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "验证失败");
                break;
        }

        // Returns true for every message, including ones with no matching case.
        return true;
    }
}
