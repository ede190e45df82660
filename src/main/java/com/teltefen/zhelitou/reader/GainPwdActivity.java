/*
 * A recover-login-password form. The user enters a mobile number and requests an SMS code. The
 * server reply gives the number the code was sent to and whether an ID card number is also
 * required; "1" reveals the ID field. A shared TextWatcher re-checks the required fields after
 * every edit and greys out or enables the confirm button. Confirm runs its validations in a fixed
 * order, then sends the reset request with the new password DES-encrypted, and success returns to
 * login. An image-captcha reply path shows the captcha dialog and requests the SMS code after OK.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.BitmapCodeDialogUtil;
import com.teltefen.library.view.BitmapCodeDialog;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.IDCard;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.TimerButton;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

/**
 * 找回登录密码
 *
 */
public class GainPwdActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Handler what-codes passed to NetRequestMgr and matched in handleMessage.
     */
    private static final int APPSERVER_GET_PHONE_CODE_FINDPWD_SUCCESS = 1000; // 短信验证码成功
    private static final int APPSERVER_GET_PHONE_CODE_FINDPWD_ERROR = 1001; // 短信验证码失败
    private static final int RESET_PWD_SUCCESS = 1002; // 修改登录密码成功
    private static final int RESET_PWD_ERROR = 1003; // 修改登录密码失败
    private static final int VALICODE_SUCCESS = 1006;// 图形验证码成功
    private static final int VALICODE_ERROR = 1007;// 图形验证码失败
    private EditText et_mobile;
    private EditText et_phone_code;
    private EditText et_identity_card;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private LinearLayout layout_identity_card;
    private TimerButton btn_code;
    private Button btn_confirm;
    private ImageView iv_new_eye;
    private ImageView iv_confirm_eye;
    private RelativeLayout rl_new_eye;
    private RelativeLayout rl_confirm_eye;
    /**
     * true means the password text is hidden; each tap flips the flag and passes it to
     * CommonUtil.changeEyes.
     */
    private boolean isNewEyeClose = true;    // 设置密码为可显示与不可显示的默认状态，默认为不可显示
    private boolean isConfirmEyeClose = true;// 设置密码为可显示与不可显示的默认状态，默认为不可显示
    private Context mContext;
    private Handler mHandler;
    /**
     * Cleared before every SMS request and set only from a successful reply, so confirm can tell a
     * code was obtained for the number now entered.
     */
    private String phonenum = ""; //短信验证码手机号
    /**
     * "1" makes the ID card field both visible and required; it is reset to "0" before every SMS
     * request.
     */
    private String has_certificateno = "0"; //短信验证码是否检验身份证号
    /**
     * A single watcher shared by all five inputs, so any edit re-evaluates the confirm button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            processSubmitBtn();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gain_pwd);
        mContext = this;
        mHandler = new Handler(this);
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("找回登录密码");
        findViewById(R.id.btn_Back).setOnClickListener(this);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_phone_code = (EditText) findViewById(R.id.et_phone_code);
        et_identity_card = (EditText) findViewById(R.id.et_identity_card);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        layout_identity_card = (LinearLayout) findViewById(R.id.layout_identity_card);
        btn_code = (TimerButton) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        iv_new_eye = (ImageView) findViewById(R.id.iv_new_eye);
        iv_confirm_eye = (ImageView) findViewById(R.id.iv_confirm_eye);
        // 设置显示密码按钮
        rl_new_eye = (RelativeLayout) findViewById(R.id.rl_new_eye);
        rl_new_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNewEyeClose = !isNewEyeClose;
                CommonUtil.changeEyes(et_new_pwd, iv_new_eye, isNewEyeClose);
            }
        });
        // 设置显示密码按钮
        rl_confirm_eye = (RelativeLayout) findViewById(R.id.rl_confirm_eye);
        rl_confirm_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmEyeClose = !isConfirmEyeClose;
                CommonUtil.changeEyes(et_confirm_pwd, iv_confirm_eye, isConfirmEyeClose);
            }
        });

        //一开始按钮设置为不可点击
        btn_confirm.setClickable(false);
        // The button starts disabled and grey because every field is empty at this point.
        btn_confirm.setBackgroundResource(R.drawable.bg_corner_gray);
        et_mobile.addTextChangedListener(textWatcher);
        et_phone_code.addTextChangedListener(textWatcher);
        et_identity_card.addTextChangedListener(textWatcher);
        et_new_pwd.addTextChangedListener(textWatcher);
        et_confirm_pwd.addTextChangedListener(textWatcher);
    }

    //校验是否可以提交
    private void processSubmitBtn() {
        // Only emptiness is checked here; format and match checks wait for the confirm tap.
        boolean isChecked = validateRequiredItem();//必填项是否空判断
        if (isChecked) {//提交所有信息时
            btn_confirm.setClickable(true);
            btn_confirm.setBackgroundResource(R.drawable.selector_button_login);
        } else {
            btn_confirm.setClickable(false);
            btn_confirm.setBackgroundResource(R.drawable.bg_corner_gray);
        }
    }

    //必填项是否空判断
    private boolean validateRequiredItem() {
        if (StringUtil.isNullOrEmpty(et_mobile.getText().toString())) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(et_phone_code.getText().toString())) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(et_new_pwd.getText().toString())) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(et_confirm_pwd.getText().toString())) {
            return false;
        }
        // The ID card counts only when the last SMS reply set has_certificateno to "1". With "0",
        // an empty ID field still lets this return true.
        if (StringUtil.isNullOrEmpty(et_identity_card.getText().toString()) && "1".equals(has_certificateno)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case APPSERVER_GET_PHONE_CODE_FINDPWD_SUCCESS: // 短信验证码
                JSONObject jsonObjVcode = JsonUtils.getItemFromHandleMessage(msg);
                if (jsonObjVcode != null) {
                    ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送成功");
                    // The countdown starts only when the success reply carries data; a null item
                    // is reported as a send failure.
                    btn_code.startTimer();
                    phonenum = jsonObjVcode.getString("phoneNum");
                    has_certificateno = jsonObjVcode.getString("has_certificateno");
                    // The SMS reply may have changed whether the ID field is required without any
                    // text edit, so the button state is recomputed here.
                    processSubmitBtn();
                    if ("1".equals(has_certificateno)) {
                        layout_identity_card.setVisibility(View.VISIBLE);
                    } else {
                        layout_identity_card.setVisibility(View.GONE);
                    }
                } else {
                    ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送失败");
                }
                break;
            case APPSERVER_GET_PHONE_CODE_FINDPWD_ERROR: // 短信验证码
                if (msg.obj != null) {
                    // The error payload, when present, is assumed to be the message String itself.
                    ToastCommom.createToastConfig().toastShow(mContext, null, (String) msg.obj);
                } else {
                    ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送失败!");
                }
                break;

            case VALICODE_SUCCESS: // 图形验证码获取成功
                Bundle bundle = msg.getData();
                // "items" holds a JSONArray; only its first element's imgUrl and sessionId are
                // used.
                JSONArray res = (JSONArray) bundle.getSerializable("items");
                if (res != null && res.size() > 0) {
                    JSONObject json = res.getJSONObject(0);//获取验证码图片
                    String imgUrl = json.getString("imgUrl");
                    String sessionId = json.getString("sessionId");
                    // The number is captured when the dialog opens, so the SMS request goes to
                    // that value even if the field is edited while the dialog is showing.
                    final String phone = et_mobile.getText().toString().trim();

                    BitmapCodeDialogUtil.showBitmapCodeDialog(mContext, imgUrl, sessionId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the OK button sends the SMS request; the state is reset first,
                            // just as in getSecurityCode.
                            if (which == BitmapCodeDialog.BT_OK) {
                                //验证图形验证码成功,获取短信验证码结果
                                phonenum = "";
                                has_certificateno = "0";
                                NetRequestMgr.requestAppServerGetPhoneCodeFindPwd(mContext, phone, mHandler, APPSERVER_GET_PHONE_CODE_FINDPWD_SUCCESS, APPSERVER_GET_PHONE_CODE_FINDPWD_ERROR);
                            }
                        }
                    });
                }
                break;

            case VALICODE_ERROR:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取图形验证码失败");
                break;

            case RESET_PWD_SUCCESS:
                TipsDailogUtil.showTipsDialog(mContext, "密码重置成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // CLEAR_TOP reuses a LoginActivity already on the back stack and removes
                        // the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                break;

            case RESET_PWD_ERROR:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "密码重置失败");
                break;
        }
        // Returns false for every message.
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_Back) {
            finish();
        } else if (viewId == R.id.btn_code) {
            //获取手机短信验证码
            getSecurityCode();

        } else if (viewId == R.id.btn_confirm) {
            final String mobile = et_mobile.getText().toString().trim();//手机号码
            JSONObject jsonRet = CommonUtil.validateMobilePhone(mobile);//手机号码验证
            final String phone_code = et_phone_code.getText().toString().trim();
            // Every lowercase x becomes X before the ID is verified and sent.
            final String identity_card = et_identity_card.getText().toString().trim().replace("x", "X");
            String new_pwd = et_new_pwd.getText().toString().trim();
            String confirm_pwd = et_confirm_pwd.getText().toString().trim();

            // The checks run in order, and the first failure shows its dialog and stops.
            if (!jsonRet.getBoolean("success")) {
                TipsDailogUtil.showTipsDialog(mContext, jsonRet.getString("msg"), null);
                return;
            }
            if (StringUtil.isNullOrEmpty(phone_code)) {
                TipsDailogUtil.showTipsDialog(mContext, "请输入手机验证码", null);
                return;
            }
            if (StringUtil.isNullOrEmpty(phonenum)) {
                TipsDailogUtil.showTipsDialog(mContext, "请先获取手机验证码", null);
                return;
            }
            // The code must belong to the number now typed. For example, if the code went to one
            // number and the field was then changed, the two no longer match and the reset is
            // refused.
            if (!phonenum.equals(mobile)) {
                TipsDailogUtil.showTipsDialog(mContext, "输入的手机号和接收验证码的手机号不一致", null);
                return;
            }
            // Both ID checks apply only when the server asked for an ID card.
            if ("1".equals(has_certificateno) && StringUtil.isNullOrEmpty(identity_card)) {
                TipsDailogUtil.showTipsDialog(mContext, "请输入身份证号码", null);
                return;
            }
            if ("1".equals(has_certificateno) && !new IDCard().verify(identity_card)) {
                TipsDailogUtil.showTipsDialog(mContext, "请输入正确身份证号码", null);
                return;
            }
            // The password rule is RegisterActivity.checkPassword. The confirm value gets only an
            // emptiness check and must then equal the new password exactly, after trimming.
            if (!RegisterActivity.checkPassword(new_pwd)) {
                TipsDailogUtil.showTipsDialog(mContext, "请输入6~16位包含字母和数字密码", null);
                return;
            }
            if (StringUtil.isNullOrEmpty(confirm_pwd)) {
                TipsDailogUtil.showTipsDialog(mContext, "请输入确认密码", null);
                return;
            }
            if (!new_pwd.equals(confirm_pwd)) {
                TipsDailogUtil.showTipsDialog(mContext, "请输入一致的密码", null);
                return;
            }

            // identity_card is sent even when it was not required, and may then be empty. Only the
            // password is encrypted, with Des.strEnc; the other fields are sent as entered.
            NetRequestMgr.requestAppServerResetPwd(mContext, mobile, phone_code, identity_card, Des.strEnc(new_pwd), mHandler, RESET_PWD_SUCCESS, RESET_PWD_ERROR);
        }
    }

    //获取手机短信验证码
    private void getSecurityCode() {
        final String mobile = et_mobile.getText().toString().trim();//手机号码
        JSONObject jsonRet = CommonUtil.validateMobilePhone(mobile);//手机号码验证
        // Uses the same mobile validation as confirm, so no request goes out for a number that
        // confirm would reject.
        if (!jsonRet.getBoolean("success")) {
            TipsDailogUtil.showTipsDialog(mContext, jsonRet.getString("msg"), null);
            return;
        }

        //获取短信验证码
        phonenum = "";
        has_certificateno = "0";
        NetRequestMgr.requestAppServerGetPhoneCodeFindPwd(mContext, mobile, mHandler, APPSERVER_GET_PHONE_CODE_FINDPWD_SUCCESS, APPSERVER_GET_PHONE_CODE_FINDPWD_ERROR);
    }

    @Override
    protected void onDestroy() {
        // Lets the countdown button tidy up before the activity goes away. The null check covers
        // the case where onCreate never assigned it.
        if (btn_code != null) btn_code.onDestroy();
        super.onDestroy();
    }
}
