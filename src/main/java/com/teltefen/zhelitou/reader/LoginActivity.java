/*
 * Runs the sign-in screen, where the user logs in with a username and password, with a phone
 * number and SMS code, or with one-tap auto login over mobile data. Clicks check the input and
 * start a LoginTask or a network request, and each one reports back through mHandler using its own
 * success and fail codes, which handleMessage routes. A successful login triggers a safe-status
 * request, and its fields feed afterLogin. afterLogin either shows a follow-up prompt or calls
 * returnPage, which opens the caller-supplied return screen and finishes. Intent extras decide the
 * modal layout and where Back and success go, while loginType decides which fields are checked and
 * which request the login button sends.
 */
package com.teltefen.zhelitou.reader;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.DoubleClickExitHelper;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.TimerButton;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.autologin.AutoLoginListener;
import com.teltefen.zhelitou.other.autologin.AutoLoginRegisterHelper;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.RegisterFastActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private TextView regist;
    private Button login;
    private ImageView iv_eye;

    private EditText username;
    private EditText password;
    private UserInfoMgr userInfoMgr;
    /**
     * Created first in onCreate with this activity as the callback. Every request and LoginTask
     * posts its outcome here, so it must exist before any request is sent.
     */
    private Handler mHandler = null;
    /**
     * Each request is given a success/fail pair from these codes, so handleMessage can tell them
     * apart. The values must stay distinct from one another.
     */
    private static final int SEND_LOGIN_SMSCODE_SUCCESS = 1000;
    private static final int SEND_LOGIN_SMSCODE_FAIL = 1001;
    private static final int LOGIN_SUCCESS = 1002;                          //登录成功
    private static final int LOGIN_FAIL = 1003;                             //登录失败
    private static final int GET_LOGIN_SMS_TIMES_SUCCESS = 1004;			// 查询常登地登陆次数成功
    private static final int GET_LOGIN_SMS_TIMES_FAIL = 1005;				// 查询常登地登陆次数失败
    private static final int GET_SAFE_STATUS_SUCCESS = 1006;			// 获取安全状态码成功
    private static final int GET_SAFE_STATUS_FAIL = 1007;				// 获取安全状态码失败

    /**
     * Read from the "is_modal" extra. Only the string "1" makes the screen modal (see isModal);
     * null or any other value means a full page.
     */
    private String is_modal = null;
    public static final String LOGIN_TYPE_PASSWORD = "password";
    public static final String LOGIN_TYPE_PHONECODE = "phonecode";
    /**
     * Starts in password mode and is changed only by switchLoginType. validateRequiredItem,
     * setTv_login_typeText and onClick all branch on it.
     */
    private String loginType = LOGIN_TYPE_PASSWORD;

    private LinearLayout layout_password_login, layout_phonecode_login;
    private TimerButton timerbtn_get_phone_code;
    private EditText et_phone, et_phone_code;
    private TextView tv_login_type;
    private CheckBox cb_rember_username, cb_rember_phone;
    /**
     * Filled from the SMS-code response. Phone-code login refuses to proceed while it is empty, so
     * the user must request a code on this screen before logging in.
     */
    private String appno = "";
    /**
     * Flipped by the eye icon and passed to CommonUtil.changeEyes. It starts as true, the closed
     * state.
     */
    private boolean isEyeClose = true;

    /**
     * onActivityResult matches this code and then calls returnPage.
     */
    private static final int REQUEST_CODE_TO_BINDCARD_TIP = 100;

    /**
     * The return class and its extras are used by returnPage after login, and the from class and
     * its extras by goBack. When a class is null or empty, nothing is opened and the screen only
     * finishes.
     */
    private String returnActivityClass = "";
    private String fromActivityClass = "";
    private Bundle returnActivityExtra = null;
    private Bundle fromActivityExtra = null;
    /**
     * Used only in modal mode, where it handles the Back key.
     */
    private DoubleClickExitHelper mDoubleClickExitHelper;

    /**
     * One watcher is shared by all four input fields, so any edit in either mode re-evaluates the
     * login button.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            processSubmitBtn();
        }
    };

    /**
     * Obtained in initAutoLogin during onCreate, before the auto-login button can be clicked;
     * startAutoLogin depends on it.
     */
    private AutoLoginRegisterHelper autoHelper;
    private Button btn_auto_login;

    /**
     * Enables the button and switches it to the active background when validateRequiredItem
     * passes, and otherwise makes it gray and unclickable. For example, in password mode with
     * username "a" and an empty password, the button is gray.
     */
    private void processSubmitBtn() {
        if (validateRequiredItem()) {
            this.login.setClickable(true);
            this.login.setBackgroundResource(R.drawable.selector_button_login);
        } else {
            this.login.setClickable(false);
            this.login.setBackgroundResource(R.drawable.bg_corner_gray);
        }
    }

    /**
     * Checks only emptiness, and only for the two fields of the active mode; the hidden mode's
     * fields are ignored. An unrecognised loginType falls through to true. Trimming and phone
     * format are checked later in onClick, so a password of only spaces enables the button but is
     * rejected on click.
     */
    private boolean validateRequiredItem() {
        // password login
        if (loginType.equals(LOGIN_TYPE_PASSWORD)) {
            String username = this.username.getText().toString();
            String password = this.password.getText().toString();
            if (StringUtil.isNullOrEmpty(username) || StringUtil.isNullOrEmpty(password)) {
                return false;
            }
        }
        // phonecode login
        else if (loginType.equals(LOGIN_TYPE_PHONECODE)) {
            String phone = this.et_phone.getText().toString();
            String phoneCode = this.et_phone_code.getText().toString();
            if (StringUtil.isNullOrEmpty(phone)
                    || StringUtil.isNullOrEmpty(phoneCode)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        mContext = this;
        userInfoMgr = UserInfoMgr.getInstance(mContext);
        // All extras are optional. Without them the screen is non-modal, Back opens nothing, and
        // login success opens nothing before finishing.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            is_modal = extra.getString("is_modal");
            returnActivityClass = extra.getString("return_activity_class");
            returnActivityExtra = extra.getBundle("return_activity_extra");
            fromActivityClass = extra.getString("from_activity_class");
            fromActivityExtra = extra.getBundle("from_activity_extra");
        }
        // The modal layout pans the window for the keyboard and has no header. The full page sets
        // the header title and wires the back button further down.
        if (isModal()) {
            setContentView(R.layout.login_window);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            setContentView(R.layout.memberlogin);
            PageHeaderUtil.setHeadText(mContext, "登录");
        }
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        // Any existing session is logged out before the form is shown, so the new login replaces
        // it.
        if(CommonUtil.isLogin()){
            // 已经登录时，先退出登录
            CommonUtil.doLogout(mContext);
        }
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        et_phone = findViewById(R.id.et_phone);
        et_phone_code = findViewById(R.id.et_phone_code);
        timerbtn_get_phone_code = findViewById(R.id.timerbtn_get_phone_code);
        timerbtn_get_phone_code.setOnClickListener(this);
        layout_password_login = findViewById(R.id.layout_password_login);
        layout_phonecode_login = findViewById(R.id.layout_phonecode_login);
        tv_login_type = findViewById(R.id.tv_login_type);
        tv_login_type.setOnClickListener(this);
        // The header's right-hand text view is relabeled and reused as the link to fast
        // registration.
        regist = (TextView) findViewById(R.id.tv_right_title);
        regist.setText("注册");

        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this.mContext, RegisterFastActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
        cb_rember_username = findViewById(R.id.cb_rember);
        cb_rember_phone = findViewById(R.id.cb_rember_phone);
        // The remember checkboxes are restored from UserInfoMgr, and the saved username or phone
        // is prefilled only when its box is checked. This happens before the watchers are
        // attached, so the fill does not re-evaluate the button.
        cb_rember_username.setChecked(userInfoMgr.getIsRemberUserName());
        cb_rember_phone.setChecked(userInfoMgr.getIsRemberPhoneNum());

        this.username = (EditText) findViewById(R.id.et_username);

        if (cb_rember_username.isChecked()) {
            this.username.setText(userInfoMgr.getRemberUserName());
        }
        if (cb_rember_phone.isChecked()) {
            this.et_phone.setText(userInfoMgr.getRemberPhoneNum());
        }
        this.password = (EditText) findViewById(R.id.et_password);
        this.login = (Button) findViewById(R.id.btn_login);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        // 点击小图标改变密码是否显示
        iv_eye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isEyeClose = !isEyeClose;
                CommonUtil.changeEyes(password, iv_eye, isEyeClose);
            }
        });

        this.login.setOnClickListener(this);

        // 忘记密码
        findViewById(R.id.tv_toresetpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this.mContext, GainPwdActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });

        // The back button is wired only in the non-modal layout; in modal mode, Back goes through
        // onKeyDown instead.
        if (!isModal()) {

            findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        // 默认密码登录
        switchLoginType(LoginActivity.LOGIN_TYPE_PASSWORD);
        this.login.setClickable(false);
        this.login.setBackgroundResource(R.drawable.bg_corner_gray);
        this.username.addTextChangedListener(this.textWatcher);
        this.password.addTextChangedListener(this.textWatcher);
        this.et_phone_code.addTextChangedListener(this.textWatcher);
        this.et_phone.addTextChangedListener(this.textWatcher);
        btn_auto_login = findViewById(R.id.btn_auto_login);
        btn_auto_login.setOnClickListener(this);

        // Decides whether the auto-login button is visible. This is decided only here, from the
        // network state at creation; onResume does not check it again.
        initAutoLogin();
        // 查询短信登录次数，达到上限时隐藏验证码登录入口
        NetRequestMgr.requestKoauthGetComLoginSmsTimes(mContext, mHandler, GET_LOGIN_SMS_TIMES_SUCCESS,
                GET_LOGIN_SMS_TIMES_FAIL);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static final int CHECK_PERMISSION_READ_PHONE_STATE = 10000;

    /**
     * When PermissionUtils.checkPermission returns a non-null, non-empty array, auto login starts
     * at once. Otherwise, on API 23 and above, a runtime request is made whose answer comes to
     * onRequestPermissionsResult. On older APIs, a prompt asks the user to grant the permission in
     * settings.
     */
    private void checkAutoloaginPermissions() {
        String[] checkedPermissions = PermissionUtils.checkPermission(mContext, new String[]{
                Manifest.permission.READ_PHONE_STATE
        });
        if (checkedPermissions != null && checkedPermissions.length != 0) {
            startAutoLogin();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE
                }, CHECK_PERMISSION_READ_PHONE_STATE);
            } else {
                String text = "一键登录功能不可用，请为示例平台应用设置获取手机号码权限";
                PermissionUtils.askForPermission(mContext, text);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the phone-state request code is handled. Its single permission is at index 0, and
        // an empty result array, as when the request is interrupted, counts as denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CHECK_PERMISSION_READ_PHONE_STATE:
                if (grantResults == null || grantResults.length == 0
                        || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    String text = "一键登录功能不可用，请为示例平台应用设置获取手机号码权限";
                    PermissionUtils.askForPermission(mContext, text);
                } else {
                    startAutoLogin();
                }
                break;
        }
    }

    /**
     * The button is shown only when off Wi-Fi and on a mobile network. For example, Wi-Fi
     * connected with mobile data on gives isWifi true, so the button is hidden.
     */
    private void checkAutoLoginEnvEnable(){
        boolean isWifi = CommonUtil.isWifi();
        boolean isMobileNetwork = CommonUtil.isMobileNetwork();
        boolean isEnable = !isWifi && isMobileNetwork;
        if(isEnable){
            btn_auto_login.setVisibility(View.VISIBLE);
        }else{
            btn_auto_login.setVisibility(View.GONE);
        }
    }

    private void initAutoLogin(){
        autoHelper = AutoLoginRegisterHelper.getInstance(mContext);
        checkAutoLoginEnvEnable();
    }

    private boolean isModal() {
        // Calling equals on the constant avoids a null check when no extra was passed.
        return "1".equals(is_modal);
    }

    /**
     * 设置切换登录类型按钮文字
     */
    private void setTv_login_typeText() {
        // The toggle always shows the other mode's label. The strings go through Html.fromHtml, so
        // the resources may carry markup.
        String passwordLoginStr = getResources().getString(R.string.login_type_password);
        String phonecodeLoginStr = getResources().getString(R.string.login_type_phonecode);
        // 当前登录类型是手机验证码登录，按钮文本显示为：密码登录
        if (loginType.equals(LOGIN_TYPE_PHONECODE)) {
            tv_login_type.setText(Html.fromHtml(passwordLoginStr));
        }
        // 当前登录类型是密码登录，按钮文本显示为：手机验证码登录
        else {
            tv_login_type.setText(Html.fromHtml(phonecodeLoginStr));
        }
    }

    /**
     * In modal mode, Back is handed to the double-click exit helper. In non-modal mode it runs
     * goBack and returns false. All other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isModal()) {
                return mDoubleClickExitHelper.onKeyDown(keyCode, event);
            } else {
                goBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Finishes first, then opens fromActivityClass with its extras if one was supplied; otherwise
     * it only closes.
     */
    private void goBack() {
        this.finish();
        if (!StringUtil.isNullOrEmpty(fromActivityClass)) {
            CommonUtil.openActivity(mContext, fromActivityClass,
                    fromActivityExtra);
        }
    }

    /**
     * Order of checks: the registration screens are closed first, then a password reset comes
     * first, then enterprise users ("1") go straight back. Next come an unbound card ("0"), a
     * missing risk test ("0"), an expired risk test ("1"), and missing ("0") or expired ("2")
     * investor certification. For example, binding "1", forecastFlag "1", risktype "0" and
     * tradflag "2" give the expired-certification prompt. Empty strings pass every check and reach
     * returnPage.
     */
    private void afterLogin(String binding, String forecastFlag, String tradflag,String userType,String risktype) {
        //登录成功后，如果密码为初始密码，跳转至安全设置页面
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
        AppManager.getAppManager().finishActivity(RegisterFastActivity.class);
        if (userInfoMgr.getNeedResetpwd()) {
            // returnPage finishes this screen and opens the return target, and the reset screen is
            // started after it, so it opens on top.
            returnPage();
            Intent intent = new Intent(mContext, ResetLoginTransferPwdActivity.class);
            mContext.startActivity(intent);
        } else {
            // 如果登录的是企业客户,登录完成直接跳转页面，不出现以下提示
            if("1".equals(userType)){
                returnPage();
                return;
            }
            // 如果没有绑定银行卡
            if ("0".equals(binding)) {
                // In each prompt, Cancel goes to returnPage. The confirm button opens the task
                // screen and finishes without opening the return target.
                TipsDailogUtil.showTipsDialog(mContext,
                        "温馨提示",
                        "您已成功注册，请完成实名认证并绑定银行卡！",
                        new Tips2ButtonDailog.ButtonOnClickListener() {
                            @Override
                            public void onNegativeButtonClick(View view) {
                                returnPage();
                            }

                            @Override
                            public void onPositiveButtonClick(View view) {
                                // 去绑定银行卡
                                Intent intent = new Intent(mContext, UserinfoActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        },"绑定银行卡", "取消");
            } else {
                // 如果没有测评
                if("0".equals(forecastFlag)) {
                    TipsDailogUtil.showTipsDialog(mContext,
                            "温馨提示",
                            "您已成功绑卡，请完成风险测评！",
                            new Tips2ButtonDailog.ButtonOnClickListener() {
                                @Override
                                public void onNegativeButtonClick(View view) {
                                    returnPage();
                                }

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    // 去测评
                                    Intent intent = new Intent(mContext, SurveyActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            },"去测评", "取消");
                }else if("1".equals(risktype)){
                    TipsDailogUtil.showTipsDialog(mContext,
                            "温馨提示",
                            "尊敬的客户，按照监管要求，您的风险测评已过期，需要进行重新测评。测评有效期一年，超过有效期或出现可能影响您自身风险承受能力的情形，再次购买金融产品前，您应主动重新进行投资者风险能力评测。",
                            new Tips2ButtonDailog.ButtonOnClickListener() {
                                @Override
                                public void onNegativeButtonClick(View view) {
                                    returnPage();
                                }

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    // 去测评
                                    Intent intent = new Intent(mContext, SurveyActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            },"去测评", "取消");
                }else {
                    // 如果没有认证或认证过期
                    if ("0".equals(tradflag) || "2".equals(tradflag)) {
                        String tips = "您已成功绑卡，请尽快完成合格个人投资者认定！";
                        if ("2".equals(tradflag)) {
                            tips = "尊敬的示例平台用户，您的合格投资者认证已过期，请重新认定合格投资者。如有疑问，请拨打示例平台服务热线：400-000-0000或添加企业微信咨询。";
                        }
                        TipsDailogUtil.showTipsDialog(mContext,
                                "温馨提示",
                                tips,
                                new Tips2ButtonDailog.ButtonOnClickListener() {
                                    @Override
                                    public void onNegativeButtonClick(View view) {
                                        returnPage();
                                    }

                                    @Override
                                    public void onPositiveButtonClick(View view) {
                                        // 去认定
                                        Intent intent = new Intent(mContext, AuditActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, "去认定", "取消");
                    } else {
                        returnPage();
                    }
                }
            }
        }
    }

    /**
     * Opens the return class with its extras when one was given, then finishes in every case.
     */
    private void returnPage(){
        if (!StringUtil.isNullOrEmpty(returnActivityClass)) {
            CommonUtil.openActivity(mContext, returnActivityClass,
                    returnActivityExtra);
        }
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_LOGIN_SMSCODE_SUCCESS:
                // appno is stored and the countdown starts only when the response parses to JSON.
                // If it does not, appno stays empty and code login stops at the appno check.
                JSONObject json = JsonUtils.getItemFromHandleMessage(msg);
                if (json != null) {
                    appno = json.getString("appno");
                    timerbtn_get_phone_code.startTimer();
                }
                break;
            case SEND_LOGIN_SMSCODE_FAIL:
                // 通过obj判断service是否返回了错误信息，是否返回"同一号码发送次数太多",则弹出tip提示切换登录类型
                if (msg.obj != null && ((String) msg.obj).contains("同一号码发送次数太多")) {
                    TipsDailogUtil.showTipsDialog(mContext, "同一号码发送短信次数太多，请使用密码登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchLoginType(LoginActivity.LOGIN_TYPE_PASSWORD);
                        }
                    });
                } else {
                    TipsDailogUtil.showRequestFailMsg(mContext, msg, "短信验证码获取失败");
                }
                break;
            case LOGIN_SUCCESS:
                // By this point LoginTask has stored the customer id. It is tagged for crash
                // reports and set as the push alias. The safe-status request follows, and
                // afterLogin runs only when that request answers.
                CrashReport.setUserId(userInfoMgr.getCustID());
                new UmengTagManager(mContext).addAlias(userInfoMgr.getCustID(),"zhelitou_custid");
                new UmengTagManager(mContext).addAllTag();
                NetRequestMgr.requestKauthGetSafeStatus(mContext, userInfoMgr.getCustID(),
                        mHandler, GET_SAFE_STATUS_SUCCESS,
                        GET_SAFE_STATUS_FAIL,true);
                break;
            case LOGIN_FAIL:
                if (msg.obj != null) {
                    // arg1 of 1 marks a wrong password. The positive "re-enter" button does
                    // nothing, and the negative button opens password recovery and finishes.
                    if (msg.arg1 == 1) {
                        TipsDailogUtil.showTipsDialog(mContext, "密码错误", (String) msg.obj,
                                new Tips2ButtonDailog.ButtonOnClickListener() {

                                    @Override
                                    public void onPositiveButtonClick(View view) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(View view) {
                                        // 找回密码
                                        Intent intent = new Intent(mContext, GainPwdActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, "重新输入", "找回密码");
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                    }
                } else {
                    // When the server sent no message, the failure is reported to the crash
                    // reporter before a generic tip is shown.
                    CrashReport.postCatchedException(new Exception("登录失败，服务端未返回错误信息"));
                    TipsDailogUtil.showTipsDialog(mContext, "登录失败!", null);
                }
                // Both secret fields are cleared after any failure. The watcher then turns the
                // login button gray.
                password.setText("");
                et_phone_code.setText("");
                break;
            case GET_LOGIN_SMS_TIMES_SUCCESS:
                JSONObject loginSmsTimesInfo = JsonUtils
                        .getItemFromHandleMessage(msg);
                if (loginSmsTimesInfo != null) {
                    // 标识常登地登陆次数达到上限
                    String isReached = loginSmsTimesInfo
                            .getString("reachedFlag");
                    // Only the flag "1" hides the mode toggle, and the modal layout also hides its
                    // divider. A failed query leaves the toggle visible.
                    if ("1".equals(isReached)) {
                        tv_login_type.setVisibility(View.GONE);
                        if (isModal()) {
                            this.findViewById(R.id.tv_split).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case GET_LOGIN_SMS_TIMES_FAIL:
                break;
            case GET_SAFE_STATUS_SUCCESS:
                JSONObject safeStatusObj = JsonUtils
                        .getItemFromHandleMessage(msg);
                if (safeStatusObj != null) {
                    // 默认头像（user.gif）不保存头像地址
                    String headicon = safeStatusObj
                            .getString("headicon");
                    // An empty icon, or one containing "/user.gif", is saved as "". Any other icon
                    // is prefixed with SdkUtil.FILESERVERURL, so "/img/a.png" becomes
                    // FILESERVERURL + "/img/a.png".
                    if (!StringUtil.isNullOrEmpty(headicon)
                            && !headicon.contains("/user.gif")) {
                        headicon = SdkUtil.FILESERVERURL + headicon;
                    } else {
                        headicon = "";
                    }
                    userInfoMgr.saveHeadIcon(headicon);
                    userInfoMgr.saveUserType(safeStatusObj.getString("individualorinstitution"));
                    // The fields map in order to afterLogin's parameters: bindingbank to binding,
                    // risktest to forecastFlag, then tradflag, individualorinstitution to
                    // userType, and risktype.
                    afterLogin(safeStatusObj
                            .getString("bindingbank"), safeStatusObj
                            .getString("risktest"), safeStatusObj
                            .getString("tradflag"),safeStatusObj
                            .getString("individualorinstitution"),safeStatusObj
                            .getString("risktype"));
                } else {
                    // A missing body, like a failed request, passes empty strings to afterLogin.
                    // The user then returns unless a password reset is needed.
                    afterLogin("", "", "","","");
                }
                break;
            case GET_SAFE_STATUS_FAIL:
                afterLogin("", "", "","","");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled, and returnPage runs whatever resultCode was returned.
        if (requestCode == REQUEST_CODE_TO_BINDCARD_TIP) {
            returnPage();
        }
    }

    /**
     * 切换登录类型
     *
     * @param loginType
     */
    private void switchLoginType(String loginType) {
        // A null or empty argument is ignored. Switching clears only the target mode's secret
        // field, either the code or the password, and keeps the username and phone. An unknown
        // value changes nothing but still refreshes the toggle label.
        if (StringUtil.isNullOrEmpty(loginType)) {
            return;
        }
        // 切换到验证码登录
        if (loginType.equals(LoginActivity.LOGIN_TYPE_PHONECODE)) {
            this.loginType = LoginActivity.LOGIN_TYPE_PHONECODE;
            layout_phonecode_login.setVisibility(View.VISIBLE);
            layout_password_login.setVisibility(View.GONE);
            this.et_phone_code.setText("");
        }
        // 切换到密码登录
        else if (loginType.equals(LoginActivity.LOGIN_TYPE_PASSWORD)) {
            this.loginType = LoginActivity.LOGIN_TYPE_PASSWORD;
            layout_phonecode_login.setVisibility(View.GONE);
            layout_password_login.setVisibility(View.VISIBLE);
            this.password.setText("");
        }
        setTv_login_typeText();
    }

    private void startAutoLogin(){
        // Success goes straight to afterLogin, reading the user type from the "userType" key. This
        // path skips the crash and push tagging and the safe-status request that the LOGIN_SUCCESS
        // branch performs.
        autoHelper.startAutoLogin(mContext, new AutoLoginListener() {
            @Override
            public void onLoginSuccess(JSONObject object) {
                afterLogin(object.getString("bindingbank"), object
                        .getString("risktest"), object
                        .getString("tradflag"),object
                        .getString("userType"),object
                        .getString("risktype"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the auto-login button, the code timer button, the mode toggle
        // and the login button.
        int id = v.getId();
        if(id == R.id.btn_auto_login){
            checkAutoloaginPermissions();
        } else if (id == R.id.timerbtn_get_phone_code) {
            // 获取手机验证码
            String phone = this.et_phone.getText().toString().trim();
            JSONObject validateRes = CommonUtil.validateMobilePhone(phone);
            if (!validateRes.getBoolean("success")) {
                TipsDailogUtil.showTipsDialog(mContext, validateRes.getString("msg"),
                        null);
                return;
            }
            NetRequestMgr.requestKoauthGetComSendLoginSmsCode(mContext, mHandler,
                    phone, SEND_LOGIN_SMSCODE_SUCCESS,
                    SEND_LOGIN_SMSCODE_FAIL);
        } else if (id == R.id.tv_login_type) {
            // 登录类型切换
            if (loginType.equals(LOGIN_TYPE_PASSWORD)) {
                // Flips between the two modes; switchLoginType also resets the cleared field and
                // the label.
                switchLoginType(LOGIN_TYPE_PHONECODE);
            } else {
                switchLoginType(LOGIN_TYPE_PASSWORD);
            }
            setTv_login_typeText();
        } else if (id == R.id.btn_login) {
            // 验证码登录
            if (loginType.equals(LoginActivity.LOGIN_TYPE_PHONECODE)) {
                String phoneNum = this.et_phone.getText().toString().trim();
                String verifyCode = this.et_phone_code.getText().toString()
                        .trim();
                JSONObject validateRes = CommonUtil
                        .validateMobilePhone(phoneNum);
                if (!validateRes.getBoolean("success")) {
                    TipsDailogUtil.showTipsDialog(mContext, validateRes.getString("msg"),
                            null);
                    return;
                }
                if (StringUtil.isNullOrEmpty(verifyCode)) {
                    TipsDailogUtil.showTipsDialog(mContext, "验证码不能为空",
                            null);
                    return;
                }
                if (StringUtil.isNullOrEmpty(appno)) {
                    TipsDailogUtil.showTipsDialog(mContext, "请先获取短信验证码",
                            null);
                    return;
                }
                LoginTask lt = new LoginTask(mContext, loginType, null, null,
                        false, phoneNum, verifyCode, appno,
                        this.cb_rember_phone.isChecked(), LOGIN_SUCCESS,
                        LOGIN_FAIL, true);
                lt.execute(mHandler);
            }
            // 密码登录
            else {
                // Password login trims both fields before checking them. LoginTask receives the
                // username, password and remember-username flag, with null phone arguments, and
                // its result reaches handleMessage as LOGIN_SUCCESS or LOGIN_FAIL.
                String username = this.username.getText().toString().trim();
                String password = this.password.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(username)) {
                    TipsDailogUtil.showTipsDialog(mContext, "用户名/手机不能为空",
                            null);
                    return;
                }
                if (StringUtil.isNullOrEmpty(password)) {
                    TipsDailogUtil.showTipsDialog(mContext, "密码不能为空", null);
                    return;
                }
                LoginTask lt = new LoginTask(mContext, loginType, username,
                        password, this.cb_rember_username.isChecked(), null,
                        null, null, false, LOGIN_SUCCESS, LOGIN_FAIL, true);
                lt.execute(mHandler);
            }
        }
    }
}
