/*
 * Hosts a web page for uploading financial statement images and supplies the native side of that
 * upload. Page script calls uploadFile, which shows a popup whose camera, album and cancel choices
 * come back through IPopupWindow. Camera and album each check their permission first; on API 23+
 * they request it at runtime and resume in onRequestPermissionsResult. Results arrive in
 * onActivityResult under request codes 3023 (camera) and 3021 (album) and pass through doUpload
 * for size and type checks. The server reply reaches handleMessage via mHandler, which calls the
 * page's nativeUploadSuccess function.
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
 * @名称: UploadEntReportActivity
 * @描述: 上传财务报表
 *
 */
public class UploadEntReportActivity extends BaseWebViewActivity implements IPopupWindow, Handler.Callback
{
	private Context mContext;
	private Handler mHandler;
	/**
	 * Message what codes handed to NetRequestMgr and matched in handleMessage.
	 */
	private final int UpLoadFileSuccess = 1000;
	private final int UpLoadFileError = 1001;
	/**
	 * Request codes for runtime permission dialogs, matched in onRequestPermissionsResult.
	 */
	private static final int CHECK_PERMISSION_STORAGE = 10001;
	private static final int CHECK_PERMISSION_CAMERA = 10002;
	/**
	 * Output file of the last camera launch, read back in onActivityResult.
	 */
	private File cameraImage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		mContext = this;
		// Created in onCreate on the main thread with this activity as callback, so upload results
		// are handled on the UI thread.
		mHandler = new Handler(this);

		//head
		PageHeaderUtil.setHeadText(mContext, "上传财务报表");
		((Activity) mContext).findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		//加载URL
		String koAuthAccessToken = TokenUtil.getKOAuthAccessToken(mContext);
		// The token and customer id travel as query parameters of the page URL.
		url = SdkUtil.WAP_ROOT + "/upload_ent_report.do?tk=" + koAuthAccessToken + "&custid=" + CommonUtil.getCustid();
		mWebView = (WebView) findViewById(R.id.wv_detail);
		configWebview(mContext, null, null);
		loadUrl();
	}

	@JavascriptInterface
	public void gotoLogin()
	{
		CommonUtil.gotoLogin(mContext, null, null, null, null);
		finish();
	}

	@JavascriptInterface
	public void gotoUserinfo()
	{
		AppManager.getAppManager().finishAllExcludeMain();
		startActivity(new Intent(mContext, UserinfoActivity.class));
	}

	/**
	 * 上传文件
	 */
	@JavascriptInterface
	public void uploadFile()
	{
		// Called from the WebView bridge thread, but the popup must be shown on the UI thread.
		// mWebView is the anchor, and this activity receives the choice.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				PopupWindowMgr.getInstance(mContext).show(mWebView, UploadEntReportActivity.this);
			}
		});
	}

	@Override
	public void onCameraClick()
	{
		// With permission granted the camera opens at once. Otherwise, on API 23+ the system
		// dialog is shown and a grant leads to doCamera via onRequestPermissionsResult; below API
		// 23 the user is only asked to set the permission.
		if (PermissionUtils.checkCameraPermission())
		{
			doCamera();
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				requestPermissions(new String[] { Manifest.permission.CAMERA }, CHECK_PERMISSION_CAMERA);
			}
			else
			{
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
			}
		}
	}

	private void doCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImage = CommonUtil.getCacheFile(mContext, "financial_upload_camera.jpg");
		// The file name is fixed, so any file left from an earlier capture is deleted before the
		// camera writes to it.
		CommonUtil.deleteFile(cameraImage);
		Uri imageUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			//如果在Android7.0以上,使用FileProvider获取Uri
			imageUri = FileProvider.getUriForFile(mContext, "com.teltefen.zhelitou.fileprovider", cameraImage);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else
		{
			imageUri = Uri.fromFile(cameraImage);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// 3023 is matched in onActivityResult as the camera result.
		startActivityForResult(intent, 3023);
		PopupWindowMgr.getInstance(this).dismiss();
	}

	@Override
	public void onPhotoClick()
	{
		String[] permissions = PermissionUtils.checkPermission(mContext, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE });
		// A non-null, non-empty result from checkPermission opens the album at once; null or empty
		// goes to the permission request path.
		if (permissions != null && permissions.length > 0)
		{
			getPhoto();
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, CHECK_PERMISSION_STORAGE);
			}
			else
			{
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
			}
		}
	}

	private void getPhoto()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// 3021 is matched in onActivityResult as the album result.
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
		// Cancelled or failed picks and captures return here, so nothing is uploaded.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		switch (requestCode)
		{
		case 3021://获取相册图片路径
			Uri uri = data.getData();
			String imagePath = UriPaser.getImageAbsolutePath((Activity) mContext, uri);
			// The picked image is copied to a fixed cache file, and doUpload then works on that
			// copy rather than on the album file.
			final File target = CommonUtil.getCacheFile(mContext, "upload_photo.jpg");
			CommonUtil.deleteFile(target);
			if (!CommonUtil.copyFile(target.getAbsolutePath(), imagePath))
			{
				TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
			}
			else
			{
				doUpload(target.getAbsolutePath());
			}
			break;
		case 3023://拍照
			// The field is null if this activity was recreated while the camera ran; the same
			// fixed cache path is rebuilt so the captured file is still found.
			if (cameraImage == null)
			{
				cameraImage = CommonUtil.getCacheFile(mContext, "financial_upload_camera.jpg");
			}
			doUpload(cameraImage.getAbsolutePath());
			break;
		default:
			break;
		}
	}

	private void doUpload(String imagePath)
	{
		// A null path does nothing.
		if (imagePath != null)
		{
			// Sizes are compared in whatever unit getFileSize returns. Files above 1 are
			// compressed at quality 90, then anything still above 5 is rejected. For example, a
			// size of 3 is compressed and, if it stays at or below 5 and is JPG or PNG, uploaded.
			if (FileUtils.getFileSize(imagePath) > 1d)
			{
				ImageUtils.compressImage(imagePath, 90);
			}
			if (FileUtils.getFileSize(imagePath) > 5d)
			{
				Toast.makeText(mContext, "图片太大啦，请重新上传", Toast.LENGTH_SHORT).show();
			}
			else if (!FileUtils.isAuthorizedType(imagePath))
			{
				Toast.makeText(mContext, "图片格式仅限JPG、PNG，请重新上传", Toast.LENGTH_SHORT).show();
			}
			else
			{
				//上传
				NetRequestMgr.requestAppServerUploadFile(mContext, imagePath, mHandler, UpLoadFileSuccess, UpLoadFileError);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CHECK_PERMISSION_STORAGE)
		{
			// A missing or empty result counts as denied, the same as an explicit denial.
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
			{
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
			}
			else
			{
				getPhoto();
			}
		}
		else if (requestCode == CHECK_PERMISSION_CAMERA)
		{
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
			{
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
			}
			else
			{
				doCamera();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case UpLoadFileSuccess:
			UploadFile upload = (UploadFile) msg.obj;
			if (upload != null && StringUtil.isEmpty(upload.getFileURL()) == false)
			{
				upload.getFileURL();
				// Substitutes the server file URL and name for the placeholder words in a
				// javascript: URL. For example, URL u.jpg and name a.jpg give
				// nativeUploadSuccess('u.jpg', 'a.jpg').
				String js = "javascript:nativeUploadSuccess('fileUrl', 'fileName')".replace("fileUrl", upload.getFileURL()).replace("fileName", upload.getFileName());
				mWebView.loadUrl(js);
			}
			else
			{
				TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
			}
			break;
		case UpLoadFileError:
			TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
			break;

		}
		// Returns true for every message, including unknown what values, so each is treated as
		// handled.
		return true;
	}
}
