/*
 * Hosts a web page for resubmitting document photos and gives it a native image upload path. The
 * page calls uploadFile through the JavaScript bridge, which shows a popup with this activity
 * passed as its IPopupWindow, so onCameraClick, onPhotoClick and onCacelClick are called back
 * here. Camera and gallery first check or request permissions, then launch a system activity with
 * request code 3023 or 3021. onActivityResult turns the result into a cache-file path, and
 * doUpload compresses and validates that file before handing it to NetRequestMgr together with
 * mHandler. handleMessage receives the upload outcome and passes a returned file URL to the page's
 * nativeUploadSuccess function.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.UserinfoActivity;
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
 * 提交材料申请(重新上传证件照片)
 * 包含上传文件功能
 */
public class ChangeBankCardApplyActivity extends BaseWebViewActivity implements IPopupWindow , Handler.Callback {

    private Context mContext;
    private Handler mHandler;
    /**
     * Message what codes given to the upload request and matched again in handleMessage; they only
     * need to differ from each other on mHandler.
     */
    private final int UpLoadFileSuccess = 1000;
    private final int UpLoadFileError = 1001;
    /**
     * Set by doCamera before the capture intent starts, so onActivityResult knows which file the
     * camera wrote; if it is null when the result arrives, the same cache name is resolved again.
     */
    private File cameraImage;           //相机图片缓存文件

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to
     * decide whether to open the gallery or the camera.
     */
    private static final int CHECK_PERMISSION_STORAGE = 10001;      //动态权限需要
    private static final int CHECK_PERMISSION_CAMERA = 10002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        // The activity is the Handler.Callback, so upload results posted to mHandler run
        // handleMessage on the thread that created it, here the UI thread in onCreate.
        mHandler = new Handler(this);

        PageHeaderUtil.setHeadText(mContext , "提交材料申请");

        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // The access token and customer identifiers are read once here and sent as query
        // parameters; they are not refreshed while the page stays open.
        url = SdkUtil.WAP_ROOT + "/user/change_bankcard_apply.do?tk=" + tk
                + "&customerno=" + CommonUtil.getCustomerno() + "&custid=" + CommonUtil.getCustid();

        mWebView = findViewById(R.id.wv_detail);
        configWebview( mContext, null , null);
        loadUrl();

        PageHeaderUtil.backOnClick(mContext);
    }

    /**
     * 跳转到第一步
     */
    @JavascriptInterface
    public void gotoUserinfo(){
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        // With CLEAR_TOP, an existing UserinfoActivity in the task is brought forward and the
        // activities above it, this one included, are finished instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 跳转到登录
     */
    @JavascriptInterface
    public void gotoLogin(){
        // Every activity except the main one is finished before the login flow starts.
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin( mContext, "com.teltefen.zhelitou.reader.UserinfoActivity", null, null, null);
    }

    /**
     * 弹出选择图片来源的窗口
     */
    @JavascriptInterface
    public void uploadFile(){
        // JavaScript bridge methods are called on a WebView background thread, so showing the
        // popup is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupWindowMgr.getInstance(mContext).show(mWebView , ChangeBankCardApplyActivity.this);
            }
        });
    }


    @Override
    public void onCameraClick() {
        // On API 23 and above the permission is requested at runtime and the camera opens later
        // from onRequestPermissionsResult; below that only a settings prompt is shown and the
        // camera is not launched.
        if (!PermissionUtils.checkCameraPermission()) {           //没有相机权限            注意 targetSdkVersion
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.CAMERA} , CHECK_PERMISSION_CAMERA);
            }else{
                PermissionUtils.askForPermission(mContext , "请为浙里投应用设置相机权限");
            }
        } else {
            doCamera();
        }
    }

    /** 上传相机 3023  */
    private void doCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The fixed cache name is reused for every capture, so the previous file is deleted before
        // the camera writes a new one.
        cameraImage = CommonUtil.getCacheFile(mContext , "change_card_upload_camera.jpg");
        CommonUtil.deleteFile(cameraImage);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24){
            uri = FileProvider.getUriForFile( mContext, "com.teltefen.zhelitou.fileprovider", cameraImage);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(cameraImage);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(captureIntent, 3023);

        // The popup is dismissed only after the intent has been started.
        PopupWindowMgr.getInstance(this).dismiss();
    }


    @Override
    public void onPhotoClick() {
        // The gallery opens directly only when checkPermission returns a non-empty array; for null
        // or empty it requests READ_EXTERNAL_STORAGE, and the grant branch of
        // onRequestPermissionsResult opens the gallery.
        String[] checkedPermissions = PermissionUtils.checkPermission(mContext, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE });
        if (checkedPermissions != null && checkedPermissions.length > 0) {
            getPhoto();
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} , CHECK_PERMISSION_STORAGE);
            }else{
                PermissionUtils.askForPermission(mContext , "请为浙里投应用设置文件读取权限");
            }
        }
    }

    // 上传相册  3021
    private void getPhoto() {
        // 设置文件类型
        Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoIntent.setType("image/*");
        startActivityForResult(photoIntent, 3021);

        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    public void onCacelClick() {
        PopupWindowMgr.getInstance(this).dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed pickers return early, so nothing is uploaded and no dialog appears.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 3021: {      //读取相册
                Uri uri = intent.getData();
                // The picked URI is resolved to a file path and copied into a fixed cache file, so
                // the in-place compression in doUpload works on the copy and not on the gallery
                // original.
                String path = UriPaser.getImageAbsolutePath((Activity) mContext, uri);           //自定义工具类
                File file = CommonUtil.getCacheFile(mContext, "financial_upload_photo.jpg");        //个人照片
                CommonUtil.deleteFile(file);
                String destpath = file.getAbsolutePath();
                // If the copy fails, a failure dialog is shown and the upload is skipped.
                if ( !CommonUtil.copyFile(destpath, path)) {
                    TipsDailogUtil.showTipsDialog( mContext, "上传失败"  , null );
                    return;
                }
                doUpload(file.getAbsolutePath());
            }
            break;
            case 3023: {      //相机
                if (cameraImage == null) {
                    cameraImage = CommonUtil.getCacheFile(mContext, "change_card_upload_camera.jpg");
                }
                doUpload(cameraImage.getAbsolutePath());
            }
            break;
        }
    }

    /**
     * 上传  文件
     * @param path
     */
    private void doUpload(String path) {
        // A null path does nothing.
        if (path != null) {
            // Sizes are in MB. A file above 1 MB is compressed in place with argument 80 and
            // measured again, and only the new size is checked against the 5 MB limit. For
            // example, a 3.2 MB photo that shrinks to 0.9 MB passes, while one still at 6 MB is
            // rejected with a toast.
            double mb = FileUtils.getFileSize(path);       //带单位 M
            if (mb > 1) {   // 缓存文件,压缩比例
                ImageUtils.compressImage( path, 80);
                mb = FileUtils.getFileSize(path);
            }

            if (mb > 5) {
                Toast.makeText(mContext, "文件大小不能超过5M，请重新上传", Toast.LENGTH_SHORT).show();
            } else if (!FileUtils.isAuthorizedType(path)) {
                Toast.makeText(mContext, "文件格式仅限JPG、PNG，请重新上传", Toast.LENGTH_SHORT).show();
            } else {
                // The outcome comes back to mHandler as UpLoadFileSuccess or UpLoadFileError.
                NetRequestMgr.requestAppServerUploadFile(mContext, path, mHandler, UpLoadFileSuccess, UpLoadFileError);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_PERMISSION_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial; only the first entry is read because each request asks for one permission.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {//没有权限
                PermissionUtils.askForPermission(mContext , "请为浙里投应用设置文件读取权限");
            } else {
                getPhoto();
            }
        }else if (requestCode == CHECK_PERMISSION_CAMERA) {
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext , "请为浙里投应用设置相机权限");
            } else {
                doCamera();
            }
        }
    }

    /**
     * 文件上传回调
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage( Message msg) {
        switch (msg.what) {
            case UpLoadFileSuccess:
                // A success message with no UploadFile or an empty URL is reported with the same
                // dialog as an explicit error.
                UploadFile result = (UploadFile) msg.obj;
                if (result != null && !StringUtil.isEmpty( result.getFileURL() )) {
                    String path = result.getFileURL();
                    // The URL is passed to the page's nativeUploadSuccess function as a
                    // single-quoted string argument.
                    mWebView.loadUrl("javascript:nativeUploadSuccess('" + path + "')");
                }else{
                    TipsDailogUtil.showTipsDialog( mContext, "图片上传失败"  , null );
                }
                break;
            case UpLoadFileError:
                TipsDailogUtil.showTipsDialog( mContext, "图片上传失败"  , null );
                break;
        }
        // True is returned for every what value, so the Handler's own handleMessage never runs.
        return true;
    }
}
