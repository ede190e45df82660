/*
 * Hosts a mall web page in a WebView and gives the page JavaScript-callable methods that open
 * native screens, copy text, log banner clicks, and start payments or image uploads. onCreate
 * reads the "url" and "title" extras. When the URL matches the WAP root's scheme, host and port,
 * it appends custid and token. It shows a share button only on product detail pages. An image
 * upload runs in steps: uploadFile shows a popup, the camera or gallery callbacks check
 * permissions, onActivityResult receives the image, doUpload compresses and checks it, and
 * handleMessage reports the outcome to the page. Alipay payments run on a worker thread and post
 * their outcome to the same Handler, so payment and upload results both reach the UI thread
 * through handleMessage.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.event.BannerOnClickListener;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.ShareManager;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.imagepicker.util.FileUtils;
import com.jalvavio.imagepicker.util.IPopupWindow;
import com.jalvavio.imagepicker.util.PopupWindowMgr;
import com.jalvavio.imagepicker.util.UploadFile;
import com.jalvavio.imagepicker.util.UriPaser;
import com.jalvavio.util.BaiduStatHelper;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.TokenUtil;

import java.io.File;
import java.util.Map;

public class MallCommonWebviewActivity extends BaseWebViewActivity
		implements IPopupWindow, View.OnClickListener, Handler.Callback {

	/**
	 * Set to this activity in onCreate; the bridge methods use it to start activities, show
	 * dialogs and read tokens.
	 */
	private Context mContext;
	private TextView tv_title;
	private ImageView img_share;
	private RelativeLayout rl_head;
	/**
	 * Built with this activity as its Callback, so every message goes to handleMessage. Because it
	 * is created in onCreate on the main thread, worker-thread results are handled there.
	 */
	private Handler mHandler;

	BannerOnClickListener bannerOnClickListener;

	/**
	 * Message codes passed to NetRequestMgr and matched again in handleMessage to tell upload
	 * success from failure.
	 */
	final private int UpLoadFileSuccess = 1000;
	final private int UpLoadFileError = 1001;

	/**
	 * JSON text supplied by the page through setShareText; share() reads its "title" and "content"
	 * keys.
	 */
	private String shareText;
	/**
	 * Keeps the raw "url" extra without the appended custid and token. It is the link that gets
	 * shared and the value tested for the product detail path.
	 */
	private String shareUrl = "";

	// Intent REQUST code
	private static final int REQUST_CODE_SELECT_ADDRESS = 10001;

	// Permission request code
	private static final int PERMISSION_REQUEST_SHARE = 10001;
	private static final int CHECK_PERMISSION_STORAGE = 10002;
	private static final int CHECK_PERMISSION_CAMERA = 10003;
	/**
	 * Cache file that the camera app writes into. doCamera sets it and onActivityResult reads it
	 * to upload the photo.
	 */
	private File cameraImage;

	/**
	 * Used as a Handler message code for the Alipay outcome, not as an activity request code.
	 */
	private static final int REQUEST_CODE_ALIPAY_RESULT = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_common_webview);
		mContext = this;

		tv_title = (TextView) findViewById(R.id.tv_top_title);
		img_share = (ImageView) findViewById(R.id.img_share);
		rl_head = (RelativeLayout) findViewById(R.id.header);

		bannerOnClickListener = new BannerOnClickListener(mContext);

		mHandler = new Handler(this);

		Intent intent = getIntent();
		shareUrl = intent.getStringExtra("url");
		// The inherited url field receives the extra query parameters below, while shareUrl keeps
		// the original.
		url = shareUrl;

		if (!StringUtil.isEmpty(url) && isAppServerUrl(url)) {
			// add custid and token
			String token = TokenUtil.getKOAuthAccessToken(mContext);
			// Picks the separator from any existing query, e.g. ".../a.do" becomes
			// ".../a.do?custid=C&tk=T" and ".../a.do?id=5" becomes ".../a.do?id=5&custid=C&tk=T".
			if (url.contains("?")) {
				url += "&custid="
						+ CommonUtil.getCustid()
						+ "&tk=" + token;
			} else {
				url += "?custid=" + CommonUtil.getCustid() + "&tk=" + token;
			}
		}

		String title = intent.getStringExtra("title");
		// A missing or empty title extra becomes "", so the header shows blank text instead of
		// receiving null.
		if (StringUtil.isEmpty(title)) {
			title = "";
		}
		tv_title.setText(title);

		mWebView = (WebView) findViewById(R.id.wv_detail);
		// Must run after mWebView is assigned, because loadUrl then loads the url field built
		// above into that view.
		configWebview(mContext, null, null);

		loadUrl();

		findViewById(R.id.btn_Back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 判断如果是商品详情页，显示右上角分享按钮
		if (!StringUtil.isEmpty(shareUrl) && shareUrl.contains("/mall/product_detail.do")) {
			img_share.setVisibility(View.VISIBLE);
			img_share.setOnClickListener(this);
		}
	}

	private static boolean isAppServerUrl(String target) {
		Uri root = Uri.parse(SdkUtil.WAP_ROOT);
		Uri uri = Uri.parse(target);
		return root.getHost() != null && root.getHost().equalsIgnoreCase(uri.getHost())
				&& root.getScheme() != null && root.getScheme().equalsIgnoreCase(uri.getScheme())
				&& root.getPort() == uri.getPort();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@JavascriptInterface
	public void setShareText(String text) {
		// Bridge calls arrive on a WebView background thread; the value is only read later, when
		// the share button is clicked.
		shareText = text;
	}

	@JavascriptInterface
	public void gotoMallHome() {
		MallUtil.gotoMallHome(mContext, true);
	}

	@JavascriptInterface
	public void gotoOrderDetail(String orderid) {
		// The one-argument overload passes finishSelf as false, so the current page stays open.
		gotoOrderDetail(orderid, false);
	}

	@JavascriptInterface
	public void gotoOrderDetail(String orderid, boolean finishSelf) {
		MallUtil.gotoOrderDetail(mContext, orderid, finishSelf);
	}

	@JavascriptInterface
	public void gotoOrderList() {
		gotoOrderList(false);
	}

	@JavascriptInterface
	public void gotoOrderList(boolean finishSelf) {
		MallUtil.gotoOrderList(mContext, finishSelf);
	}

	@JavascriptInterface
	public void gotoProducts() {
		MallUtil.gotoProducts(mContext, false);
	}

	@JavascriptInterface
	public void gotoPointRules() {
		MallUtil.gotoPointRules(mContext, false);
	}

	@JavascriptInterface
	public void openProductDetail(String productId) {
		MallUtil.gotoProductDetail(mContext, productId, false);
	}

	@JavascriptInterface
	public void gotoBuyConfirm(String productId, String skuId) {
		MallUtil.gotoBuyConfirm(mContext, productId, skuId, "", false);
	}

	@JavascriptInterface
	public void gotoBuyConfirmWithBuyType(String productId, String skuId, String buyType) {
		MallUtil.gotoBuyConfirm(mContext, productId, skuId, buyType, false);
	}

	/**
	 * 跳转到选择地址页面
	 */
	@JavascriptInterface
	public void gotoSelectAddress() {
		Intent toAddressIntent = new Intent(mContext, AddressWebviewActivity.class);
		toAddressIntent.putExtra("title", "地址管理");
		toAddressIntent.putExtra("url", SdkUtil.WAP_ROOT + "user/address.do?selectFlag=1");
		// Started for a result so that onActivityResult can pass the chosen address's "id" extra
		// to the page's setAddress function.
		startActivityForResult(toAddressIntent, REQUST_CODE_SELECT_ADDRESS);
	}

	/**
	 * 跳转赚积分页面
	 */
	@JavascriptInterface
	public void gotoGainpoints() {
		Intent intent = new Intent(mContext, GainPointActivity.class);
		startActivity(intent);
	}

	/**
	 * 复制到剪贴板
	 * @param text
	 */
	@JavascriptInterface
	public void docopy(String text){
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// "Label" is only the clip's description; the page's text is the copied content.
		ClipData clip = ClipData.newPlainText("Label", text);
		cmb.setPrimaryClip(clip);
	}

	@JavascriptInterface
	public void gotoPointRecords() {
		Intent intent = new Intent(mContext, PointRecordsActivity.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public void openByBrowser(String url) {
		// Any exception, such as no app able to handle the URI, is swallowed, so the page receives
		// no error.
		try {
			// 系统默认浏览器打开网页
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * banner点击事件
	 * @param nativetype  类型
	 * @param nativedata  配置的值
	 * @param eventText   点击按钮的文字
	 */
	@JavascriptInterface
	public void androidBannerAction(String nativetype, String nativedata, String eventText) {
		// Builds the stats label "type|data", e.g. ("3", "abc") gives "3|abc" and (null, "abc")
		// gives "|abc". When both are empty, a fixed label replaces it.
		String eventType = com.jalvavio.util.StringUtil.isNullOrEmpty(nativetype) ? "" : nativetype;
		eventType += "|";
		eventType += !com.jalvavio.util.StringUtil.isNullOrEmpty(nativedata) ? nativedata : "";
		if(com.jalvavio.util.StringUtil.isNullOrEmpty(nativetype) && com.jalvavio.util.StringUtil.isNullOrEmpty(nativedata)){
			eventType = "未配置事件";
		}
		BaiduStatHelper.statEvent(mContext, eventText, eventType, CommonUtil.getCustid());

		// 非登录状态
		if (!CommonUtil.isLogin() && !"-114".equals(nativetype)) {
			// When the user is not logged in, every type except "-114" opens the login screen and
			// returns before the banner listener runs.
			Intent toLogin = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(toLogin);
			return;
		}

		if (bannerOnClickListener != null) {
			bannerOnClickListener.onClick(nativetype, nativedata);
		}
	}

	/**
	 * 更改原生标题
	 * 
	 * @param title
	 */
	@JavascriptInterface
	public void setNativeTitle(final String title) {
		// Bridge calls come off the UI thread, so the view change is posted with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_title.setText(title);
			}
		});
	}

	/**
	 * 隐藏原生头部
	 */
	@JavascriptInterface
	public void hideNativeHead() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rl_head.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 跳转到项目列表页
	 */
	@JavascriptInterface
	public void gotoProjectsList() {
		// The "page" and "whichTab" extras choose the destination inside MainActivity;
		// gotoTransferList differs only in whichTab.
		Intent toListIntent = new Intent(mContext, MainActivity.class);
		toListIntent.putExtra("page", "projectfragment");
		toListIntent.putExtra("whichTab", "project");
		startActivity(toListIntent);
	}

	/**
	 * 跳转到转让列表页
	 */
	@JavascriptInterface
	public void gotoTransferList() {
		Intent toListIntent = new Intent(mContext, MainActivity.class);
		toListIntent.putExtra("page", "projectfragment");
		toListIntent.putExtra("whichTab", "transfer");// 项目列表界面的转让tab
		startActivity(toListIntent);
	}

	/**
	 * 跳转到推荐页
	 */
	@JavascriptInterface
	public void gotoRecommend() {
		Intent toRecommend = new Intent(mContext, MainActivity.class);
		toRecommend.putExtra("page", "recommend");
		startActivity(toRecommend);
	}

	/**
	 * 跳转到个人信息
	 */
	@JavascriptInterface
	public void gotoUserinfo() {
		Intent intent = new Intent(mContext, UserinfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开退款详情
	 * @param orderid
	 * @param orderProductId
	 * @param finishSelf
	 */
	@JavascriptInterface
	public void gotoRefundDetail(String orderid, String orderProductId, boolean finishSelf) {
		MallUtil.gotoRefundDetail(mContext, orderid, orderProductId, finishSelf);
	}

	/**
	 * 打开申请退款页面
	 * @param orderid
	 * @param orderProductId
	 * @param finishSelf
	 */
	@JavascriptInterface
	public void gotoRefundApply(String orderid, String orderProductId, boolean finishSelf) {
		MallUtil.gotoRefundApply(mContext, orderid, orderProductId, finishSelf);
	}

	/**
	 * 跳转到历史退款单
	 * @param orderId
	 * @param orderProductId
	 */
	@JavascriptInterface
	public void gotoRefundHistory(String orderId, String orderProductId) {
		MallUtil.gotoRefundHistory(mContext, orderId, orderProductId, false);
	}

	@JavascriptInterface
	public void gotoPayment(String orderId){
		// gotoPayment and gotoPay differ only in the finishSelf flag: false here, true in gotoPay.
		MallUtil.gotoDoPay(mContext, orderId, false);
	}

	@JavascriptInterface
	public void gotoPay(String orderId){
		MallUtil.gotoDoPay(mContext, orderId, true);
	}

	@JavascriptInterface
	public void gotoPayResultWithPid(String orderId,String personid) {
		MallUtil.gotoPayResult(mContext, orderId, personid, true);
	}

	@JavascriptInterface
	public void gotoMallActivities() {
		MallUtil.gotoMallActivities(mContext, false);
	}

	@JavascriptInterface
	public void jumpPage(String nativetype, String nativedata, boolean finishSelf) {
		MallUtil.jumpPage(mContext, nativetype, nativedata, finishSelf);
	}

	@JavascriptInterface
	public void doPay(final String data, final String paytype, final String orderid) {
		// "balancepay" goes straight to the pay result page without calling any SDK, "alipay" runs
		// the Alipay SDK, and any other paytype does nothing.
		if("balancepay".equals(paytype)){
			MallUtil.gotoPayResult(mContext, orderid,"", true);
			return;
		}

		if("alipay".equals(paytype)){
			// A PAY_DEBUG value of "1" selects the Alipay sandbox; every other value selects the
			// live environment.
			if ("1".equals(SdkUtil.PAY_DEBUG)) {
				EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
			} else {
				EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
			}

			// payV2 blocks until the payment finishes, so it runs on its own thread and hands its
			// outcome back through mHandler.
			Runnable payRunnable = new Runnable() {
				public void run() {
					JSONObject payResultJson = new JSONObject();
					payResultJson.put("orderid", orderid);

					PayTask alipay = new PayTask(MallCommonWebviewActivity.this);

					Map<String, String> result = alipay.payV2(data, true);
					// Maps the SDK result to page-style JSON. A null map fails with the default
					// message, resultStatus "9000" sets success "1", and any other status fails
					// with the "memo" text or the default message.
					if (result == null) {
						payResultJson.put("success", "0");
						payResultJson.put("msg", "支付失败");
					} else if ("9000".equals(result.get("resultStatus"))) {
						payResultJson.put("success", "1");
						payResultJson.put("msg", "支付成");
					} else {
						payResultJson.put("success", "0");
						payResultJson.put("msg", !StringUtil.isEmpty(result.get("memo")) ? result.get("memo") : "支付失败");
					}

					// Posted to mHandler, so the result is handled on the main thread in
					// handleMessage.
					Message msg = new Message();
					msg.what = REQUEST_CODE_ALIPAY_RESULT;
					msg.obj = payResultJson;
					mHandler.sendMessage(msg);

				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * 页面呼起图片上传
	 */
	@JavascriptInterface
	public void uploadFile() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The popup is anchored to the web view and reports back to this activity through
				// onCameraClick, onPhotoClick and onCacelClick.
				PopupWindowMgr.getInstance(mContext).show(mWebView, MallCommonWebviewActivity.this);
			}
		});
	}

	@Override
	public void onCameraClick() {
		// On Android M and above, permission is requested at runtime and a grant leads to doCamera
		// via onRequestPermissionsResult. Below M, the user only sees a prompt.
		if (!PermissionUtils.checkCameraPermission()) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				// get promission
				requestPermissions(new String[] { Manifest.permission.CAMERA }, CHECK_PERMISSION_CAMERA);
			} else {
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
			}
		} else {
			doCamera();
		}
	}

	/**
	 * 拍照
	 */
	private void doCamera() {
		// 设置拍照后文件的位置
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 指定cache临时文件路径
		cameraImage = CommonUtil.getCacheFile(mContext, "pointmall_upload_camera.jpg");
		// Deletes the previous capture so the file holds only the new photo.
		CommonUtil.deleteFile(cameraImage);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//如果在Android7.0以上,使用FileProvider获取Uri
			uri = FileProvider.getUriForFile(mContext, "com.teltefen.zhelitou.fileprovider", cameraImage);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(cameraImage);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 3023: 拍照请求码
		startActivityForResult(intent, 3023);

		// Dismisses the popup after the camera launch so it is gone when the user returns.
		PopupWindowMgr.getInstance(this).dismiss();
	}

	@Override
	public void onPhotoClick() {
		String[] permissions = PermissionUtils.checkPermission(mContext, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE });
		// getPhoto runs when checkPermission returns a non-empty array; otherwise permission is
		// requested at runtime on M and above, or the user is prompted.
		if (permissions != null && permissions.length > 0) {
			getPhoto();
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				// get promission
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, CHECK_PERMISSION_STORAGE);
			} else {
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
			}
		}
	}

	private void getPhoto() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		// 3021: 相册选图请求码
		startActivityForResult(i, 3021);

		PopupWindowMgr.getInstance(this).dismiss();
	}

	@Override
	public void onCacelClick() {
		PopupWindowMgr.getInstance(this).dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_share) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				// Sharing needs write storage on M and above; a denied request ends in a prompt in
				// onRequestPermissionsResult.
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// 请求分享所需的存储权限
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, MallCommonWebviewActivity.PERMISSION_REQUEST_SHARE);
				} else {
					share();
				}
			} else {
				share();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_SHARE) {
			// Only the first entry decides each branch; for sharing, that entry is the write
			// permission, the first one requested.
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// 授予权限失败
				PermissionUtils.askForPermission(mContext, "分享功能需要申请存储权限，请为浙里投应用设置存储权限");
				return;
			}

			share();
		} else if (requestCode == CHECK_PERMISSION_STORAGE) {
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// 授权失败
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置文件读取权限");
				return;
			}

			getPhoto();
		} else if (requestCode == CHECK_PERMISSION_CAMERA) {
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// 授权失败
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
				return;
			}

			doCamera();
		}
	}

	private void share() {
		// If parsing gives null, nothing is shared and no message is shown.
		JSONObject shareData = JSONObject.parseObject(shareText);
		if (shareData == null) {
			return;
		}

		ShareManager.openShare(mContext, shareUrl,
				shareData.getString("title"), shareData.getString("content"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 用户可能取消了拍照
		if (resultCode != RESULT_OK) {
			// Any result other than OK, such as a cancelled camera or picker, stops here for every
			// request code.
			return;
		}

		// The chosen address id is passed into the page's setAddress JavaScript function.
		if (requestCode == REQUST_CODE_SELECT_ADDRESS && data != null) {
			String addressid = data.getStringExtra("id");
			if (!StringUtil.isEmpty(addressid))
				mWebView.loadUrl("javascript:setAddress('" + addressid + "')");
		} else if (requestCode == 3021) {
			// The picked image's path is resolved and the image copied to a cache file. doUpload
			// then compresses that copy, so the gallery original stays untouched.
			Uri uri = data.getData();
			String filePath = UriPaser.getImageAbsolutePath((Activity) mContext, uri);

			// 图片拷贝到CACHE目录
			File destFile = CommonUtil.getCacheFile(mContext, "financial_upload_photo.jpg");
			CommonUtil.deleteFile(destFile);
			if (CommonUtil.copyFile(destFile.getAbsolutePath(), filePath)) {
				doUpload(destFile.getAbsolutePath());
			} else {
				TipsDailogUtil.showTipsDialog(mContext, "上传失败", null);
			}
		}  else if (requestCode == 3023) {
			// If the field is null, the same cache path that doCamera writes to is rebuilt, so the
			// photo can still be found.
			if (cameraImage == null) {
				cameraImage = CommonUtil.getCacheFile(mContext, "pointmall_upload_camera.jpg");
			}
			doUpload(cameraImage.getAbsolutePath());
		}
	}

	private void doUpload(String filePath) {
		// 图片文件压缩
		if (filePath != null) {
			// Sizes are in getFileSize's units. A file above 1 is recompressed at quality 90, then
			// re-measured; e.g. 3 becomes at most 5 and goes on to the type check, while anything
			// still above 5 is rejected. A null path does nothing.
			if (FileUtils.getFileSize(filePath) > 1) {
				ImageUtils.compressImage(filePath, 90);
			}

			// 检查文件大小
			if (FileUtils.getFileSize(filePath) > 5) {
				Toast.makeText(mContext, "图片太大啦，请重新上传", Toast.LENGTH_SHORT).show();
			} else if (!FileUtils.isAuthorizedType(filePath)) {// 检查后缀格式
				Toast.makeText(mContext, "图片格式仅限JPG、PNG，请重新上传", Toast.LENGTH_SHORT).show();
			} else {
				// 上传图片到服务器
				NetRequestMgr.requestAppServerUploadFile(mContext, filePath, mHandler, UpLoadFileSuccess, UpLoadFileError);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns true for every message, including unmatched codes, so the Handler does no
		// further handling.
		switch (msg.what) {
			case REQUEST_CODE_ALIPAY_RESULT:
				JSONObject payResultJson = (JSONObject) msg.obj;
				// Success opens the pay result page for the order; otherwise the "msg" text is
				// shown in a dialog.
				if ("1".equals(payResultJson.getString("success"))) {
					MallUtil.gotoPayResult(mContext, payResultJson.getString("orderid"),"", true);
				} else {
					TipsDailogUtil.showTipsDialog(mContext, payResultJson.getString("msg"), null);
				}
				break;
			case UpLoadFileSuccess:
				UploadFile uploadFile = (UploadFile) msg.obj;
				// A success message without a file URL is still reported as a failure; otherwise
				// the URL and file name are passed to the page's nativeUploadSuccess.
				if (uploadFile != null && !StringUtil.isEmpty(uploadFile.getFileURL())) {
					String fileURL = uploadFile.getFileURL();
					mWebView.loadUrl("javascript:nativeUploadSuccess('" + fileURL + "','" + uploadFile.getFileName() + "')");
				} else {
					TipsDailogUtil.showTipsDialog(mContext, "图片上传失败", null);
				}
				break;
			case UpLoadFileError:
				TipsDailogUtil.showTipsDialog(mContext, "图片上传失败", null);
				break;
		}

		return true;
	}
}
