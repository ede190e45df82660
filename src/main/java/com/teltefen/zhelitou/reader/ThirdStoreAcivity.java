/*
 * Collects the identity, trade-password and bank-card details needed to open an account with the
 * bank chosen by the "which_bank" extra, and submits them. onCreate reads the intent extras to
 * choose the title, help link, channel code and which rows are shown or editable, and
 * judgeWhichBank sets the per-bank texts. A camera and OCR path can fill the card-number field.
 * Every network reply comes back as a Message to handleMessage through mHandler: a successful
 * submission stores account numbers, queries the safe status, then either fetches a web
 * account-opening link for the CMBC value or opens the success screen.
 */
package com.teltefen.zhelitou.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.teltefen.library.model.NoLineCllikcSpan;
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
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.BindCardSuccessActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;
import com.teltefen.zhelitou.webview.SelectBankActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.TokenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

//提交开户信息
public class ThirdStoreAcivity extends BaseActivity implements Handler.Callback, OnClickListener {

	/**
	 * Message "what" codes passed to NetRequestMgr requests and dispatched in handleMessage; they
	 * do not clash with the 0 and 1 that the submission request reports.
	 */
	private static final int GetCustInfoByNameSuccess = 1002;
	private static final int GetCustInfoByNameError = 1003;
	private static final int GetSafeStatusSuccess = 1004;
	private static final int GetSafeStatusError = 1005;
	private static final int GetCmbcCreateAccountSuccess = 1006;
	private static final int GetCmbcCreateAccountError = 1007;

	private Context mContext;
	private TextView head_title, tv_tip, tv_boc_help;
	private ImageButton mBack;
	private Handler mHandler = null;
	private EditText et_name_val, et_id_number, et_capital_account, et_pwd,
			et_pwd_act, et_bankcard_id ,et_bank_tel_pwd;
	private Spinner sp_trade_shop;
	private ArrayAdapter<String> adapter;
	private CheckBox chb_protocol;
	private TextView tv_protocol;
	private Button btn_next,tv_help;
	/**
	 * Read from UserInfoMgr in onCreate and sent with the submission, the safe-status query and
	 * the CMBC callback URL.
	 */
	private String custid = "";
	/**
	 * Default channel code; judgeWhichBank overwrites it per bank, so it stays "1002" when no bank
	 * matches or when the ICBC pay state is neither FAST_PAY nor THIRD_STORE.
	 */
	private String channelcode = "1002";
	private boolean isNext = false;

	//选中银行类型，对应 Constant.PayValue 的序号
	private int whichBank;

	private Map<String, String> branchMap = new HashMap<String, String>();
	private String branchode = "1110";
	private LinearLayout ll_bank_info;

	/**
	 * Both come from intent extras and steer both row visibility in onCreate and the checks in
	 * requestBindBankCard.
	 */
	private boolean capaccountShow, pswCheck;
	private int payState;
	/**
	 * Customer number from the intent extras; the second fallback when the submission response
	 * carries none.
	 */
	private String customerno = null;
	/**
	 * Stays null unless a non-empty "branchid" extra arrives; requestBindBankCard then sends
	 * "1110" instead.
	 */
	private String paramBranchid = null;
	private RelativeLayout rl_capital_account, rl_trade_shop, rl_pwd_act;

	/**
	 * Filled after a successful submission and handed to BindCardSuccessActivity; the same-named
	 * local in onCreate does not set it.
	 */
	private String capitalaccount = "";
	private String goldenCount = "";

	private String tipUrl = "";
	private String title = "";

	private ImageView img_scan;
	private LoadingDialog loadingDialog = null;
	/**
	 * Request code for the OCR camera screen, matched in onActivityResult.
	 */
	private static int REQUEST_CODE_CAMERA = 1000;

	//申请拍照权限
	private static final int REQUEST_CODE_CHECK_PERMISSION = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdstore);
		mContext = this;

		mHandler = new Handler(this);
		// Missing extras fall back to false, 0 or null in the reads below, so by default every
		// field is editable and no optional row is shown.
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		if (bundle != null) {
			isNext = bundle.getBoolean("isNext");
			//选中银行类型，对应 Constant.PayValue 的序号
			whichBank = bundle.getInt("which_bank", 0);
			payState = bundle.getInt("pay_state", 0);
		}

		head_title = (TextView) findViewById(R.id.head_title);
		// If whichBank matches none of the four values, title and tipUrl stay empty strings and
		// the help button opens the web view with them.
		if (whichBank == Constant.PayValue.ICBC.ordinal()) {//工行三方存管
			tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_gh_c";
			title = "工行三方存管";
		} else if (whichBank == Constant.PayValue.ABC.ordinal()) {//农行三方存管
			tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_nh_c";
			title = "农行三方存管";
		} else if (whichBank == Constant.PayValue.BOC.ordinal()) {//中行在线支付
			tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_zh_c";
			title = "中行在线支付";
		}else if (whichBank == Constant.PayValue.CMBC.ordinal()) {//民生
			tipUrl = SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_cmc";
			title = "民生市场通";
		}
		head_title.setText(title);
		tv_help = (Button) findViewById(R.id.head_massage);
		tv_help.setBackgroundResource(R.drawable.red_help);
		// Opens the help page in a web view, using the title and tipUrl chosen above.
		tv_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CustomWebViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", tipUrl);
				startActivity(intent);
			}
		});
		mBack = (ImageButton) findViewById(R.id.head_back);

		et_name_val = (EditText) findViewById(R.id.et_name_val);
		et_id_number = (EditText) findViewById(R.id.et_id_number);
		et_capital_account = (EditText) findViewById(R.id.et_capital_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_act = (EditText) findViewById(R.id.et_pwd_act);
		et_bankcard_id = (EditText) findViewById(R.id.et_bankcard_id);
		et_bank_tel_pwd = (EditText) findViewById(R.id.et_bank_tel_pwd);
		sp_trade_shop = (Spinner) findViewById(R.id.sp_trade_shop);
		chb_protocol = (CheckBox) findViewById(R.id.chb_protocol);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol.setOnClickListener(this);

		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_boc_help = (TextView) findViewById(R.id.tv_boc_help);
		tv_boc_help.setOnClickListener(this);
		ll_bank_info = (LinearLayout) findViewById(R.id.ll_bank_info);
		rl_capital_account = (RelativeLayout) findViewById(R.id.rl_capital_account);
		rl_trade_shop = (RelativeLayout) findViewById(R.id.rl_trade_shop);
		rl_pwd_act = (RelativeLayout) findViewById(R.id.rl_pwd_act);
		btn_next = (Button) findViewById(R.id.btn_next);
		custid = UserInfoMgr.getInstance(mContext).getCustID();

		final boolean bankReadonly = bundle.getBoolean("bank_readonly");
		boolean branchReadonly = bundle.getBoolean("branch_readonly");
		boolean chinesenameReadonly = bundle.getBoolean("chinesename_readonly");
		boolean certificateNoReadonly = bundle.getBoolean("certificateno_readonly");
		capaccountShow = bundle.getBoolean("capaccount_show");
		pswCheck = bundle.getBoolean("psw_check");

		String certificateno = bundle.getString("certificateno");
		String branchid = bundle.getString("branchid");
		String chinesename = bundle.getString("chinesename");
		String capitalaccount = bundle.getString("capitalaccount");
		customerno = bundle.getString("customerno");

		et_id_number.setText(certificateno);

		// Must run before the capaccountShow check: judgeWhichBank hides rl_capital_account for
		// every known bank, and the next block shows it again when capaccountShow is true, so the
		// extra wins.
		judgeWhichBank(whichBank);

		if (capaccountShow) {//是否显示资金账户
			rl_capital_account.setVisibility(View.VISIBLE);
		}
		// Uses the local read from the extras; a non-empty value is shown and locked so it cannot
		// be changed.
		if (!StringUtil.isEmpty(capitalaccount)) {//资金账户是否可编辑
			et_capital_account.setText(capitalaccount);
			et_capital_account.setEnabled(false);
		}
		// When pswCheck is true the confirm-password row is hidden, and requestBindBankCard also
		// skips the match check.
		if (pswCheck) {//是否显示输入重复交易密码
			rl_pwd_act.setVisibility(View.GONE);
		}

		if (chinesenameReadonly) {//中文名称是否可编辑
			et_name_val.setEnabled(false);
		}
		if (certificateNoReadonly) {//身份证号是否可编辑
			et_id_number.setEnabled(false);
		}
		if (branchReadonly) {//营业部是否可编辑
			sp_trade_shop.setEnabled(false);
		}

		if (!StringUtil.isEmpty(chinesename)) {//中文名称
			et_name_val.setText(chinesename);
		}

		if (!StringUtil.isEmpty(branchid)) {//营业部
			paramBranchid = branchid;
		}

		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestBindBankCard();
			}
		});

		// The back button finishes this screen before starting the next; with bank_readonly it
		// goes to UserinfoActivity, otherwise to SelectBankActivity with the extras this screen
		// received.
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (bankReadonly) {//银行是否可编辑
					intent = new Intent(mContext, UserinfoActivity.class);
				} else {
					intent = new Intent(mContext, SelectBankActivity.class);
					intent.putExtras(getIntent().getExtras());
				}
				finish();
				startActivity(intent);
			}
		});

		img_scan = (ImageView) findViewById(R.id.img_scan);
		loadingDialog = new LoadingDialog(mContext,
				R.style.cc222_library_loading_dialog);
		// Must come after img_scan and loadingDialog are assigned, since the click listener and
		// OCR callbacks use both.
		initBankNumberScan();

	}

	/**
	 * 初始化银行卡识别功能
	 */
	private void initBankNumberScan() {
		// Token setup starts as soon as the screen opens; only a failure has an effect, hiding the
		// scan icon.
		initBaiduOcr();
		img_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: network, then camera permission, and only then the camera
				// opens.
				if (!CommonUtil.hasNetwork(mContext)) {//无网络连接
					TipsDailogUtil.showTipsDialog(mContext, "无网络连接，请检查您的网络设置", null);
					return;
				}

				if (!PermissionUtils.checkCameraPermission()) {//未授权，则申请权限
					// On API 23 and above the answer arrives in onRequestPermissionsResult; below
					// that only PermissionUtils.askForPermission is called and the click ends.
					if (Build.VERSION.SDK_INT >= 23) {
						requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CHECK_PERMISSION);
					} else {
						PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
					}
					return;
				}

				//打开拍照
				openBaiduOcr();
			}
		});
	}

	/**
	 * 权限申请时回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_CHECK_PERMISSION) {
			// A null or empty result counts as a denial; only the first entry is read because only
			// CAMERA is requested.
			if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				PermissionUtils.askForPermission(mContext, "请为浙里投应用设置相机权限");
			} else {
				openBaiduOcr();
			}
		}
	}

	/**
	 * 打开百度识别
	 */
	private void openBaiduOcr() {
		// The camera screen writes its photo to the FileUtil.getSaveFile path, and
		// onActivityResult reads that same path back rather than anything from the result intent.
		Intent intent = new Intent(mContext, CameraActivity.class);
		intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
				FileUtil.getSaveFile(getApplication()).getAbsolutePath());
		intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
				CameraActivity.CONTENT_TYPE_BANK_CARD);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 初始化百度识别模块
	 */
	private void initBaiduOcr() {
		// Success needs no action here, so the scan icon stays visible.
		OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
			}

			@Override
			public void onError(OCRError error) {
				Log.d("zhelitou", "=============initAccessToken失败" + error.getMessage());
				img_scan.setVisibility(View.GONE);
			}
		}, getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or missing data leaves the card-number field unchanged.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
			recBankCard(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
		}
	}

	/**
	 * 识别银行卡
	 *
	 * @param filePath 拍照保存的图片路径
	 */
	private void recBankCard(final String filePath) {
		BankCardParams param = new BankCardParams();
		param.setImageFile(new File(filePath));

		// The dialog opens before the asynchronous call; both callbacks close it through
		// closeLoading.
		loadingDialog.show();
		loadingDialog.setMsg("正在识别，请稍后");
		OCR.getInstance(mContext).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
			@Override
			public void onResult(BankCardResult result) {
				closeLoading();
				// A null result only closes the dialog; no message is shown.
				if (result != null) {
					Log.d("zhelitou", "==success==" + result.toString());
					new ScanConfirmDialog(mContext, new ScanConfirmDialog.ScanConfirmListener() {
						@Override
						public void onConfirmSuccess(String number) {
							// Spaces are stripped, e.g. "1234 5678 9012" becomes "123456789012"; a
							// null number empties the field.
							String numberApart = number != null ? number.replaceAll(" ", "") : "";
							et_bankcard_id.setText(numberApart);
						}
					}).showDialog("请核对银行卡号码，确认无误", filePath, result.getBankCardNumber());
				}
			}

			@Override
			public void onError(OCRError error) {
				closeLoading();
				int errorCode = error.getErrorCode();
				// These codes hide the scan entry for the rest of this screen's life; every error,
				// these included, still shows the failure tip.
				if(errorCode == 17 || errorCode == 18 || errorCode == 19){//出现这些错误码时隐藏扫描入口
					img_scan.setVisibility(View.GONE);
				}
				Log.d("zhelitou", "==error==" + error.getMessage());
				TipsDailogUtil.showTipsDialog(mContext, "银行卡号码识别失败", null);
			}
		});
	}

	/**
	 * 关闭loading
	 */
	private void closeLoading() {
		// Guarded so a call when the dialog is already closed, or was never created, does nothing.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Sets channelcode, the tip text and the protocol label for the chosen bank, and hides the
	 * capital-account row and bank-info block for all four known banks; any other value changes
	 * nothing.
	 */
	private void judgeWhichBank(int whichBank) {
		if (whichBank == Constant.PayValue.ICBC.ordinal()) {//工行三方存管
			// Example: ICBC with payState equal to FAST_PAY's ordinal gives "1052"; THIRD_STORE
			// gives "1002".
			if (payState == Constant.PayState.FAST_PAY.ordinal()) {
				channelcode = "1052";
			} else if (payState == Constant.PayState.THIRD_STORE.ordinal()) {
				channelcode = "1002";
			}
			rl_capital_account.setVisibility(View.GONE);
			ll_bank_info.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("请确保您已开通中国工商银行网银业务，此步骤完成后须到工行网上银行进行三方存管指定操作后才可进行投资交易");
			tv_protocol.setText("《工商银行资金存管协议》");
		} else if (whichBank == Constant.PayValue.ABC.ordinal()) {//农行三方存管
			channelcode = "1003";

			rl_capital_account.setVisibility(View.GONE);
			ll_bank_info.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("请确保您已开通中国农业银行网银业务，此步骤完成后须到农行网上银行进行三方存管指定操作后才可进行投资交易");
			tv_protocol.setText("《农业银行资金存管协议》");
		} else if (whichBank == Constant.PayValue.BOC.ordinal()) {//中行在线支付
			channelcode = "1004";

			rl_capital_account.setVisibility(View.GONE);
			ll_bank_info.setVisibility(View.GONE);
			// The BOC branch is the only one that shows tv_boc_help, whose click opens a binding
			// guide in onClick.
			tv_tip.setText("1.请确保您已开通中国银行网银业务和电话银行业务，此步骤完成后须到中国银行网上银行进行银商转账指定操作后才可进行投资交易。");
			tv_tip.setVisibility(View.VISIBLE);
			tv_boc_help.setVisibility(View.VISIBLE);
			tv_protocol.setText("《中国银行在线支付服务协议》");
		}else if (whichBank == Constant.PayValue.CMBC.ordinal()) {//民生
			channelcode = "9001";

			rl_capital_account.setVisibility(View.GONE);
			ll_bank_info.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			String message = "提示：\n" +
					"1、支持100余家银行，银行卡绑定、提现时间为7*24小时工作制（清算时段除外）。需线下转账充值，资金实时到账\n" +
					"2、查看民生市场通支持银行";
			tv_tip.setText(message);
			// Without LinkMovementMethod the click span set below would not receive touches.
			tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
			//末尾 11 个字符为可点击链接
			int start = message.length() - 11;
			int end = message.length();
			com.teltefen.library.util.StringUtil.changePartStringColor(tv_tip, new ForegroundColorSpan(Color.parseColor("#7fb9ff")),
					message, start, end);
			com.teltefen.library.util.StringUtil.clickPartString(tv_tip, new NoLineCllikcSpan() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CustomWebViewActivity.class);
					intent.putExtra("title", "民生市场通支持银行");
					intent.putExtra("url", SdkUtil.WAP_ROOT + "htmls/cmbc_support_banks.html");
					mContext.startActivity(intent);
				}
			},  message, start, end);
			tv_protocol.setText("《民生银行资金存管协议》");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Codes 1002 to 1007 come from NetRequestMgr calls; 0 and 1 are the failure and success of
		// the submission started in requestBindBankCard.
		switch (msg.what) {
			case GetCustInfoByNameSuccess:
				JSONArray items;
				Bundle data = msg.getData();
				items = (JSONArray) data.getSerializable("items");

				// Only the first item is read; its customerno replaces the stored customer number.
				if (items != null && items.size() > 0) {
					String customerNo = items.getJSONObject(0).getString("customerno");
					UserInfoMgr.getInstance(mContext).saveCustNo(customerNo);
				}
				break;

			// No break here: after storing the three flags, control falls into the error case, so
			// afterGetCheckSafeStatus runs whether the query succeeds or fails.
			case GetSafeStatusSuccess:
				JSONArray safeStatusItems;
				Bundle safeStatusData = msg.getData();
				safeStatusItems = (JSONArray) safeStatusData.getSerializable("items");

				if (safeStatusItems != null && safeStatusItems.size() > 0) {
					String hasSafeQuestion = safeStatusItems.getJSONObject(0).getString("safequestion");
					String riskTest = safeStatusItems.getJSONObject(0).getString("risktest");
					String tradflag = safeStatusItems.getJSONObject(0).getString("tradflag");
					UserInfoMgr.getInstance(mContext).saveHasSafeQuestion(hasSafeQuestion);
					UserInfoMgr.getInstance(mContext).saveRisktest(riskTest);
					UserInfoMgr.getInstance(mContext).saveTradflag(tradflag);
				}
				// 继续执行后续流程
			case GetSafeStatusError:
				afterGetCheckSafeStatus();
				break;

			//获取民生金账户创建链接成功
			case GetCmbcCreateAccountSuccess:
				JSONArray items1 = (JSONArray) msg.getData().getSerializable("items");
				if (items1 != null && items1.size() > 0) {
					String context = items1.getJSONObject(0).getString("context");
					// The link is the returned url plus a context query, e.g. url "U" and context
					// "C" give "U?context=C".
					String url = items1.getJSONObject(0).getString("url") + "?context=" + context;
					//银行开户回调
					Intent intent = new Intent(mContext, CmbcWebViewActivity.class);
					intent.putExtra("title", "民生市场通绑卡");
					intent.putExtra("url", url);
					startActivity(intent);
				}
				break;
			//获取民生金账户创建链接失败
			case GetCmbcCreateAccountError:
				// A failure without a message object shows nothing.
				if (null != msg.obj) {
					TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
				}
				break;

			//开户提交失败
			case 0:
				// With a server message, BOC shows it through showChinaBankTip with "BK" and other
				// banks in a plain tip; with none, a generic failure tip appears.
				if (msg.obj != null) {
					if (whichBank == Constant.PayValue.BOC.ordinal()) {
						//只有中行在线支付，展示银行卡标识
						TipsDailogUtil.showChinaBankTip(mContext, (String) msg.obj, "BK");
					} else {
						TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
					}
				} else {
					TipsDailogUtil.showTipsDialog(mContext, "绑定失败!", null);
				}

				String userName0 = UserInfoMgr.getInstance(mContext).getUserName();
				// After any failure the customer info is fetched again by user name; its success
				// case saves the returned customer number.
				NetRequestMgr.requestKoauthGetCustInfoByName(mContext, userName0, mHandler, GetCustInfoByNameSuccess, GetCustInfoByNameError, false);
				break;

			//开户提交成功
			case 1:
				// The local customerno shadows the field; this.customerno below refers to the
				// intent extra.
				JSONArray items2 = (JSONArray) msg.getData().getSerializable("items");
				String customerno = "";

				if (items2 != null && items2.size() > 0) {
					// Response values win; an empty capital account falls back to whatever is
					// typed in et_capital_account.
					capitalaccount = items2.getJSONObject(0).getString(UserinfoActivity.USER_INFO_CAPITALACCOUNT);
					customerno = items2.getJSONObject(0).getString(LoginTask.USER_INFO_CUSTOMERNO);
				}

				if (StringUtil.isEmpty(capitalaccount)) {
					capitalaccount = et_capital_account.getText().toString();
				}

				// Fallback order for the customer number: response, then the intent extra, then
				// the number already stored, e.g. an empty response with extra "A" saves "A".
				if (StringUtil.isEmpty(customerno)) {
					customerno = this.customerno;
				}

				if (StringUtil.isEmpty(customerno)) {
					customerno = UserInfoMgr.getInstance(mContext).getCustNo();
				}

				UserInfoMgr.getInstance(mContext).saveCustNo(customerno);
				UserInfoMgr.getInstance(mContext).saveCapitalAccount(capitalaccount);

				new UmengTagManager(mContext).addAllTag();
				// The reply goes to GetSafeStatusSuccess or GetSafeStatusError, and both lead to
				// afterGetCheckSafeStatus.
				NetRequestMgr.requestKauthGetSafeStatus(mContext, custid, mHandler, GetSafeStatusSuccess, GetSafeStatusError, true);
				break;
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	/**
	 * Final step after a successful submission, reached by both safe-status outcomes.
	 */
	private void afterGetCheckSafeStatus() {
		//民生开户直接显示
		if (whichBank == Constant.PayValue.CMBC.ordinal()) {
			final String tk = TokenUtil.getKOAuthAccessToken(mContext);
			// The callback URL carries custid, the customer number saved in case 1 and the current
			// access token, so it must be built after that save.
			final String backporturl = SdkUtil.WAP_ROOT + "ms_bind_callback.do?custid=" + custid +
					"&customerno=" + UserInfoMgr.getInstance(mContext).getCustNo() + "&tk=" + tk;
			NetRequestMgr.requestKoauthGetCmbcCreateAccount(mContext, mHandler, custid, "",
					backporturl, GetCmbcCreateAccountSuccess, GetCmbcCreateAccountError);
		} else {
			// Other banks go to the success screen with channelcode and capitalaccount, and this
			// screen finishes so Back does not return to the form.
			Intent intent = new Intent(mContext, BindCardSuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("channelcode", channelcode);
			bundle.putString("capitalaccount", capitalaccount);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The name must be 2 to 4 characters in U+4E00 to U+9FA5, e.g. "张三" passes while "张" or
	 * "Zhang" fails.
	 */
	public boolean validateName(String name) {
		// 姓名须为2-4个汉字
		String reg = "^[\\u4E00-\\u9FA5]{2,4}$";
		return Pattern.compile(reg).matcher(name).matches();
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown; the request is sent only
	 * when all pass.
	 */
	private void requestBindBankCard() {
		if (!validateName(et_name_val.getText().toString().trim())) {
			TipsDailogUtil.showTipsDialog(mContext, "请输入2-4个中文字符的真实姓名", null);
		} else {
			if ("".equals(et_id_number.getText().toString().trim())) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入身份证号", null);
			} else if (!(new IDCard().verify(et_id_number.getText().toString().trim()))) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入正确身份证号", null);
			} else if (et_pwd.getText().toString().trim().length() != 6) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入6位交易密码", null);
			} else if (!(pswCheck ? true : et_pwd.getText().toString().trim().equals(et_pwd_act.getText().toString().trim()))) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入一致的6位交易密码", null);
			}
			else if (capaccountShow && "".equals(et_capital_account.getText().toString().trim())) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入资金账号", null);
			} else if (!chb_protocol.isChecked()) {
				TipsDailogUtil.showTipsDialog(mContext, "请勾选资金存管协议", null);
			} else {
				Map<String, String> numvaluepairs = new HashMap<String, String>();
				numvaluepairs.put("custid", custid);
				// The trade password is sent through Des.strEnc; the bank phone password is
				// encrypted too, or sent as "" when left blank.
				numvaluepairs.put("tradepwd", Des.strEnc(et_pwd.getText().toString().trim()));
				numvaluepairs.put("certificatetype", "0");//证件类型
				numvaluepairs.put("certificateno", et_id_number.getText().toString().trim());
				// Falls back to "1110" when no branch id came in the intent extras.
				String paramBranchId = (StringUtil.isEmpty(paramBranchid)) ? "1110" : paramBranchid;
				numvaluepairs.put("branchcode", paramBranchId);
				numvaluepairs.put("certificatename", et_name_val.getText().toString().trim());
				numvaluepairs.put("channelcode", channelcode);
				numvaluepairs.put("bankaccount", et_bankcard_id.getText().toString().trim());
				numvaluepairs.put("bankpwd", StringUtil.isEmpty(et_bank_tel_pwd.getText().toString().trim())? "" : Des.strEnc(et_bank_tel_pwd.getText().toString().trim()));
				numvaluepairs.put("tradeaccount", et_capital_account.getText().toString().trim());
				numvaluepairs.put("appno", "1234567890");
				// Runs asynchronously and reports to mHandler; the 1 and 0 passed here match the
				// success and failure cases of handleMessage.
				new RequestTask(mContext, numvaluepairs, "kifp.add_com_open_acct_v1,v1.0",
						"正在提交", 1, 0).execute(mHandler);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only tv_protocol and tv_boc_help register this listener in onCreate; any other id does
		// nothing.
		switch (v.getId()) {
			case R.id.tv_protocol:
				Intent inte1 = new Intent(mContext, CustomWebViewActivity.class);
				// The protocol page is chosen by whichBank; with no match the web view is still
				// started, without title or url extras.
				if (whichBank == Constant.PayValue.ICBC.ordinal()) {//工行三方存管
					inte1.putExtra("title", "工商银行资金存管协议");
					inte1.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_gh_c.html");
				} else if (whichBank == Constant.PayValue.ABC.ordinal()) {//农行三方存管
					inte1.putExtra("title", "农业银行资金存管协议");
					inte1.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_nh_c.html");
				} else if (whichBank == Constant.PayValue.BOC.ordinal()) {//中行在线支付
					inte1.putExtra("title", "中国银行在线支付服务协议");
					inte1.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_zh_c.html");
				} else if (whichBank == Constant.PayValue.CMBC.ordinal()) {//民生
					inte1.putExtra("title", "民生银行资金存管协议");
					inte1.putExtra("url", SdkUtil.WAP_ROOT + "htmls/protocl_cmbc.html");
				}
				startActivity(inte1);
				break;
			case R.id.tv_boc_help:
				Intent inte2 = new Intent(mContext, CustomWebViewActivity.class);
				inte2.putExtra("title", "中行绑卡指引");
				inte2.putExtra("url", SdkUtil.WAP_ROOT + "bank_tips.do?b=tips_zh_bind");
				startActivity(inte2);
				break;
		}

	}
}
