/*
 * Hosts a web page for uploading a financial asset proof and gives its script a way to pick or
 * shoot a photo and get the upload result back. The page URL carries the access token, customer
 * number, customer id and an isNext flag. When the script calls uploadFile, a picker popup is
 * shown; the camera or gallery choice checks permission, then launches an intent with request code
 * 3023 or 3021. onActivityResult puts the image in a fixed cache file and doUpload compresses,
 * checks and posts it to the server. The server result comes back through mHandler to
 * handleMessage, which calls the page's nativeUploadSuccess function.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.teltefen.zhelitou.reader.BindBankSuccessActivity;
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

public class UploadFinancialActivity extends BaseWebViewActivity
	implements IPopupWindow ,Handler.Callback{
	private Context mContext;
	/**
	 * Runtime permission request codes, matched again in onRequestPermissionsResult to resume the
	 * camera or gallery flow once the user grants access.
	 */
	private static final int CHECK_PERMISSION_STORAGE = 10001;
	private static final int CHECK_PERMISSION_CAMERA = 10002;
	/**
	 * Message what codes handed to NetRequestMgr with mHandler and switched on in handleMessage.
	 */
	private final int UpLoadFileSuccess = 1000;
	private final int UpLoadFileError = 1001;
	/**
	 * Fixed cache file the camera writes into. doCamera sets it and the 3023 branch of
	 * onActivityResult reads it back.
	 */
	private File cameraImage;
	private Handler mHandler;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		mContext = this;
		// Created in onCreate on the main thread, so upload results posted to it run handleMessage
		// on the main thread.
		mHandler = new Handler(this);
		String title = "上传金融资产证明";
		PageHeaderUtil.setHeadText(mContext, title);
		Bundle extra = this.getIntent().getExtras();
		boolean isNext = false;
		if(extra != null ){
			// A missing extra or key leaves isNext false, which is sent as isNext=no.
			isNext = extra.getBoolean("isNext");
		}
		String tk = TokenUtil.getKOAuthAccessToken(mContext);
		// For example, with isNext true the query ends in &isNext=yes.
		url = SdkUtil.WAP_ROOT + "/upload_financial.do"+"?tk="+tk+"&customerno="+CommonUtil.getCustomerno()+"&custid="+CommonUtil.getCustid()+"&isNext="+(isNext ? "yes":"no");
		mWebView = (WebView) findViewById(R.id.wv_detail);
		configWebview(mContext, null,null);
		loadUrl();
		PageHeaderUtil.backOnClick(mContext);
	}

	@JavascriptInterface
	public void gotoUserinfo() {
		Intent i = new Intent(mContext, UserinfoActivity.class);
		// CLEAR_TOP removes any activities above an existing UserinfoActivity in the task instead
		// of stacking a second copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		return;
	}

	@JavascriptInterface
	public void gotoTransactionRights() {
		Intent i = new Intent(mContext, AuditActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		return;
	}

	@JavascriptInterface
	public void gotoBindSuccess() {
		Intent i = new Intent(mContext, BindBankSuccessActivity.class);
		startActivity(i);
		return;
	}

	@JavascriptInterface
	public void gotoLogin() {
		// Every activity except the main one is closed before the login screen opens.
		AppManager.getAppManager().finishAllExcludeMain();
		CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.reader.UserinfoActivity", null, null, null);
	}

	@JavascriptInterface
	public void uploadFile() {
		// Script bridge calls run on a WebView background thread, so showing the popup is posted
		// to the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopupWindowMgr.getInstance(mContext).show(mWebView,UploadFinancialActivity.this);
			}
		});
	}

	@Override
	public void onCameraClick() {
		// From API 23 the permission is requested at runtime and the answer arrives in
		// onRequestPermissionsResult. Below 23 there is no runtime request, so the user is only
		// shown a prompt.
		if(!PermissionUtils.checkCameraPermission()){
			if (Build.VERSION.SDK_INT >= 23) {
				this.requestPermissions(new String[]{Manifest.permission.CAMERA},CHECK_PERMISSION_CAMERA);
			}else{
				PermissionUtils.askForPermission(mContext , "请为浙里投应用设置相机权限");
			}
		}else{
			doCamera();
		}
	}

	private void doCamera(){
		Intent intent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		/**
		 * 7.0 有限制，不能把未包装的Uri暴露给外部App
		 * 否则会有FileUriExposedException。
		 * 所以，这里做一个兼容处理
		 */
		cameraImage = CommonUtil.getCacheFile(mContext, "financial_upload_camera.jpg");
		// Deleting the old capture first means the file at this fixed path can only hold the new
		// photo.
		CommonUtil.deleteFile(cameraImage);
		Uri u = null;
		if(Build.VERSION.SDK_INT >= 24){
			// The authority string must match a FileProvider declared for the app, or
			// getUriForFile fails. The read grant lets the camera app use the content Uri.
			u = FileProvider.getUriForFile(mContext, "com.teltefen.zhelitou.fileprovider", cameraImage);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}else{
			u = Uri.fromFile(cameraImage);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		// Request code 3023 routes the result to the camera branch of onActivityResult.
		startActivityForResult(intent, 3023);
		PopupWindowMgr.getInstance(UploadFinancialActivity.this).dismiss();
	}

	@Override
	public void onPhotoClick() {
		// A non-null, non-empty array from checkPermission goes straight to the gallery; anything
		// else asks for the permission first.
		String[] checked = PermissionUtils.checkPermission(mContext,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
		if(checked!= null && checked.length>0){
			getPhoto();
		}else{
			if (Build.VERSION.SDK_INT >= 23) {
				this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},CHECK_PERMISSION_STORAGE);
			}else{
				PermissionUtils.askForPermission(mContext , "请为浙里投应用设置文件读取权限");
			}
		}
	}

	private void getPhoto(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Request code 3021 routes the result to the gallery branch of onActivityResult.
		startActivityForResult(intent, 3021);
		PopupWindowMgr.getInstance(UploadFinancialActivity.this).dismiss();
	}

	@Override
	public void onCacelClick() {
		PopupWindowMgr.getInstance(UploadFinancialActivity.this).dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick or capture uploads nothing.
		if(resultCode != Activity.RESULT_OK ){
			return ;
		}

		// 3021: 相册选图, 3023: 拍照
		if(requestCode == 3021){
			Uri uri = data.getData();
			String filePath = UriPaser.getImageAbsolutePath((Activity) mContext,uri);
			File to = CommonUtil.getCacheFile(mContext,"financial_upload_photo.jpg");
			CommonUtil.deleteFile(to);
			// copyFile takes the destination first. The chosen image is copied to a fixed cache
			// file, so doUpload works on that copy and not on the picker's path.
			boolean r = CommonUtil.copyFile(to.getAbsolutePath(), filePath);
			if(!r){
				TipsDailogUtil.showTipsDialog(mContext, "上传失败",null);
				return ;
			}
			doUpload(to.getAbsolutePath());
		}else if(requestCode == 3023){
			// If the activity was recreated while the camera was open, the field is null.
			// Rebuilding the same fixed file name still finds the photo.
			if (cameraImage == null) {
				cameraImage = CommonUtil.getCacheFile(mContext, "financial_upload_camera.jpg");
			}
			doUpload(cameraImage.getAbsolutePath());
		}
	}

	private void doUpload(String filePath) {
		if(filePath == null){
			return ;
		}
		// A file whose size reads 3.2 is compressed at quality 90 and then measured again. It is
		// only rejected if the new size is still above 5.0.
		if (FileUtils.getFileSize(filePath) > 1.00) {
			ImageUtils.compressImage(filePath, 90);
		}
		if(FileUtils.getFileSize(filePath) > 5.0){
			Toast.makeText(mContext,"图片太大啦，请重新上传",Toast.LENGTH_SHORT).show();
			return ;
		}
		// The type check runs after compression, on the file as it will be sent.
		if(!FileUtils.isAuthorizedType(filePath)){
			Toast.makeText(mContext,"图片格式仅限JPG、PNG，请重新上传",Toast.LENGTH_SHORT).show();
			return ;
		}
		// The server result is posted to mHandler with UpLoadFileSuccess or UpLoadFileError as the
		// what code.
		NetRequestMgr.requestAppServerUploadFile(mContext, filePath, mHandler,this.UpLoadFileSuccess, this.UpLoadFileError);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if(requestCode == CHECK_PERMISSION_STORAGE){
			// An empty grantResults array, which the platform delivers when the request is
			// interrupted, is treated as denied.
			if(grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED){
				PermissionUtils.askForPermission(mContext,"请为浙里投应用设置文件读取权限");
			}else {
				getPhoto();
			}
		}else if(requestCode == CHECK_PERMISSION_CAMERA){
			if(grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED){
				PermissionUtils.askForPermission(mContext,"请为浙里投应用设置相机权限");
			}else {
				doCamera();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			case UpLoadFileSuccess:
				// A success message carries an UploadFile in obj. A null object or an empty URL is
				// still shown as a failed upload.
				UploadFile file = (UploadFile)msg.obj;
				if(file == null || StringUtil.isEmpty(file.getFileURL())){
					TipsDailogUtil.showTipsDialog(mContext,"图片上传失败",null);
				}else{
					String json = file.getFileURL();
					// The page's nativeUploadSuccess function gets the file URL and file name as
					// two single-quoted string arguments.
					mWebView.loadUrl("javascript:nativeUploadSuccess('"+json+"','"+file.getFileName()+"')");
				}
				break;
			case UpLoadFileError:
				TipsDailogUtil.showTipsDialog(mContext,"图片上传失败",null);
				break;
		}
		// Returning true marks every message as handled, whatever its what code.
		return true;
	}
}
