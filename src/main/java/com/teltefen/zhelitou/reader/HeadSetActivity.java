/*
 * Lets the user pick a new avatar from the gallery or the camera, crop it to a square, upload it
 * and then register the uploaded address with the customer account. Clicks go through permission
 * checks (with a retry path in onRequestPermissionsResult) to gallery or camera activities, whose
 * results flow into doCrop and back into onActivityResult under CROP_IMAGE. The cropped bitmap is
 * shown, saved as a PNG and uploaded; NetRequestMgr reports back through mHandler, and
 * handleMessage chains the account update and finally caches the full avatar URL in UserInfoMgr.
 * Fields such as cameraImageUri, tempCropImage, iconPath and iconUrl carry state between these
 * asynchronous steps.
 */
package com.teltefen.zhelitou.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.RoundImageView;
import com.teltefen.zhelitou.R;
import com.jalvavio.imagepicker.util.FileUtils;
import com.jalvavio.imagepicker.util.UploadFile;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

import java.io.File;

/*
 * 头像设置界面
 */
public class HeadSetActivity extends BaseActivity implements OnClickListener,Callback {
	private Context mContext;
	/**
	 * Built with this activity as its Callback in onCreate, so every upload and update reply lands
	 * in handleMessage.
	 */
	private Handler mHandler;

	private final static int PICK_FROM_CAMERA = 1000; 
	private final static int PICK_FROM_FILE = 1001; 
	private final static int CROP_IMAGE = 1002; 
	private final static int REQUEST_CODE_CHECK_PERMISSION = 10001;
	private final static int REQUEST_EXTERNAL_STORAGE = 1;
	
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Button btn_album; 
	private Button btn_takephoto;
	
	private RoundImageView headicon;
	/**
	 * Set by takePhoto before launching the camera and read back on PICK_FROM_CAMERA, because the
	 * camera writes to this location instead of returning the image in the result intent.
	 */
	private Uri cameraImageUri = null;
	/**
	 * Output target of the crop activity, set in doCrop and decoded on CROP_IMAGE.
	 */
	private Uri tempCropImage;
	
	/**
	 * Server-relative path returned by the upload; kept so the update-success case can build the
	 * full URL.
	 */
	private String iconUrl = null;
	/**
	 * Local PNG written before upload; deleted once the upload reports either outcome.
	 */
	private String iconPath = null;
	
	/**
	 * Handler codes share values with the request codes (1000, 1001, and 1001+2 = 1003), which is
	 * harmless because handler messages and activity results travel through separate channels;
	 * 1003 also differs from CROP_IMAGE (1002).
	 */
	private final int UPLOAD_FILE_SUCCESS = PICK_FROM_CAMERA;
	private final int UPLOAD_FILE_ERROR = PICK_FROM_FILE;
	private final int UPDATE_CUST_HEADICON_SUCCESS = 10012; //上传用户头像成功
	private final int UPDATE_CUST_HEADICON_ERROR = UPLOAD_FILE_ERROR+2; //上传用户头像失败

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_set);
		mContext = this;
		mHandler = new Handler(this);
		
		PageHeaderUtil.setHeadText(mContext, "设置头像");
		PageHeaderUtil.backOnClick(mContext);
		
		btn_album = (Button)findViewById(R.id.btn_album);
		btn_takephoto = (Button)findViewById(R.id.btn_takephoto);
		headicon = (RoundImageView) findViewById(R.id.headicon);
		
		// Shows the currently cached avatar, if one is stored, before any new one is chosen.
		String headIconUrl = UserInfoMgr.getInstance(mContext).getHeadIcon();
		if (!StringUtil.isNullOrEmpty(headIconUrl)) {
			ImageUtils.loadImageFromUrl(mContext, headIconUrl, headicon);
		}
		
		btn_album.setOnClickListener(this);
		btn_takephoto.setOnClickListener(this);
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT >= 18) {
		    builder.detectFileUriExposure();
		}
	}
	
	 @Override  
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		 super.onActivityResult(requestCode, resultCode, data);  
	     // A cancelled picker, camera or crop ends the flow here with no message.
	     if (resultCode != RESULT_OK)  
	    	 return;  
	     if (requestCode == PICK_FROM_FILE) {
	     	if(data != null && data.getData() != null) 
	            doCrop(data.getData());  
		 } else if (requestCode == PICK_FROM_CAMERA) {  
			 if(cameraImageUri != null) {
				 doCrop(cameraImageUri);
			 }
		 } else if (requestCode == CROP_IMAGE) {
			Bitmap bitmap = null;
			try {
				// Failure to open the crop output, for example when the crop activity wrote
				// nothing to the freshly deleted file, is reported as a crop failure.
				bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(tempCropImage));
			} catch(Exception e) {
				Toast.makeText(mContext, "头像剪裁失败", Toast.LENGTH_SHORT).show();
				return;
			}
			headicon.setImageBitmap(bitmap);
	        
	        //上传头像，将bitmap转成文件后再上传服务器
	        String file = "crop_"+System.currentTimeMillis()+".png";
	        iconPath = FileUtils.saveBitmap(mContext, bitmap, file);
	        if (iconPath != null) {
	        	// A size above 5 blocks the upload; exactly 5 still passes.
	        	if (FileUtils.getFileSize(iconPath) > 5) { //文件大小5M
		        	Toast.makeText(mContext, "头像上传失败，图片大小不能超过5M", Toast.LENGTH_SHORT).show();
		        } else {
		        	// The upload result comes back asynchronously as UPLOAD_FILE_SUCCESS or
		        	// UPLOAD_FILE_ERROR in handleMessage.
		        	NetRequestMgr.requestAppServerUploadFile(mContext, iconPath, mHandler, UPLOAD_FILE_SUCCESS, UPLOAD_FILE_ERROR);
		        }
	        }
		 }
	 }
	 
	 /**
	  * Quietly skips a null or missing file and ignores both the delete result and any exception.
	  */
	 private void deleteFile(File file) {
		 if (file != null) {
			if (file.exists())	{
				try {
					file.delete();
				} catch (Exception ex) {
				}
			}
		 }
	 }
	 
	 /**
	  * Asks an external crop activity for a 1:1, 300 by 300 crop written to a fixed file, whose
	  * result returns under CROP_IMAGE.
	  */
	 private void doCrop(Uri uri) {  
		 Intent intent = new Intent("com.android.camera.action.CROP");  
	     intent.setDataAndType(uri, "image/*");  
	     intent.putExtra("crop", "true");  
	     intent.putExtra("aspectX", 1);  
	     intent.putExtra("aspectY", 1);  
	     intent.putExtra("outputX",300);  
	     intent.putExtra("outputY",300);  
	     
	     File crop = CommonUtil.getExternalFile(mContext, "head_image_crop.jpg");
	     // Removing the previous crop file first means a stale image from an earlier run cannot be
	     // decoded as this crop's output.
	     deleteFile(crop);
	     
	     tempCropImage = Uri.fromFile(crop);
	     if (Build.VERSION.SDK_INT >= 24) {
	    	 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    	 intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	     }
	     
	     intent.putExtra("output", tempCropImage);  
	     intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	        
	     startActivityForResult(intent, CROP_IMAGE); 
	    
	 }
	 
	 /**
	  * Returns true only when write-storage access is already granted; otherwise it asks for both
	  * storage permissions and returns false, so the gallery is opened later from
	  * onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE. An exception also yields false.
	  */
	 private boolean hasPermission() {
		  try {
			  //检测是否有写的权限 
			  int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE); 
			  if (permission != PackageManager.PERMISSION_GRANTED) { 
				  // 没有写的权限，去申请写的权限，会弹出对话框 
				  ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			  } else {
				  return true;
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  return false;
		}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_album) {  //从相册选取
			// Clears the previous round's paths so a stale URL or file is not reused.
			iconUrl = null;
			iconPath = null;
			if (hasPermission()) {
				Intent intent_ab = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent_ab.setType("image/*");

				startActivityForResult(intent_ab, PICK_FROM_FILE); 
			}
		} else if (id == R.id.btn_takephoto) {//拍照
			if (!PermissionUtils.checkCameraPermission()) {
				// Runtime requests exist only from API 23; older devices can only be pointed to
				// the settings.
				if (Build.VERSION.SDK_INT >= 23) {
					//动态申请权限
					requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CHECK_PERMISSION);
				} else {
					//提示用户去设置授权
					PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
				}
			} else {
				takePhoto();
			}
		}
	}
	
	/**
	 * Launches the camera with an output target; on API 24 and later the file is shared through a
	 * FileProvider content Uri with read and write grants, earlier through a plain file Uri.
	 */
	private void takePhoto() {
		iconUrl = null;
		iconPath = null;
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		
		File f = CommonUtil.getExternalFile(mContext, "head_image_takephoto.jpg");
		// Deletes any earlier capture so the result read on PICK_FROM_CAMERA is the new photo.
		deleteFile(f);
		
		if (Build.VERSION.SDK_INT >= 24) {
			cameraImageUri = FileProvider.getUriForFile(mContext, "com.teltefen.zhelitou.fileprovider", f);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			cameraImageUri = Uri.fromFile(f);
		}
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_CHECK_PERMISSION) {
			// An empty or null result, as when the dialog is interrupted, counts as a denial and
			// leads to the settings prompt.
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
			} else {
				takePhoto();
			}
		} else if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			
			// Only the first entry is checked, which is READ_EXTERNAL_STORAGE in
			// PERMISSIONS_STORAGE; if granted, the gallery opens exactly as in onClick.
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件访问权限");
			} else {
				Intent intent_ab = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent_ab.setType("image/*");

				startActivityForResult(intent_ab, PICK_FROM_FILE); 
			}
			
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case UPLOAD_FILE_SUCCESS:{//上传头像文件成功
				if (iconPath != null) {
					// The local PNG is no longer needed once the upload has answered, so it is
					// removed before the reply is examined.
					deleteFile(new File(iconPath));
				}
				
				UploadFile fileinfo = (UploadFile)msg.obj;
				if (fileinfo != null) {
					iconUrl = fileinfo.getFileURL();
					// Second network step: records the uploaded path on the customer account,
					// replying with UPDATE_CUST_HEADICON_SUCCESS or UPDATE_CUST_HEADICON_ERROR.
					NetRequestMgr.requestKauthUpdateCustHeadicon(mContext, 
							UserInfoMgr.getInstance(mContext).getCustID(), iconUrl,
							mHandler, UPDATE_CUST_HEADICON_SUCCESS, UPDATE_CUST_HEADICON_ERROR, true);
					
				} else {
					TipsDailogUtil.showTipsDialog(mContext, "头像上传失败", null);
				}
				break;
			}
			
			case UPLOAD_FILE_ERROR:  //上传头像失败
			{
				if (iconPath != null) {
					deleteFile(new File(iconPath));
				}
				
				TipsDailogUtil.showTipsDialog(mContext, "头像上传失败", null);
				
				break;
			}

			case UPDATE_CUST_HEADICON_SUCCESS:{//提交头像地址成功
				Toast.makeText(mContext, "头像设置成功", Toast.LENGTH_SHORT).show();
				
				if (!StringUtil.isNullOrEmpty(iconUrl)) {
					// The server returns a relative path, so the cached avatar URL is
					// FILESERVERURL followed by that path, which onCreate loads next time.
					String fullHeadUrl = SdkUtil.FILESERVERURL + iconUrl;
					UserInfoMgr.getInstance(mContext).saveHeadIcon(fullHeadUrl);
				}
				break;
			}
			
			case UPDATE_CUST_HEADICON_ERROR:  //提交头像地址失败
			{
				TipsDailogUtil.showTipsDialog(mContext, "头像上传失败", null);
				
				break;
			}

			
			default:
				break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	
}
