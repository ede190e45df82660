/*
 * Hosts the identity-verification web page and lets its JavaScript start ID-card scanning and move
 * to other screens. The page calls scanCertificateno, which checks the network and camera
 * permission and then opens the OCR camera for the card front. When the camera returns, recIDCard
 * sends the saved image for recognition. After the user confirms the number in a dialog, it is
 * passed back to the page through setCertificateno. onCreate sets up the OCR access token and the
 * native quality model, and onDestroy releases the model. The OCR callbacks and the confirm dialog
 * all reach the page through the shared mWebView.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.baidu.ocr.ui.util.FileUtil;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.library.view.ScanConfirmDialog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.TokenUtil;

import java.io.File;

public class BindIdentityActivity extends BaseWebViewActivity {

    /**
     * Holds this activity so the helpers and anonymous callbacks below can use it as their
     * Context.
     */
    private Context mContext = null;
    /**
     * Shown while an ID-card image is being recognised and dismissed through closeLoading on every
     * recognition result.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindbank_identity);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "实名认证");
        PageHeaderUtil.backOnClick(mContext);
        loadingDialog = new LoadingDialog(mContext, R.style.cc222_library_loading_dialog);

        // Puts the stored access token, customer number and customer id into the query string of
        // the page URL; url is the inherited field that loadUrl opens.
        String accesstoken = TokenUtil.getKOAuthAccessToken(mContext);
        url = SdkUtil.WAP_ROOT + "bank/identify.do?tk=" + accesstoken + "&customerno=" + CommonUtil.getCustomerno() +
                "&custid=" + CommonUtil.getCustid();

        mWebView = (WebView) findViewById(R.id.webView);
        configWebview(mContext, null, null);
        loadUrl();
        // OCR setup starts after the page has begun loading, so a token failure can call
        // hideCamera on that page.
        initBaiduOcr();
    }

    @JavascriptInterface
    public void scanCertificateno() {
        if(!CommonUtil.hasNetwork(mContext)) {
            TipsDailogUtil.showTipsDialog(mContext, "无网络连接，请检查您的网络设置", null);
        }
        else if(PermissionUtils.checkCameraPermission()) {
            openBaiduOcr();
        }
        else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_CHECK_PERMISSION);
            }
            else {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            }
        }
    }

    @JavascriptInterface
    public void gotoLogin() {
        // Closes every activity except the main one, then starts login with this class's name
        // passed as the screen to return to.
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.webview.BindIdentityActivity", null, null, null);
    }

    @JavascriptInterface
    public void gotoRecommend() {
        // Clears the stack down to the main activity, then opens MainActivity with the extra
        // "page" set to "recommend".
        AppManager.getAppManager().finishAllExcludeMain();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("page", "recommend");
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoBindBank(String certificateno, String bankcode) {
        Intent intent = new Intent(mContext, BindBankAcivity.class);
        intent.putExtra("certificateno", certificateno);
        intent.putExtra("bankcode", bankcode);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoSelectBank(String certificateno) {
        Intent intent = new Intent(mContext, SelectBankActivity.class);
        intent.putExtra("certificateno", certificateno);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only CAMERA is requested, so index 0 is its result. A null or empty result array counts
        // as a refusal, the same as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_CHECK_PERMISSION) {
            if(grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            }
            else {
                openBaiduOcr();
            }
        }
    }

    /**
     * The image is written to the file from FileUtil.getSaveFile, and onActivityResult reads it
     * back from that same path. nativeEnable turns on the local quality model set up in
     * initBaiduOcr.
     */
    private void openBaiduOcr() {
        // 身份证拍照
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("nativeEnable", true);
        // 设置了nativeEnableManual之后CameraActivity中不再自动初始化和释放模型
        // 请手动使用CameraNativeHelper初始化和释放模型
        intent.putExtra("nativeEnableManual", true);
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * The two request codes tell a permission result apart from a camera result.
     */
    private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;
    private static int REQUEST_CODE_CAMERA = 1000;

    private void initBaiduOcr() {
        // 初始化本地质量控制模型,释放代码在onDestroy中
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // 调用成功，返回AccessToken对象
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                Log.d("zhelitou", "=============initAccessToken失败" + error.getMessage());
                mWebView.loadUrl("javascript:hideCamera()");
            }
        }, getApplicationContext());
        // Uses the license held by the OCR instance. Errors from the native model are only logged
        // and do not change the page.
        CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Codes 10, 11 and 12 each map to a fixed log message, and any other code
                        // is logged as its number.
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        Log.d("zhelitou", "本地质量控制初始化错误，错误原因： " + msg);
                    }
                });
    }

    /**
     * 释放本地质量控制模型
     */
    @Override
    protected void onDestroy() {
        // Releases the native model started in initBaiduOcr before the base class tears down the
        // activity.
        CameraNativeHelper.release();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image is read from the fixed save file, not from data. This works only because
        // getSaveFile returns the same file that was passed to the camera as outputFilePath. A
        // cancelled capture or a null intent is ignored.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            recIDCard("front", FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
        }
    }

    private void recIDCard(String idCardSide, final String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100
        param.setImageQuality(20);

        // The dialog is shown before the asynchronous call. Both callbacks dismiss it first, so it
        // never stays up after a result.
        loadingDialog.show();
        loadingDialog.setMsg("正在识别，请稍后");
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                closeLoading();
                // If the result or its id number is null, the loading dialog is closed and nothing
                // else is shown, not even an error tip.
                if (result != null && result.getIdNumber() != null) {
                    ScanConfirmDialog dialog = new ScanConfirmDialog(mContext, new ScanConfirmDialog.ScanConfirmListener() {
                        @Override
                        public void onConfirmSuccess(String certificateno) {
                            // The confirmed number is placed inside single quotes as the argument
                            // of the page's setCertificateno function.
                            mWebView.loadUrl("javascript:setCertificateno('" + certificateno + "')");
                        }
                    });
                    dialog.showDialog("请核对身份证号码，确认无误", filePath, result.getIdNumber().getWords());
                }
            }
            @Override
            public void onError(OCRError error) {
                closeLoading();
                int code = error.getErrorCode();
                // Codes 17, 18 and 19 also hide the page's scan option. Every error, including
                // these, ends with the failure tip.
                if(code == 17 || code == 18 || code == 19) {
                    mWebView.loadUrl("javascript:hideCamera()");
                }
                Log.d("zhelitou", "==error==" + error.getMessage());
                TipsDailogUtil.showTipsDialog(mContext, "身份证号码识别失败", null);
            }
        });
    }

    private void closeLoading() {
        // The null and isShowing checks make repeated or early calls do nothing.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
