/*
 * Runs the registration screen: it collects a user name, a password entered twice, a mobile number
 * with its SMS code, an optional inviter and agreement consent, and submits them to the server.
 * Every asynchronous result comes back as a message code to handleMessage through one Handler. The
 * SMS-code request must succeed first, because it stores the appno that registration sends. A
 * successful registration then fetches a private token, and the token result decides whether the
 * user goes on to bank-card binding, the main page or the login screen. The screen also offers
 * one-tap login through AutoLoginRegisterHelper, and afterLogin picks the follow-up page for that
 * path.
 */
package com.teltefen.zhelitou.reader;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.task.PrivateTokenTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.BitmapCodeDialogUtil;
import com.teltefen.library.view.BitmapCodeDialog;
import com.teltefen.library.util.Des;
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
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/****
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements Handler.Callback,  TextWatcher {

    /**
     * Set to this activity in onCreate and used by the anonymous listeners, which cannot use a
     * bare this for the activity.
     */
    private Context mContext;
    /**
     * Created in onCreate with this activity as its callback, so every task result, whatever its
     * code, lands in handleMessage.
     */
    private Handler mHandler = null;
    private EditText username;
    private EditText username2;
    private EditText password;
    private EditText password0;
    private EditText text_phone;
    private EditText text_verify;
    private CheckBox protocol;
    private TextView protocol2;
    private TextView tv_to_registerfast;
    private TimerButton tv_toregister2;
    private ImageView bt_pwd_eye, bt_pwd_eye2;
    private Button btnReg;
    private Button btn_auto_login;
    /**
     * Toggle states handed to CommonUtil.changeEyes for the two password fields; each starts true
     * and flips on every tap of its eye icon.
     */
    private boolean isFirstEyeClose = true;
    private boolean isSecondEyeClose = true;

    /**
     * Filled from the registration response in case 3 and read in case 7; only the value "1"
     * selects the settlement-time dialog.
     */
    private String is_liquidating = "0";
    /**
     * Stays empty until a phone-code request succeeds; the register button refuses to submit while
     * it is empty, and a later successful request overwrites it.
     */
    private String appno = "";//获取手机验证码后返回的appno
    /**
     * Inviter values from the launching Intent: investor locks the inviter field, while investor2
     * only pre-fills it and leaves it editable.
     */
    private String investor = null;
    private String investor2 = null;
    // 用户名正则：支持中英文字符、数字和下划线，3-18个中英文字符或2-8个中文字符
    public static String regexUserName = "^(([\\u4E00-\\u9FA5\\uf900-\\ufa2d\\da-zA-Z_]{3,18})|([\\u4E00-\\u9FA5]{2,8}))$";

    /**
     * Request and message codes for the permission prompt, the image-code request and the SMS-code
     * request; they do not overlap the literal codes 0 to 8 that handleMessage also handles.
     */
    private static final int CHECK_PERMISSION_READ_PHONE_STATE = 10000;
    private static final int VALICODE_SUCCESS = 1000;
    private static final int VALICODE_ERROR = 1001;
    private static final int GET_PHONE_CODE_SUCCESS = 1002;
    private static final int GET_PHONE_CODE_ERROR = 1003;
    //自动登录
    private AutoLoginRegisterHelper autoHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberreg);
        this.mContext = this;
        PageHeaderUtil.setHeadText(mContext, "注册");
        PageHeaderUtil.setHeadRightText(mContext, "登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP reuses a LoginActivity already on the back stack and removes the
                // activities above it, so the user does not pile up register and login screens.
                Intent goLogin = new Intent(mContext, LoginActivity.class);
                goLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goLogin);
            }
        });
        PageHeaderUtil.backOnClick(mContext);
        mHandler = new Handler(this);
        // Extras are optional; with no bundle both inviter fields stay null and the inviter box
        // starts empty.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            this.investor = bd.getString("investor");
            this.investor2 = bd.getString("investor2");
        }
        //处理界面元素
        //推荐人
        username = (EditText) findViewById(R.id.et_username);
        username2 = (EditText) findViewById(R.id.et_username2);
        // TYPE_NULL stops the soft keyboard from editing the field, so a passed-in investor cannot
        // be changed, while investor2 is only a suggestion.
        if (!StringUtil.isNullOrEmpty(this.investor)) {
            username2.setText(this.investor);
            username2.setInputType(InputType.TYPE_NULL);
        } else if (!StringUtil.isNullOrEmpty(this.investor2)) {
            username2.setText(this.investor2);
        }

        password = (EditText) findViewById(R.id.et_password);
        bt_pwd_eye = (ImageView) findViewById(R.id.bt_pwd_eye);
        bt_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstEyeClose = !isFirstEyeClose;
                CommonUtil.changeEyes(password, bt_pwd_eye, isFirstEyeClose);
            }
        });

        password0 = (EditText) findViewById(R.id.et_password0);
        bt_pwd_eye2 = (ImageView) findViewById(R.id.bt_pwd_eye2);
        bt_pwd_eye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSecondEyeClose = !isSecondEyeClose;
                CommonUtil.changeEyes(password0, bt_pwd_eye2, isSecondEyeClose);
            }
        });

        text_phone = (EditText) findViewById(R.id.text_phone);
        text_verify = (EditText) findViewById(R.id.text_verify);
        protocol = (CheckBox) findViewById(R.id.chb_protocol);
        protocol2 = (TextView) findViewById(R.id.chb_protocol2);

        tv_to_registerfast = (TextView) findViewById(R.id.tv_to_registerfast);
        tv_toregister2 = (TimerButton) findViewById(R.id.tv_toregister2);

        protocol = (CheckBox) findViewById(R.id.chb_protocol);

        btnReg = (Button) findViewById(R.id.btn_register);
        //注册按钮
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Computed before the chain of checks even though it is only consulted at the
                // fourth step; the result carries a "success" flag and a "msg" text to show.
                JSONObject validateBean = CommonUtil.validateMobilePhone(text_phone.getText().toString().trim());
                // Checks run in a fixed order and only the first failure is shown. For example,
                // "ab" fails both branches of regexUserName (too short for the first and not
                // Chinese for the second), while two Chinese characters pass through the second
                // branch.
                if (!username.getText().toString().trim().matches(regexUserName)) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "请输入至少3个字符或两个中文字符,最多18个字符的用户名", null);
                } else if (!checkPassword(password.getText().toString().trim())) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "请输入6~16位包含字母和数字密码", null);
                } else if (!password.getText().toString().trim().equals(password0.getText().toString().trim())) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "请输入一致的密码", null);
                } else if (!validateBean.getBoolean("success")) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, validateBean.getString("msg"), null);
                } else if (StringUtil.isNullOrEmpty(appno)) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "请先获取手机验证码", null);
                } else if ("".equals(text_verify.getText().toString().trim())) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "请输入手机验证码", null);
                } else if (!protocol.isChecked()) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "请阅读并同意浙里投“注册协议”", null);
                } else {

                    // 提交注册信息
                    Map<String, String> postParam = new HashMap<String, String>();
                    postParam.put("appno", appno);
                    postParam.put("name", username.getText().toString().trim());
                    postParam.put("mobiletelno", text_phone.getText().toString().trim());
                    postParam.put("password", Des.strEnc(password.getText().toString().trim()));
                    postParam.put("validatacode", text_verify.getText().toString().trim());
                    postParam.put("invitorid", username2.getText().toString().trim());
                    // Results come back as message 3 on success and 4 on failure, handled in
                    // handleMessage.
                    new RequestTask(RegisterActivity.this, postParam, "kifp.cust_register,v1.0", "正在提交",
                            3,
                            4).execute(new Handler[]{mHandler});
                }
            }
        });

        // 手机验证码事件
        tv_toregister2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = text_phone.getText().toString().trim();
                JSONObject validateBean = CommonUtil.validateMobilePhone(phone);
                // A code is requested only for a number that passes the same phone validation the
                // register button uses; the reply arrives as GET_PHONE_CODE_SUCCESS or
                // GET_PHONE_CODE_ERROR.
                if (validateBean.getBoolean("success")) {
                    NetRequestMgr.requestAppServerGetPhoneCode(RegisterActivity.this, phone, mHandler, GET_PHONE_CODE_SUCCESS, GET_PHONE_CODE_ERROR);
                } else {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, validateBean.getString("msg"), null);
                }
            }
        });
        protocol2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent registerAgreement = new Intent(RegisterActivity.this, SimpleWebviewActivity.class);
                registerAgreement.putExtra("url", SdkUtil.WAP_ROOT + "user/register_agreement.do");//用户协议
                registerAgreement.putExtra("title", "用户协议");
                startActivity(registerAgreement);
            }
        });
        tv_to_registerfast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field's current text, so an inviter the user typed here carries over
                // as investor2 unless a locked investor came with the Intent, which takes
                // priority.
                String investor2 = username2.getText().toString().trim();
                Intent toRegisterFast = new Intent(mContext, RegisterFastActivity.class);
                if (!StringUtil.isNullOrEmpty(RegisterActivity.this.investor)) {
                    toRegisterFast.putExtra("investor", RegisterActivity.this.investor);
                } else if (!StringUtil.isNullOrEmpty(investor2)) {
                    toRegisterFast.putExtra("investor2", investor2);
                }

                startActivity(toRegisterFast);
                // This screen closes so that back from the fast-registration page does not return
                // to it.
                finish();
            }
        });
        //注册按钮默认不可点击
        btnReg.setClickable(false);
        btnReg.setBackgroundResource(R.drawable.bg_corner_gray);
        // All five inputs share this activity as their TextWatcher, so any edit re-runs
        // processSubmitBtnStatus through afterTextChanged.
        username.addTextChangedListener(this);
        password.addTextChangedListener(this);
        password0.addTextChangedListener(this);
        text_phone.addTextChangedListener(this);
        text_verify.addTextChangedListener(this);
        protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                processSubmitBtnStatus();
            }
        });
        // Keeps the soft keyboard closed when the screen opens, so that no field has it popped up
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btn_auto_login = (Button) findViewById(R.id.btn_auto_login);
        btn_auto_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAutoloaginPermissions();
            }
        });

        // Runs last because it needs btn_auto_login, which is looked up just above.
        initAutoLogin();
    }

    //一键登录
    private void startAutoLogin() {

        // Only success has a callback here; afterLogin then chooses the next page from the
        // returned data.
        autoHelper.startAutoLogin(mContext, new AutoLoginListener() {
            @Override
            public void onLoginSuccess(JSONObject obj) {
                afterLogin(obj);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkAutoloaginPermissions() {
        // Auto login starts at once when checkPermission returns a non-empty array. Otherwise API
        // 23 and later ask at runtime, with the answer in onRequestPermissionsResult, and older
        // versions only show a hint.
        String permissions[] = PermissionUtils.checkPermission(mContext, new String[]{Manifest.permission.READ_PHONE_STATE});
        if (permissions != null && permissions.length != 0) {
            startAutoLogin();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, CHECK_PERMISSION_READ_PHONE_STATE);
            } else {
                PermissionUtils.askForPermission(mContext, "一键登录功能不可用，请为浙里投应用设置获取手机号码权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_PERMISSION_READ_PHONE_STATE) {
            // Only one permission is requested, so the first result decides; an empty result
            // array, which the platform gives when the request is interrupted, is treated as a
            // denial.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "一键登录功能不可用，请为浙里投应用设置获取手机号码权限");
            } else {
                startAutoLogin();
            }
        }
    }

    /**
     * 检查环境
     */
    private void checkAutoLoginEnvEnable() {
        //当前环境，如果不是WIFI环境，显示自动登录按钮
        boolean is_wifi = CommonUtil.isWifi();
        boolean is_mobile = CommonUtil.isMobileNetwork();
        // The button shows only on mobile data with no Wi-Fi; both connected, or neither, hides
        // it.
        if (!is_wifi && is_mobile) {
            btn_auto_login.setVisibility(View.VISIBLE);
        } else {
            btn_auto_login.setVisibility(View.GONE);
        }
    }

    private void initAutoLogin() {
        autoHelper = AutoLoginRegisterHelper.getInstance(mContext);
        checkAutoLoginEnvEnable();
    }

    private void afterLogin(JSONObject dataObj) {

        // Removes any LoginActivity from the app's activity stack so that finishing this screen
        // does not land on the login page.
        AppManager.getAppManager().finishActivity(LoginActivity.class);

        // 判断是否需要重置交易密码
        if (UserInfoMgr.getInstance(mContext).getNeedResetpwd()) {
            // 交易密码需要重置
            Intent intent = new Intent(mContext, ResetLoginTransferPwdActivity.class);
            mContext.startActivity(intent);
            finish();
            return;
        }

        if (dataObj == null) {
            finish();
            return;
        }

        String bindingbank = dataObj.getString("bindingbank");
        String risktest = dataObj.getString("risktest");
        String tradFlag = dataObj.getString("tradflag");

        // Steps are checked in order: bank card, then risk test, then investor qualification. Only
        // an exact "0" stops at a step; a missing key gives null, which does not equal "0", so the
        // check moves on to the next step. Every branch finishes this activity, either at once or
        // when the dialog is dismissed with either button.
        if ("0".equals(bindingbank)) {
            //未绑卡 跳转绑卡
            TipsDailogUtil.showTipsDialog(mContext, "温馨提示", "您已成功注册，请完成实名认证并绑定银行卡！", new Tips2ButtonDailog.ButtonOnClickListener() {
                @Override
                public void onPositiveButtonClick(View v) {
                    Intent userinfo = new Intent(mContext, UserinfoActivity.class);
                    startActivity(userinfo);
                    finish();
                }

                @Override
                public void onNegativeButtonClick(View v) {
                    finish();
                }
            }, "绑定银行卡", "取消");
        } else {
            if ("0".equals(risktest)) {
                //未测评 跳转测评
                TipsDailogUtil.showTipsDialog(mContext, "温馨提示", "您已成功绑卡，请完成风险测评！", new Tips2ButtonDailog.ButtonOnClickListener() {
                    @Override
                    public void onPositiveButtonClick(View v) {
                        Intent survey = new Intent(mContext, SurveyActivity.class);
                        startActivity(survey);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                        finish();
                    }
                }, "去测评", "取消");
            } else {
                if ("0".equals(tradFlag)) {
                    //未认定 跳转认定
                    TipsDailogUtil.showTipsDialog(mContext, "温馨提示", "您已成功绑卡，请尽快完成合格个人投资者认定！", new Tips2ButtonDailog.ButtonOnClickListener() {
                        @Override
                        public void onPositiveButtonClick(View v) {
                            Intent audit = new Intent(mContext, AuditActivity.class);
                            startActivity(audit);
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClick(View v) {
                            finish();
                        }
                    }, "去认定", "取消");
                } else {
                    finish();
                }
            }
        }
    }


    /**
     * Enables the button only when every required item is present. The check does not trim, so a
     * field holding only spaces still enables it, and the click handler's trimmed checks then
     * reject it.
     */
    private void processSubmitBtnStatus() {
        if (validateRequiredItem()) {
            //必填项填写了，才允许点击
            btnReg.setClickable(true);
            btnReg.setBackgroundResource(R.drawable.selector_button_login);
        } else {
            btnReg.setClickable(false);
            btnReg.setBackgroundResource(R.drawable.bg_corner_gray);
        }
    }

    /**
     * 验证输入必填项
     */
    private boolean validateRequiredItem() {
        // Checks only presence, not format; format rules such as the user-name regex and the
        // password rules apply when the button is tapped.
        if (StringUtil.isNullOrEmpty(username.getText().toString()) ||
                StringUtil.isNullOrEmpty(password.getText().toString()) ||
                StringUtil.isNullOrEmpty(password0.getText().toString()) ||
                StringUtil.isNullOrEmpty(text_phone.getText().toString()) ||
                StringUtil.isNullOrEmpty(text_verify.getText().toString())) {
            return false;
        }

        if (!protocol.isChecked())//没阅读服务
            return false;
        return true;
    }

    /**
     * 登录密码校验：长度 6-16，须包含字母和数字，不含空白字符
     */
    public static boolean checkPassword(String pwd){
        // Examples: "abc123" passes (6 characters, a digit, a letter, no whitespace); "abcdef"
        // fails for lack of a digit; "ab 123" fails on the space. Callers trim first, so only
        // inner whitespace can reach the last test.
        if(StringUtil.isNullOrEmpty(pwd)) return false;
        return pwd.matches("^[\\w\\W]{6,16}$")
                && pwd.matches(".*\\d+.*")
                && pwd.matches(".*[a-zA-Z]+.*")
                && !pwd.matches(".*[\\s]+.*");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches on the message codes passed to each task and request in this activity; returning
     * false lets the Handler's own handleMessage run afterwards, which a plain Handler leaves
     * empty.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                TipsDailogUtil.showTipsDialog(this, "请输入手机号码", null);
                break;

            case 1:
                TipsDailogUtil.showTipsDialog(this, "请输入用户名", null);
                break;

            case 2:
                TipsDailogUtil.showTipsDialog(this, "请输入密码", null);
                break;

            case 3://注册信息提交
                //注册成功登出上一个账号，保存用户名和custid
                CommonUtil.doLogout(mContext);
                // Assumes the success reply carries a non-empty "items" array; only its first
                // object is read.
                JSONArray obj1 = ((JSONArray) msg.getData().getSerializable("items"));
                JSONObject json = obj1.getJSONObject(0);
                UserInfoMgr.getInstance(mContext).saveUserName(json.getString("username"));
                UserInfoMgr.getInstance(mContext).saveCustID(json.getString(LoginTask.USER_INFO_CUSTID));

                is_liquidating = json.getString("is_liquidating");

                // Uses the credentials just registered to fetch a private token; the result
                // arrives as message 7 or 8.
                new PrivateTokenTask(mContext, username.getText().toString().trim(), Des.strEnc(password.getText().toString().trim()),
                        7, 8).execute(new Handler[]{mHandler});

                break;

            case 4://注册信息提交失败

                //注册失败 上报一个崩溃日志
                CrashReport.postCatchedException(new Exception("注册失败"));
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(this, "注册失败!", null);
                }
                break;

            case 7://获取私有token成功

                // The crash reporter's user id and the alias use the custid saved in case 3, so
                // this must run after that save.
                CrashReport.setUserId(UserInfoMgr.getInstance(this.mContext).getCustID());
                //为用户打上标签
                new UmengTagManager(this.mContext).addAlias(UserInfoMgr.getInstance(this.mContext).getCustID(), "zhelitou_custid");

                new UmengTagManager(this.mContext).addAllTag();


                //注册成功跳转绑定银行卡页面
                if ("1".equals(is_liquidating)) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "提示", "感谢您的注册。现在是清算时间，无法进行下一步绑卡和投资操作，请在清算时间结束后进行操作。", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mine = new Intent(mContext, MainActivity.class);
                            mine.putExtra("page", "mefragment");
                            // Clears every activity but the main one before starting the next
                            // page, so back from there returns to the main page rather than to
                            // registration.
                            AppManager.getAppManager().finishAllExcludeMain();
                            startActivity(mine);
                        }
                    });
                } else {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "注册成功,继续绑定银行卡", new Tips2ButtonDailog
                            .ButtonOnClickListener() {
                        @Override
                        public void onPositiveButtonClick(View v) {
                            Intent userInfo = new Intent(RegisterActivity.this, UserinfoActivity.class);//绑定银行卡
                            // isNext is passed to the bank-card page as true.
                            userInfo.putExtra("isNext", true);
                            //只保留主页面，再进入绑卡页面
                            AppManager.getAppManager().finishAllExcludeMain();
                            startActivity(userInfo);
                        }

                        @Override
                        public void onNegativeButtonClick(View v) {
                            Intent mine = new Intent(mContext, MainActivity.class);
                            mine.putExtra("page", "mefragment");
                            AppManager.getAppManager().finishAllExcludeMain();
                            startActivity(mine);
                        }
                    }, "确定", "取消");
                }
                break;

            case 8:
                //注册成功但获取token失败，上报一个崩溃日志并退出登录
                CrashReport.postCatchedException(new Exception("注册成功，获取私有token失败"));
                // Logs out the account created in case 3 so the app is not left holding an account
                // without a private token; the user must then log in by hand.
                CommonUtil.doLogout(this.mContext);
                TipsDailogUtil.showTipsDialog(RegisterActivity.this, "注册成功，请重新登录",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent toLogin = new Intent(mContext, LoginActivity.class);
                                startActivity(toLogin);
                                finish();
                            }
                        });
                break;

            case GET_PHONE_CODE_SUCCESS:
                // The countdown starts only after the server accepts the request; if the reply has
                // no item, appno keeps its previous value.
                tv_toregister2.startTimer();
                JSONObject jsonObject = JsonUtils.getItemFromHandleMessage(msg);
                if(jsonObject!=null){
                    appno=  jsonObject.getString("appno");
                }

                TipsDailogUtil.showTipsDialog(RegisterActivity.this, "手机验证码发送成功,请注意查收", null);


                break;
            case GET_PHONE_CODE_ERROR:
                // The server's error text is shown when present, otherwise a generic "send failed"
                // message.
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "发送失败!", null);
                }
                break;
            case VALICODE_SUCCESS:
                // Takes the image URL and session id from the first item for the image-code
                // dialog; an empty or missing items array shows nothing.
                JSONArray items = (JSONArray) msg.getData().getSerializable("items");
                if (items != null && items.size() > 0) {
                    String imgUrl = items.getJSONObject(0).getString("imgUrl");
                    String sessionId = items.getJSONObject(0).getString("sessionId");
                    String phone = text_phone.getText().toString().trim();
                    BitmapCodeDialogUtil.showBitmapCodeDialog(this, imgUrl, sessionId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // BT_OK is the button value this dialog reports for confirmation; any
                            // other value closes it without requesting a phone code.
                            if (which == BitmapCodeDialog.BT_OK) {
                                NetRequestMgr.requestAppServerGetPhoneCode(RegisterActivity.this, text_phone.getText().toString().trim(), mHandler, GET_PHONE_CODE_SUCCESS, GET_PHONE_CODE_ERROR);
                            }
                        }
                    });
                }
                break;
            case VALICODE_ERROR:
                // The server's error text is shown when present, otherwise a generic message
                // saying the image code could not be fetched.
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(RegisterActivity.this, "获取图形验证码失败!", null);
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Guarded because the field is only assigned partway through onCreate; TimerButton gets
        // its own onDestroy before the activity is torn down.
        if (tv_toregister2 != null) {
            tv_toregister2.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by all five watched fields; the Editable argument is ignored because the check
        // re-reads every field.
        processSubmitBtnStatus();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }
}
