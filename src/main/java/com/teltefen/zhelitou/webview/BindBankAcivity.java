/*
 * Hosts the bank-card binding page and answers calls from its script. onCreate builds the bind URL
 * from the bankcode, bankid and certificateno extras (missing ones become empty), the token and
 * the customer ID, loads it, and starts OCR token setup. A card scan runs through scanBankaccount,
 * which checks the network and camera permission, then openBaiduOcr, onActivityResult and
 * recBankCard. The number the user confirms is written back into the page through setBankAccount.
 * Other script calls save user flags and route to login, profile, face check or the next
 * onboarding step.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.FileUtil;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.library.view.ScanConfirmDialog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

import java.io.File;

/**
 * @Description: 绑定银行卡界面
 */
public class BindBankAcivity extends BaseWebViewActivity {

    /**
     * Its text is set by the page through setHeadTitle.
     */
    private TextView head_title;
    /**
     * Created in onCreate and shown while a card image is recognized; closeLoading hides it after
     * both a result and an error.
     */
    private LoadingDialog loadingDialog = null;

    private Context mContext;
    private UserInfoMgr userInfoMgr;
    /**
     * Matched in onActivityResult to pick out the result of the OCR camera screen.
     */
    private static int REQUEST_CODE_CAMERA = 1000;
    /**
     * Matched in onRequestPermissionsResult for the camera permission request made by
     * scanBankaccount.
     */
    private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindbank);
        mContext = this;
        userInfoMgr = UserInfoMgr.getInstance(mContext);

        // 进入webview前重新加载token
        String bankcode = getIntent().getStringExtra("bankcode") == null ? "" : getIntent().getStringExtra("bankcode");
        // Missing extras become empty strings, so the query built below never contains the text
        // "null".
        String bankid = getIntent().getStringExtra("bankid") == null ? "" : getIntent().getStringExtra("bankid");
        String certificateno = getIntent().getStringExtra("certificateno") == null ? "" : getIntent().getStringExtra("certificateno");
        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        url = SdkUtil.WAP_ROOT + "bank/bind.do?tk=" + tk + "&custid=" + CommonUtil.getCustid() + "&certificateno=" + certificateno + "&bankcode=" + bankcode + "&bankid=" + bankid;

        // The view is assigned here, before configWebview and loadUrl, because both read the url
        // and mWebView fields set in this method.
        mWebView = (WebView) findViewById(R.id.webView);
        configWebview(mContext, null, null);
        loadUrl();
        // Must exist before any scan result arrives, because recBankCard shows it without a null
        // check.
        loadingDialog = new LoadingDialog(mContext, R.style.cc222_library_loading_dialog);
        // Token setup starts when the screen is created; if it fails, the page is told to hide its
        // camera entry.
        initBaiduOcr();

        head_title = (TextView) findViewById(R.id.head_title);
        ImageButton head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button head_massage = (Button) findViewById(R.id.head_massage);
        head_massage.setBackgroundResource(R.drawable.red_help);
        head_massage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the page's own openBankhelp function rather than opening a native screen.
                mWebView.loadUrl("javascript:openBankhelp()");
            }
        });
    }

    @JavascriptInterface
    public void setHeadTitle(final String fbankname) {
        // Script bridge calls arrive off the UI thread, so the title is set through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                head_title.setText(fbankname);
            }
        });
    }

    @JavascriptInterface
    public void scanBankaccount() {
        // Without a network connection the scan stops here with a tip dialog, before any
        // permission prompt.
        if (!CommonUtil.hasNetwork(mContext)) {
            TipsDailogUtil.showTipsDialog(mContext, "无网络连接，请检查您的网络设置", null);
            return;
        }
        if (!PermissionUtils.checkCameraPermission()) {
            // On Android 6.0 and later the permission is requested at runtime and the flow resumes
            // in onRequestPermissionsResult. On older versions the user is only told to grant the
            // permission, and no scan starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CHECK_PERMISSION);
            } else {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            }
            return;
        }
        openBaiduOcr();
    }

    @JavascriptInterface
    public void saveCustomerno(String customerno) {
        // The new customer number is stored only when the saved one is the string "-1"; any other
        // saved value is kept.
        if ("-1".equals(CommonUtil.getCustomerno())) {
            UserInfoMgr.getInstance(mContext).saveCustNo(customerno);
        }
    }

    @JavascriptInterface
    public void gotoLogin() {
        // Finishes every activity except the main one, then opens login with the
        // BindIdentityActivity class name passed as a string.
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.webview.BindIdentityActivity", null, null, null);
    }

    @JavascriptInterface
    public void gotoUserinfo() {
        AppManager.getAppManager().finishAllExcludeMain();
        startActivity(new Intent(mContext, UserinfoActivity.class));
    }

    @JavascriptInterface
    public void onBindSuccess(String bindresult, String channelcode, String customerno, String capitalaccount,String hasSafeQuestion, String risktest, String tradflag, String icbcProtocolUrl) {
        // These three flags are saved on every call, before the result code is checked.
        userInfoMgr.saveHasSafeQuestion(hasSafeQuestion);
        userInfoMgr.saveRisktest(risktest);
        userInfoMgr.saveTradflag(tradflag);

        // A new customer number replaces the saved one only when the saved one counts as empty and
        // the new one does not.
        if (CommonUtil.isEmptyCustid(CommonUtil.getCustomerno()) && !CommonUtil.isEmptyCustid(customerno)) {
            userInfoMgr.saveCustNo(customerno);
        }
        // Result code "9001" opens icbcProtocolUrl in CmbcWebViewActivity; any other code starts
        // no screen here.
        if ("9001".equals(bindresult)) {
            Intent intent = new Intent(mContext, CmbcWebViewActivity.class);
            intent.putExtra("title", "民生市场通绑卡");
            intent.putExtra("url", icbcProtocolUrl);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void gotoRecommend() {
        AppManager.getAppManager().finishAllExcludeMain();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("page", "recommend");
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoFaceAuth() {
        AppManager.getAppManager().finishAllExcludeMain();
        Intent intent = new Intent(mContext, FaceIdentityActivity.class);
        intent.putExtra("type", FaceIdentityActivity.FACE_TYPE_BIND_CHECK);
        intent.putExtra("isNext", true);
        startActivity(intent);
    }

    @JavascriptInterface
    public void doNext(String hasSafeQuestion, String risktest, String tradflag) {
        AppManager.getAppManager().finishAllExcludeMain();
        // The first flag equal to "0" picks the next screen, checked in this order: safety
        // question, risk survey, audit, then the main page. Example: hasSafeQuestion "1", risktest
        // "0" and tradflag "0" open SurveyActivity.
        if ("0".equals(hasSafeQuestion)) {
            Intent intent = new Intent(mContext, SetSafeQuestionActivity.class);
            intent.putExtra("isNext", true);
            startActivity(intent);
        } else if ("0".equals(risktest)) {
            Intent intent = new Intent(mContext, SurveyActivity.class);
            intent.putExtra("isNext", true);
            startActivity(intent);
        } else if ("0".equals(tradflag)) {
            Intent intent = new Intent(mContext, AuditActivity.class);
            intent.putExtra("isNext", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("page", "recommend");
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CHECK_PERMISSION) {
            // A null, empty or denied result counts as a refusal and falls back to the settings
            // prompt; only a granted first entry opens the camera.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
                return;
            }
            openBaiduOcr();
        }
    }

    private void openBaiduOcr() {
        Intent intent = new Intent(mContext, CameraActivity.class);
        // The camera writes its photo to this save-file path. onActivityResult reads the same path
        // back rather than taking anything from the returned intent.
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType",
                "bankCard");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void initBaiduOcr() {
        // A successful token needs no action; only a failure is handled.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(OCRError error) {
                Log.d("zhelitou", "=============initAccessToken失败" + error.getMessage());
                // Tells the page to hide its camera entry, since recognition cannot run without a
                // token.
                mWebView.loadUrl("javascript:hideCamera()");
            }
        }, getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and null data are all ignored.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            // 银行卡图片路径
            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            recBankCard(filePath);
        }
    }

    private void recBankCard(final String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        // The dialog is shown before the asynchronous recognition starts, and both callbacks close
        // it first.
        loadingDialog.show();
        loadingDialog.setMsg("正在识别，请稍后");

        OCR.getInstance(mContext).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                closeLoading();
                // A null result only closes the dialog and gives no further feedback.
                if (result != null) {
                    Log.d("zhelitou", "==success==" + result.toString());
                    // Shows the photo together with the recognized number for the user to check;
                    // only non-empty confirmed text reaches the page.
                    new ScanConfirmDialog(mContext, new ScanConfirmDialog.ScanConfirmListener() {
                        @Override
                        public void onConfirmSuccess(String text) {
                            if (!StringUtil.isNullOrEmpty(text)) {
                                // 转义后放入JS字符串
                                String account = text.replaceAll(" ", "").replace("\\", "\\\\").replace("'", "\\'");
                                // Spaces are removed, then backslashes are doubled, then single
                                // quotes are escaped, so the number stays inside the single-quoted
                                // JS argument. Backslashes are escaped first so that the
                                // backslashes added for quotes are not doubled again. Example:
                                // "6222 0200 1234" is sent as setBankAccount('622202001234').
                                mWebView.loadUrl("javascript:setBankAccount('" + account + "')");
                            }
                        }
                    }).showDialog("请核对银行卡号码，确认无误", filePath, result.getBankCardNumber());
                }
            }

            @Override
            public void onError(OCRError error) {
                closeLoading();
                int errorCode = error.getErrorCode();
                // Error codes 17, 18 and 19 also hide the page's camera entry; every error shows
                // the same failure tip.
                if (errorCode == 17 || errorCode == 18 || errorCode == 19) {
                    mWebView.loadUrl("javascript:hideCamera()");
                }
                Log.d("zhelitou", "==error==" + error.getMessage());
                TipsDailogUtil.showTipsDialog(mContext, "银行卡号码识别失败", null);
            }
        });
    }

    private void closeLoading() {
        // Dismiss runs only for a dialog that exists and is showing, so closing twice, or before
        // it was shown, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
