/*
 * Hosts the institutional account-opening web page and serves as its native side: the page calls
 * the @JavascriptInterface methods to set the title, go back, log in, start face verification,
 * open files and request a document upload. An upload request stores the document kind in fileType
 * and shows a camera/gallery popup. The chosen button passes a runtime permission check, and the
 * returned image goes to doUpload, which compresses and checks it and then sends it to a
 * NetRequestMgr endpoint chosen by fileType. Those requests answer through mHandler, and
 * handleMessage turns each result into a javascript: call on the page, with every argument quoted
 * by jsString.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.imagepicker.util.FileUtils;
import com.jalvavio.imagepicker.util.IPopupWindow;
import com.jalvavio.imagepicker.util.PopupWindowMgr;
import com.jalvavio.imagepicker.util.UploadFile;
import com.jalvavio.imagepicker.util.UriPaser;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.TokenUtil;

import java.io.File;

/**
 * Implements IPopupWindow to receive the camera, gallery and cancel buttons of the upload popup,
 * and Handler.Callback to receive network results in handleMessage.
 */
public class OrgOpenApplyActivity extends BaseWebViewActivity implements IPopupWindow, Handler.Callback
{

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
     * to resume the matching action.
     */
    private static final int CHECK_PERMISSION_STORAGE = 10001;
    private static final int CHECK_PERMISSION_CAMERA = 10002;

    /**
     * Set by uploadFile and read later by doUpload and the ID-card result. "lience",
     * "idCard_front" and "idCard_back" select an OCR endpoint; any other value, including null,
     * selects the plain file upload.
     */
    private String fileType;

    private Context mContext;
    /**
     * Output file handed to the camera app; onActivityResult uploads it under request code 3023.
     */
    private File cameraImage;

    /**
     * Built with this activity as its callback, so every result NetRequestMgr posts to it runs
     * handleMessage on the thread that created it, the main thread in onCreate.
     */
    private Handler mHandler;

    /**
     * Request code for face verification; a RESULT_OK answer closes this page.
     */
    private final int request_code_faceIdenty = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        mHandler = new Handler(this);

        // The header starts empty until the page calls setNativeTitle.
        PageHeaderUtil.setHeadText(mContext, "");
        //返回
        Activity mActivity = (Activity) mContext;
        mActivity.findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The back button does not close the activity; it runs the page's goback(), and
                // closing is left to the page calling nativeGoback.
                mWebView.loadUrl("javascript:goback()");
            }
        });

        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // The access token and customer id are read once here and sent as query parameters.
        url = SdkUtil.WAP_ROOT + "/bank/institutionalOpenAccount.do?tk=" + tk + "&custid=" + CommonUtil.getCustid();
        mWebView = (WebView) findViewById(R.id.wv_detail);
        // configWebview runs before loadUrl so its settings apply to the first load.
        configWebview(mContext, null, null);
        loadUrl();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the system does not finish the activity; hardware back is routed
        // to the page like the header button.
        mWebView.loadUrl("javascript:goback()");
    }

    @JavascriptInterface
    public void nativeGoback()
    {
        finish();
    }

    @JavascriptInterface
    public void setNativeTitle(final String title)
    {
        // Bridge methods run on a WebView background thread, so the header update is posted to the
        // UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PageHeaderUtil.setHeadText(mContext, title);
            }
        });
    }

    @JavascriptInterface
    public void gotoLogin()
    {
        CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.webview.OrgOpenApplyActivity", null, null, null);
        // Closes this page after the login screen has been started.
        finish();
    }

    @JavascriptInterface
    public void gotoFaceIdenty(String applyId, String chineseName, String certificateNo)
    {
        // The three values from the page travel as extras; the result returns to onActivityResult
        // under request_code_faceIdenty.
        Intent intent = new Intent(mContext, FacePrepareActivity.class);
        intent.putExtra("type", FacePrepareActivity.FACE_TYPE_HZBANK_JGKH);
        intent.putExtra("applyid", applyId);
        intent.putExtra("chinesename", chineseName);
        intent.putExtra("certificateno", certificateNo);
        startActivityForResult(intent, request_code_faceIdenty);
    }

    @JavascriptInterface
    public void downloadFile(String path)
    {
        // The page supplies the full URI and the system chooses the app that views it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(path);
        intent.setData(content_url);
        startActivity(intent);
    }

    //开户文件上传
    @JavascriptInterface
    public void uploadFile(String type)
    {
        // Stored before the popup opens so the result, which arrives later, knows which endpoint
        // to use.
        this.fileType = type;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Shown on the UI thread and anchored to the web view; the buttons call back into
                // this activity through IPopupWindow.
                PopupWindowMgr.getInstance(mContext).show(mWebView, OrgOpenApplyActivity.this);
            }
        });
    }

    @Override
    public void onCameraClick()
    {
        if (!PermissionUtils.checkCameraPermission())
        {
            // From API 23 the permission is requested at run time; below that it cannot be
            // requested, so the user is asked to grant it in settings.
            if (Build.VERSION.SDK_INT >= 23)
            {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CHECK_PERMISSION_CAMERA);
            } else
            {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
            }
        } else
        {
            doCamera();
        }
    }

    private void doCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fixed cache file name is reused for every capture, and the old file is deleted first
        // so it holds only the new photo.
        cameraImage = CommonUtil.getCacheFile(mContext, "financial_upload_camera.jpg");
        CommonUtil.deleteFile(cameraImage);
        Uri temp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            temp = FileProvider.getUriForFile(mContext, "com.teltefen.zhelitou.fileprovider", cameraImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
        {
            temp = Uri.fromFile(cameraImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, temp);
        // The result arrives in onActivityResult under 3023, which uploads cameraImage.
        startActivityForResult(intent, 3023);
        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    public void onPhotoClick()
    {
        // When checkPermission returns a non-empty array the picker opens at once; otherwise
        // storage access is requested or the settings prompt is shown.
        String[] quanxians = PermissionUtils.checkPermission(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (quanxians != null && quanxians.length > 0)
        {
            getPhoto();
        } else
        {
            if (Build.VERSION.SDK_INT >= 23)
            {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CHECK_PERMISSION_STORAGE);
            } else
            {
                PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
            }
        }

    }

    private void getPhoto()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result arrives in onActivityResult under 3021.
        startActivityForResult(intent, 3021);
        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    public void onCacelClick()
    {
        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored entirely: a cancelled face check leaves the page
        // open and a cancelled pick uploads nothing.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            case request_code_faceIdenty:
                finish();
                break;
            case 3021:
                Uri uri = data.getData();
                // The picked URI is resolved to a file path and copied into a fixed cache file,
                // because doUpload compresses the file at its path and must work on the copy, not
                // the gallery original.
                String path = UriPaser.getImageAbsolutePath((Activity) mContext, uri);
                File file = CommonUtil.getCacheFile(mContext, "upload_photo.jpg");
                CommonUtil.deleteFile(file);
                if (CommonUtil.copyFile(file.getAbsolutePath(), path))
                {
                    doUpload(file.getAbsolutePath());
                } else
                {
                    TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
                }
                break;
            case 3023:
                // The field is empty if the activity was recreated while the camera app ran, so
                // the same cache file name is rebuilt.
                if (cameraImage == null) {
                    cameraImage = CommonUtil.getCacheFile(mContext, "financial_upload_camera.jpg");
                }
                doUpload(cameraImage.getAbsolutePath());
                break;
            default:
                break;
        }
    }

    //上传至服务器
    private void doUpload(String path)
    {
        // A null path is dropped silently, with no message to the user.
        if (path != null)
        {

            //如果文件大于1m 压缩
            double size = FileUtils.getFileSize(path);
            // The size is read again after compression, so the limit of 5 applies to the
            // compressed file; for example a file of 3.2 is compressed, and if it then measures
            // 1.1 it passes.
            if (size > 1)
            {
                ImageUtils.compressImage(path, 90);
            }
            size = FileUtils.getFileSize(path);
            if (size > 5)
            {
                Toast.makeText(mContext, "图片太大啦，请重新上传", Toast.LENGTH_SHORT).show();
            } else
            {
                //判断格式是否为jpg/png
                if (!FileUtils.isAuthorizedType(path))
                {
                    Toast.makeText(mContext, "图片格式仅限JPG、PNG，请重新上传", Toast.LENGTH_SHORT).show();
                } else
                {
                    //执行上传
                    if ("lience".equals(fileType))
                    {
                        // Each request names its success and error message codes; NetRequestMgr
                        // reports back through mHandler to handleMessage. Both ID-card sides share
                        // IdCardOcrSuccess and differ only by the "front"/"back" argument.
                        NetRequestMgr.requestAppServerLienceOcr(mContext, path, mHandler, LienceOcrSuccess, ocrError);
                    } else if ("idCard_front".equals(fileType))
                    {
                        NetRequestMgr.requestAppServerIdCardOcr(mContext, path, "front", mHandler, IdCardOcrSuccess, ocrError);
                    } else if ("idCard_back".equals(fileType))
                    {
                        NetRequestMgr.requestAppServerIdCardOcr(mContext, path, "back", mHandler, IdCardOcrSuccess, ocrError);
                    } else
                    {
                        NetRequestMgr.requestAppServerUploadFile(mContext, path, mHandler, UpLoadFileSuccess, UpLoadFileError);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case CHECK_PERMISSION_STORAGE:  //文件读取申请
                // Only one permission is requested per code, so only the first grant result is
                // checked; an empty array counts as denied.
                if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
                {   //申请失败，提醒用户设置权限
                    PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
                } else
                {
                    //申请成功，继续执行相关操作
                    getPhoto();
                }
                break;

            case CHECK_PERMISSION_CAMERA:  //相机权限申请
                if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
                {   //申请失败，提醒用户设置权限
                    PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
                } else
                {
                    //申请成功，继续执行相关操作
                    doCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * what codes for mHandler messages; all five differ so handleMessage can tell results apart.
     * They are separate from the activity request codes.
     */
    private final int UpLoadFileSuccess = 1000;
    private final int UpLoadFileError = 1001;
    private final int LienceOcrSuccess = 1002;
    private final int IdCardOcrSuccess = 1003;
    private final int ocrError = 1004;

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            //开户文件上传
            case UpLoadFileSuccess: {
                // A missing result or an empty file URL is treated as a failed upload.
                UploadFile result = (UploadFile) msg.obj;
                if (result == null || StringUtil.isEmpty(result.getFileURL()))
                {
                    TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
                } else
                {
                    String filePath = result.getFileURL();
                    //页面回调
                    mWebView.loadUrl("javascript:nativeUploadSuccess(" + jsString(filePath) + ")");
                }
            }
            break;
            case UpLoadFileError: {
                TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
            }
            break;
            //营业执照识别
            case LienceOcrSuccess: {
                JSONObject result = (JSONObject) msg.obj;
                // Seven arguments in a fixed order that nativeLienceOcrSuccess receives by
                // position. A key missing from the JSON yields null, which jsString turns into the
                // JS null literal.
                String param = jsString(result.getString("path"))
                        + ", " + jsString(result.getString("companyName"))
                        + ", " + jsString(result.getString("creditCode"))
                        + ", " + jsString(result.getString("legalPerson"))
                        + ", " + jsString(result.getString("vaildStart"))
                        + ", " + jsString(result.getString("vaildEnd"))
                        + ", " + jsString(result.getString("business3Auth"));
                //页面回调
                mWebView.loadUrl("javascript:nativeLienceOcrSuccess(" + param + ")");
            }
            break;
            //身份证识别
            case IdCardOcrSuccess: {
                // The side is taken from fileType as it is when the message is handled, because
                // both sides report the same what code.
                String mIdCardSide = "front";
                if ("idCard_back".equals(fileType))
                {
                    mIdCardSide = "back";
                }
                JSONObject result = (JSONObject) msg.obj;
                // Eight positional arguments, the card side last.
                String param = jsString(CommonUtil.getStringFromJson(result, "path"))
                        + ", " + jsString(CommonUtil.getStringFromJson(result, "real2Auth"))
                        + ", " + jsString(CommonUtil.getStringFromJson(result, "idnumber"))
                        + ", " + jsString(CommonUtil.getStringFromJson(result, "idname"))
                        + ", " + jsString(CommonUtil.getStringFromJson(result, "vaildStart"))
                        + ", " + jsString(CommonUtil.getStringFromJson(result, "vaildEnd"))
                        + ", " + jsString(CommonUtil.getStringFromJson(result, "sex"))
                        + ", " + jsString(mIdCardSide);
                //页面回调
                mWebView.loadUrl("javascript:nativeIdCardOcrSuccess(" + param + ")");
            }
            break;
            case ocrError: {
                String message = null;
                if (msg.obj != null)
                {
                    message = (String) msg.obj;
                }
                // Shows the server's message when the error carries one, otherwise a generic
                // upload failure.
                TipsDailogUtil.showTipsDialog(mContext, message == null ? "上传失败" : message, null);
            }
            break;
            default:
                break;
        }
        // Every message is treated as handled, including unknown codes.
        return true;
    }

    private static String jsString(String value)
    {
        if (value == null)
        {
            return "null";
        }
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                sb.append(c);
            } else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

}
