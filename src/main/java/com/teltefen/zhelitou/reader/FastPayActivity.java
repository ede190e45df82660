/*
 * Collects identity, bank card, trade password, phone and SMS code to bind a bank card for one of
 * three banks, picked by the "which_bank" extra. It can also fill the card number by photographing
 * the card with Baidu OCR. onCreate reads the extras, then sets the help link, title, protocol
 * text and channel code for that bank and locks any prefilled fields. The isGetMsg flag, set in
 * onClick, tells handleMessage whether a reply on codes 0 or 1 answers an SMS-code request or the
 * final bind. After a successful bind it saves the account data, asks for the safety status, and
 * then hands off to BindCardSuccessActivity.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.FileUtil;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.Constant;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.IDCard;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.library.view.ScanConfirmDialog;
import com.teltefen.library.view.TimerButton;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.BindCardSuccessActivity;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;
import com.teltefen.zhelitou.webview.SelectBankActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.PermissionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as its own Handler.Callback, so every network reply comes back to handleMessage on the main
 * thread. The what codes 1002–1007 tell apart the replies to the customer-info, safety-status and
 * bank phone-code requests.
 */
public class FastPayActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private static final int GetCustInfoByNameSuccess = 1002;
    private static final int GetCustInfoByNameError = 1003;
    private static final int GetSafeStatusSuccess = 1004;
    private static final int GetSafeStatusError = 1005;
    private static final int SEND_PHONE_CODE_SUCCESS = 1006;
    private static final int SEND_PHONE_CODE_ERROR = 1007;
    private ImageButton mBack;
    private Context mContext;
    /**
     * When true, the capital-account row is shown again after judgeWhichBank has hidden it, and an
     * empty account blocks both the code request and the bind.
     */
    private boolean capaccountShow;
    /**
     * When true, the confirm-password row is hidden and the two-password equality check is
     * skipped.
     */
    private boolean pswCheck;
    private int payState;
    /**
     * Ordinal of Constant.PayValue, taken from the "which_bank" extra with 0 as the default; it
     * picks the channel code, the texts and the way the SMS code is sent.
     */
    private int whichBank;
    private EditText et_name_val;
    private EditText et_id_number;
    private EditText et_bankcard_id;
    private EditText et_pwd;
    private EditText et_pwd_act;
    private EditText et_tel_no;
    private EditText et_text_verify;
    private EditText et_capital_account;
    private Spinner sp_trade_shop;
    private CheckBox chb_protocol;
    private TextView tv_protocol;
    private Handler mHandler = null;
    /**
     * Customer id read from UserInfoMgr in onCreate; it is sent with the bind request and the
     * safety-status query.
     */
    private String custid = "";
    /**
     * Channel code sent to the server; judgeWhichBank replaces it with "1052", "9002" or "9003" to
     * match the bank.
     */
    private String channelcode = "1052";
    private boolean isNext = false;
    private Map<String, String> branchMap = new HashMap<String, String>();
    private TimerButton btn_getcode;
    private Button btn_next;
    private Button tv_help;
    /**
     * "-1000" means no SMS code has been obtained yet, and requestBindBankCard refuses to bind
     * while it holds that value. A reply from a code request replaces it with the "appno" or
     * "resultserialno" the server returns.
     */
    private String appno = "-1000";
    private String branchode = "1110";

    private RelativeLayout rl_capital_account;
    private RelativeLayout rl_trade_shop;
    private RelativeLayout rl_pwd_act;
    private ArrayAdapter<String> adapter;

    /**
     * Customer number from the intent extras; case 1 of handleMessage falls back to it when the
     * bind reply carries none.
     */
    private String customerno = null;
    /**
     * Branch id from the extras; when it is empty the bind sends branch code "1110" instead.
     */
    private String paramBranchid = null;
    /**
     * Stays empty until a successful bind reply, where it is taken from the reply or from the
     * input field; openBindSuccess then forwards it.
     */
    private String capitalaccount = "";
    private String goldenCount = "";
    /**
     * True while a reply on codes 0 or 1 belongs to a code request, and false for the final bind.
     * onClick sets it before each request, and handleMessage reads it to choose the error text and
     * the branch to run.
     */
    private boolean isGetMsg = true;
    /**
     * Set from the second "&" field of the bind reply message, and passed on to the success screen
     * as "1" or "0".
     */
    private boolean isNeedUploadFile = false;

    private String tipUrl = "";

    private String title = "";

    /**
     * Request code for the OCR camera screen, matched in onActivityResult.
     */
    private static int REQUEST_CODE_CAMERA = 1000;
    private ImageView img_scan;
    /**
     * Progress dialog shown while OCR recognition runs and closed by closeLoading on both result
     * and error.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Handler must exist before any request is sent, because every request hands mHandler
        // over as the reply target.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastpay);
        mContext = this;
        mHandler = new Handler(this);

        // The extras drive the whole form: the bank, read-only flags, prefilled identity values
        // and the password and capital-account options.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isNext = b.getBoolean("isNext");
            whichBank = b.getInt("which_bank", 0);
            payState = b.getInt("pay_state", 0);
        }
        tv_help = (Button) findViewById(R.id.head_massage);
        tv_help.setBackgroundResource(R.drawable.red_help);
        // Each of the three banks gets its own help page under SdkUtil.WAP_ROOT and its own header
        // title; any other value leaves both empty.
        if (whichBank == Constant.PayValue.ICBC.ordinal()) {
            tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_gh_e";
            title = "工行快捷支付";
        } else if (whichBank == Constant.PayValue.HCBC.ordinal()) {
            tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_hz";
            title = "杭州银行";
        } else if (whichBank == Constant.PayValue.CZB.ordinal()) {
            tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_czb";
            title = "浙商银行";
        }
        ((TextView) findViewById(R.id.head_title)).setText(title);
        tv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent startWeb = new Intent(mContext, CustomWebViewActivity.class);
                startWeb.putExtra("title", title);
                startWeb.putExtra("url", tipUrl);
                startActivity(startWeb);
            }
        });
        mBack = (ImageButton) findViewById(R.id.head_back);
        et_name_val = (EditText) findViewById(R.id.et_name_val);
        et_id_number = (EditText) findViewById(R.id.et_id_number);
        et_capital_account = (EditText) findViewById(R.id.et_capital_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_act = (EditText) findViewById(R.id.et_pwd_act);
        et_bankcard_id = (EditText) findViewById(R.id.et_bankcard_id);
        et_tel_no = (EditText) findViewById(R.id.et_tel_no);
        et_text_verify = (EditText) findViewById(R.id.et_text_verify);
        sp_trade_shop = (Spinner) findViewById(R.id.sp_trade_shop);
        chb_protocol = (CheckBox) findViewById(R.id.chb_protocol);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        rl_capital_account = (RelativeLayout) findViewById(R.id.rl_capital_account);
        rl_trade_shop = (RelativeLayout) findViewById(R.id.rl_trade_shop);
        rl_pwd_act = (RelativeLayout) findViewById(R.id.rl_pwd_act);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_getcode = (TimerButton) findViewById(R.id.btn_getcode);
        custid = UserInfoMgr.getInstance(mContext).getCustID();
        // The read-only flags lock the matching inputs below, and bankReadonly also decides where
        // the back button goes.
        final boolean bankReadonly = b.getBoolean("bank_readonly");
        final boolean branchReadonly = b.getBoolean("branch_readonly");
        final boolean chineseNameReadonly = b.getBoolean("chinesename_readonly");
        final boolean certificateNoReadonly = b.getBoolean("certificateno_readonly");

        capaccountShow = b.getBoolean("capaccount_show");
        pswCheck = b.getBoolean("psw_check");
        String certificateno = b.getString("certificateno");
        String branchid = b.getString("branchid");
        String chinesename = b.getString("chinesename");
        // This local hides the capitalaccount field. It only fills and locks the input box, and
        // the field stays empty until the bind reply arrives.
        String capitalaccount = b.getString("capitalaccount");
        customerno = b.getString("customerno");
        et_id_number.setText(certificateno);
        // Must run before the capaccountShow check. judgeWhichBank hides the capital-account row
        // for every bank it knows, and only the later check can show it again.
        judgeWhichBank(whichBank);
        if (capaccountShow) {
            rl_capital_account.setVisibility(View.VISIBLE);
        }
        // A capital account passed in is shown but cannot be edited, so the bind sends exactly
        // that value.
        if (!StringUtil.isEmpty(capitalaccount)) {
            et_capital_account.setText(capitalaccount);
            et_capital_account.setEnabled(false);
        }
        if (pswCheck) {
            rl_pwd_act.setVisibility(View.GONE);
        }
        if (chineseNameReadonly) {
            et_name_val.setEnabled(false);
        }
        if (certificateNoReadonly) {
            et_id_number.setEnabled(false);
        }
        if (branchReadonly) {
            sp_trade_shop.setEnabled(false);
        }
        if (!StringUtil.isEmpty(chinesename)) {
            et_name_val.setText(chinesename);
        }
        // Only a non-empty branch id replaces the null default, so requestBindBankCard can fall
        // back to "1110".
        if (!StringUtil.isEmpty(branchid)) {
            paramBranchid = branchid;
        }

        btn_next.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        // Back leads to UserinfoActivity when the bank was fixed by the caller. Otherwise it leads
        // to SelectBankActivity with the same extras, so the user can pick the bank again with the
        // form data kept.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startAccountAgreementAct = null;
                if (bankReadonly) {
                    startAccountAgreementAct = new Intent(mContext, UserinfoActivity.class);
                } else {
                    startAccountAgreementAct = new Intent(mContext, SelectBankActivity.class);
                    startAccountAgreementAct.putExtras(getIntent().getExtras());
                }
                // This screen is finished before the next one starts, so it does not stay on the
                // back stack.
                finish();
                startActivity(startAccountAgreementAct);
            }
        });
        img_scan = (ImageView) findViewById(R.id.img_scan);
        // Built once here and reused for each OCR run by recBankCard.
        loadingDialog = new LoadingDialog(mContext, R.style.cc222_library_loading_dialog);
        initBankNumberScan();
    }

    /**
     * Starts the OCR token request at once, so a failure can hide the scan icon before the user
     * taps it. The click checks network first, then camera permission, and opens the camera only
     * when both pass.
     */
    private void initBankNumberScan() {
        initBaiduOcr();
        img_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.hasNetwork(mContext)) {
                    // On Android M and later the permission is asked for at runtime, and the
                    // answer comes back in onRequestPermissionsResult. Older versions can only
                    // send the user to the settings prompt.
                    if (!PermissionUtils.checkCameraPermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //申请camera权限
                            requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_CODE_CHECK_PERMISSION);
                        } else {
                            PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
                        }
                    } else {
                        openBaiduOcr();
                    }
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "无网络连接，请检查您的网络设置", null);
                }
            }
        });
    }

    private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;

    /**
     * Opens the camera only when the first grant result is not PERMISSION_DENIED. An empty or null
     * result array counts as a refusal and shows the settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CHECK_PERMISSION) {
            if (grantResults != null && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                openBaiduOcr();
            } else {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            }
        }
    }

    /**
     * The camera screen writes its photo to FileUtil.getSaveFile, and onActivityResult reads the
     * same path back. "contentType" is set to "bankCard" for a card-shaped capture.
     */
    private void openBaiduOcr() {
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "bankCard");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * A successful token needs no action. If the token fails, the scan icon is hidden, since
     * recognition cannot run without it.
     */
    private void initBaiduOcr() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
            }

            @Override
            public void onError(OCRError error) {
                Log.d("zhelitou", "=============initAccessToken失败" + error.getMessage());
                img_scan.setVisibility(View.GONE);
            }
        }, getApplicationContext());
    }

    /**
     * Goes ahead only for REQUEST_CODE_CAMERA with RESULT_OK and a non-null Intent. The image is
     * read from the fixed save path, not from the Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                    recBankCard(filePath);
                }
            }
        }
    }

    /**
     * 识别银行卡，自定义参数
     */
    private void recBankCard(final String filePath) {
        // The loading dialog stays up until the SDK calls back, and both callbacks close it first.
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        loadingDialog.show();
        loadingDialog.setMsg("正在识别，请稍后");
        OCR.getInstance(mContext).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                closeLoading();
                if (result != null) {
                    Log.d("zhelitou", "==success==" + result.toString());
                    // The recognised number is not written directly; the user confirms it against
                    // the photo in ScanConfirmDialog first.
                    new ScanConfirmDialog(mContext, new ScanConfirmDialog.ScanConfirmListener() {
                        @Override
                        public void onConfirmSuccess(String bankNumber) {
                            // Spaces are stripped before the number fills the card field, so "6222
                            // 0000 1111" becomes "622200001111". A null confirmation becomes an
                            // empty string.
                            String newBankNum = bankNumber != null ? bankNumber.replaceAll(" ", "") : "";
                            et_bankcard_id.setText(newBankNum);
                        }
                    }).showDialog("请核对银行卡号码，确认无误", filePath, result.getBankCardNumber());
                }
            }

            @Override
            public void onError(OCRError error) {
                closeLoading();
                int errorCode = error.getErrorCode();
                // Only these three error codes hide the scan icon, so it is not offered again.
                // Other errors just show the failure tip and leave scanning available.
                if (errorCode == 17 || errorCode == 18 || errorCode == 19) {
                    img_scan.setVisibility(View.GONE);
                }
                Log.d("zhelitou", "==error==" + error.getMessage());
                TipsDailogUtil.showTipsDialog(mContext, "银行卡号码识别失败", null);
            }
        });
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice is harmless.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //判断是哪个银行
    private void judgeWhichBank(int whichBank) {
        // Values other than the three known ordinals keep the default channel code "1052" and
        // leave the protocol text and capital-account row unchanged.
        if (whichBank == Constant.PayValue.ICBC.ordinal()) {
            channelcode = "1052";
            tv_protocol.setText("《快捷支付资金存管协议》");
            rl_capital_account.setVisibility(View.GONE);
        } else if (whichBank == Constant.PayValue.HCBC.ordinal()) {
            channelcode = "9002";
            tv_protocol.setText("《杭州银行资金存管协议》");
            rl_capital_account.setVisibility(View.GONE);
        } else if (whichBank == Constant.PayValue.CZB.ordinal()) {
            channelcode = "9003";
            tv_protocol.setText("《浙商银行资金存管协议》");
            rl_capital_account.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false, so the Handler also runs its own handleMessage, which does nothing on a plain
     * Handler. Codes 0 and 1 answer the RequestTask built in requestBindBankCard, and the other
     * codes answer NetRequestMgr calls.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The error text depends on the pending request: a failed code request says the code could
        // not be fetched, and a failed bind says binding failed.
        String tipsMsg = "获取验证码失败!";
        if (!isGetMsg) {
            tipsMsg = "绑定失败!";
        }
        JSONArray items = null;
        switch (msg.what) {
            case GetCustInfoByNameSuccess:
                // Only the first item is used, and its customer number is saved; an empty list
                // changes nothing.
                items = (JSONArray) msg.getData().getSerializable("items");
                if (items != null && items.size() > 0) {
                    String custNo = items.getJSONObject(0).getString("customerno");
                    UserInfoMgr.getInstance(mContext).saveCustNo(custNo);
                }
                break;
            case GetCustInfoByNameError:
                break;
            case GetSafeStatusSuccess:
                items = (JSONArray) msg.getData().getSerializable("items");
                if (items != null && items.size() > 0) {
                    String safequestion = items.getJSONObject(0).getString("safequestion");
                    String risktest = items.getJSONObject(0).getString("risktest");
                    String tradflag = items.getJSONObject(0).getString("tradflag");
                    UserInfoMgr.getInstance(mContext).saveHasSafeQuestion(safequestion);
                    UserInfoMgr.getInstance(mContext).saveRisktest(risktest);
                    UserInfoMgr.getInstance(mContext).saveTradflag(tradflag);
                }
                // Success and error of the safety-status query both lead to openBindSuccess, so a
                // failed query cannot stop the bind from finishing.
                openBindSuccess();
                break;
            case GetSafeStatusError:
                openBindSuccess();
                break;
            case SEND_PHONE_CODE_SUCCESS:
                // Starts the resend countdown for HCBC and CZB requests. The returned
                // "resultserialno" becomes appno, which unlocks the bind step; a missing one
                // leaves appno unchanged.
                btn_getcode.startTimer();
                JSONObject object = JsonUtils.getItemFromHandleMessage(msg);
                if (object != null && !StringUtil.isEmpty(object.getString("resultserialno"))) {
                    appno = object.getString("resultserialno");
                    TipsDailogUtil.showTipsDialog(mContext, "验证码发送成功", null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取验证码失败!", null);
                }
                break;
            case SEND_PHONE_CODE_ERROR:
                // The countdown starts even after a failure.
                btn_getcode.startTimer();
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取验证码失败!");
                break;
            // A failed request, whether code or bind. Besides the tip, it asks again for the
            // customer info by user name, so the stored customer number gets refreshed.
            case 0:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, tipsMsg);
                String cust_name = UserInfoMgr.getInstance(mContext).getUserName();
                NetRequestMgr.requestKoauthGetCustInfoByName(mContext, cust_name, mHandler, GetCustInfoByNameSuccess, GetCustInfoByNameError, false);
                if (isGetMsg) {
                    btn_getcode.startTimer();
                }
                break;
            case 1:
                // Code 1 is a reply on the shared bind service. With isGetMsg true it was the ICBC
                // code request, so appno comes from the first item; an empty appno or no items
                // counts as a failed code request.
                items = (JSONArray) msg.getData().getSerializable("items");

                if (isGetMsg) {
                    btn_getcode.startTimer();
                    if (items != null && items.size() > 0) {
                        appno = items.getJSONObject(0).getString("appno");
                        if ("".equals(appno)) {
                            TipsDailogUtil.showTipsDialog(mContext, "获取验证码失败!", null);
                        } else {
                            TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                        }
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, "获取验证码失败!", null);
                    }
                } else {

                    // Bind reply. The capital account comes from the reply, then from the input
                    // field. The customer number comes from the reply, then from the intent extra,
                    // then from the stored value, the first non-empty one winning.
                    String userCustomerno = "";
                    if (items != null && items.size() > 0) {
                        capitalaccount = items.getJSONObject(0).getString(UserinfoActivity.USER_INFO_CAPITALACCOUNT);
                        userCustomerno = items.getJSONObject(0).getString(LoginTask.USER_INFO_CUSTOMERNO);
                    }
                    if (StringUtil.isEmpty(capitalaccount)) {
                        capitalaccount = et_capital_account.getText().toString();
                    }
                    if (StringUtil.isEmpty(userCustomerno)) {
                        userCustomerno = customerno;
                    }
                    if (StringUtil.isEmpty(userCustomerno)) {
                        userCustomerno = UserInfoMgr.getInstance(mContext).getCustNo();
                    }
                    String messageStr = (String) msg.obj;
                    // For message "ok&1" the second field is "1", so isNeedUploadFile becomes
                    // true. "ok&0" or "ok" without an "&" give false.
                    String[] rescodes = messageStr.split("&");
                    if (rescodes.length >= 2 && "1".equalsIgnoreCase(rescodes[1])) {
                        isNeedUploadFile = true;
                    } else {
                        isNeedUploadFile = false;
                    }
                    // Both values are saved before the safety-status query, so the next screens
                    // see the new account data.
                    UserInfoMgr.getInstance(mContext).saveCustNo(userCustomerno);
                    UserInfoMgr.getInstance(mContext).saveCapitalAccount(capitalaccount);

                    new UmengTagManager(mContext).addAllTag();
                    // 更新BindCard状态
                    NetRequestMgr.requestKauthGetSafeStatus(mContext, custid, mHandler, GetSafeStatusSuccess, GetSafeStatusError, true);
                }
                break;
        }
        return false;
    }

    /**
     * Passes the channel code, capital account and upload flag as strings to the success screen,
     * then finishes, so the form cannot be sent again with Back.
     */
    private void openBindSuccess() {
        Intent bindSuccess = new Intent(mContext, BindCardSuccessActivity.class);
        Bundle b = new Bundle();
        b.putString("channelcode", channelcode);
        b.putString("capitalaccount", capitalaccount);
        b.putString("isNeedUploadFile", isNeedUploadFile ? "1" : "0");
        bindSuccess.putExtras(b);
        startActivity(bindSuccess);
        finish();
    }

    /**
     * 正则验证
     */
    public boolean validateName(String name) {
        // Accepts only 2 to 4 characters in U+4E00–U+9FA5: a 3-character Chinese name matches,
        // while 5 characters or any Latin letter or space fail.
        String reg = "^[\\u4E00-\\u9FA5]{2,4}$";
        return Pattern.compile(reg).matcher(name).matches();
    }

    /**
     * 绑定银行卡
     */
    private void requestBindBankCard(boolean isGetMsg) {
        // Checks run in a fixed order and only the first failure is shown. The last three, SMS
        // code obtained, code entered and protocol ticked, are skipped when isGetMsg is true. That
        // is how the ICBC code request reuses this bind request without a code.
        final JSONObject jsonValidate = CommonUtil.validateMobilePhone(et_tel_no.getText().toString().trim());
        if (!validateName(et_name_val.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入2-4个中文字符的真实姓名", null);
        } else if ("".equals(et_id_number.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入身份证号", null);
        } else if (!new IDCard().verify(et_id_number.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入正确身份证号", null);
        } else if ("".equals(et_bankcard_id.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入银行卡号", null);
        } else if (et_pwd.getText().toString().trim().length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入6位交易密码", null);
        } else if (!pswCheck && !et_pwd.getText().toString().trim().equals(et_pwd_act.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入一致的6位交易密码", null);
        } else if (capaccountShow && "".equals(et_capital_account.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入资金账号", null);
        } else if (!jsonValidate.getBoolean("success")) {
            TipsDailogUtil.showTipsDialog(mContext, jsonValidate.getString("msg"), null);
        } else if ("-1000".equals(appno) && !isGetMsg) {
            TipsDailogUtil.showTipsDialog(mContext, "请先获取短信验证码", null);
        } else if ("".equals(et_text_verify.getText().toString().trim()) && !isGetMsg) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入短信验证码", null);
        } else if (!chb_protocol.isChecked() && !isGetMsg) {
            TipsDailogUtil.showTipsDialog(mContext, "请勾选资金存管协议", null);
        } else {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("custid", custid);
            // The trade password goes through Des.strEnc, not as the plain six digits.
            paramMap.put("tradepwd", Des.strEnc(et_pwd.getText().toString().trim()));
            paramMap.put("certificatetype", "0");
            paramMap.put("certificateno", et_id_number.getText().toString().trim());
            // Falls back to branch "1110" when no branch id was passed in.
            paramMap.put("branchcode", StringUtil.isEmpty(paramBranchid) ? "1110" : paramBranchid);
            paramMap.put("certificatename", et_name_val.getText().toString().trim());
            paramMap.put("channelcode", channelcode);
            paramMap.put("bankaccount", et_bankcard_id.getText().toString().trim());
            paramMap.put("bankpwd", "");
            paramMap.put("tradeaccount", et_capital_account.getText().toString().trim());
            paramMap.put("mobile", et_tel_no.getText().toString().trim());

            // appno and vcode are added only for the real bind; the ICBC code request is sent
            // without them.
            if (!isGetMsg) {
                paramMap.put("appno", appno);
                paramMap.put("vcode", et_text_verify.getText().toString().trim());
            }
            RequestTask request = new RequestTask(mContext, paramMap,
                    "kifp.add_com_open_acct_v1,v1.0", "正在提交", 1, 0);
            request.execute(mHandler);
        }
    }

    /**
     * 发送验证码
     */
    private void sendPhoneCode() {
        // Runs the same field checks as requestBindBankCard except the code and protocol checks.
        // It then asks the bank-phone-code service for HCBC or CZB, and the reply arrives as
        // SEND_PHONE_CODE_SUCCESS or SEND_PHONE_CODE_ERROR.
        final JSONObject jsonValidate = CommonUtil.validateMobilePhone(et_tel_no.getText().toString().trim());

        if (!validateName(et_name_val.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入2-4个中文字符的真实姓名", null);
        } else if ("".equals(et_id_number.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入身份证号", null);
        } else if (!new IDCard().verify(et_id_number.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入正确身份证号", null);
        } else if ("".equals(et_bankcard_id.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入银行卡号", null);
        } else if (et_pwd.getText().toString().trim().length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入6位交易密码", null);
        } else if (!pswCheck && !et_pwd.getText().toString().trim().equals(et_pwd_act.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入一致的6位交易密码", null);
        } else if (capaccountShow && "".equals(et_capital_account.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入资金账号", null);
        } else if (!jsonValidate.getBoolean("success")) {
            TipsDailogUtil.showTipsDialog(mContext, jsonValidate.getString("msg"), null);
        } else {
            NetRequestMgr.requestKoauthGetBankPhoneCode(mContext, mHandler, custid, channelcode, et_tel_no.getText().toString().trim(), et_name_val.getText().toString().trim(), et_bankcard_id.getText().toString().trim(), SEND_PHONE_CODE_SUCCESS, SEND_PHONE_CODE_ERROR);
        }
    }

    /**
     * isGetMsg is set here before each request on the shared bind service, because handleMessage
     * reads it only when the reply arrives. A tap on "next" always means the final bind.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                Intent startWebPage = new Intent(mContext, CustomWebViewActivity.class);
                // An unknown bank still opens the web page, but with no title or URL.
                if (whichBank == Constant.PayValue.ICBC.ordinal()) {
                    startWebPage.putExtra("title", "快捷支付资金存管协议");
                    startWebPage.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_gh_e.html");
                } else if (whichBank == Constant.PayValue.HCBC.ordinal()) {
                    startWebPage.putExtra("title", "杭州银行资金存管协议");
                    startWebPage.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_hz.html");
                } else if (whichBank == Constant.PayValue.CZB.ordinal()) {
                    startWebPage.putExtra("title", "浙商银行资金存管协议");
                    startWebPage.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_czb.html");
                }
                startActivity(startWebPage);
                break;
            case R.id.btn_next:
                isGetMsg = false;
                requestBindBankCard(isGetMsg);
                break;
            case R.id.btn_getcode:
                // ICBC gets its SMS code through the bind service with isGetMsg true. HCBC and CZB
                // use the separate phone-code request, which leaves isGetMsg as it was.
                if (whichBank == Constant.PayValue.ICBC.ordinal()) {
                    isGetMsg = true;
                    requestBindBankCard(isGetMsg);
                } else if (whichBank == Constant.PayValue.HCBC.ordinal()) {
                    sendPhoneCode();
                } else if (whichBank == Constant.PayValue.CZB.ordinal()) {
                    sendPhoneCode();
                }
                break;
        }
    }
}
