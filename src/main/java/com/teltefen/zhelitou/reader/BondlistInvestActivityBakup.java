/*
 * Runs a subscription screen for one bond product: it lets the user choose a principal and an
 * optional gold-coin deduction, validates that choice and submits the order. onCreate binds the
 * views and starts an investor request and a file-list request, and every reply arrives on
 * myHandler. Either investor reply, success or failure, triggers the detail request. The detail
 * reply fills the screen, sets the amount rules and, unless goldable is "1", asks for the coin
 * balance. The amount field, the plus and minus buttons, the coin switch and the coin buttons all
 * rewrite the shared fields theAmount, availablegoldcoin and mostAvailableGC, then call setcount
 * to refresh the payable total; confirm repeats the amount limits before sending the deal request.
 */
package com.teltefen.zhelitou.reader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.InitPageHelper;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.model.BondlistObject;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BuyProtocolActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberToChinese;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BondlistInvestActivityBakup extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Message codes handed to NetRequestMgr so myHandler can tell the replies apart; they sit in
	 * the 100 range, away from the 0, 1, 4 and 5 codes declared further down, so the two sets
	 * never collide.
	 */
	private static final int GET_ACTIVITY_INFO_SUCCESS = 100;
	private static final int GET_ACTIVITY_INFO_FAIL = 101;
	private static final int GET_BONDSDETAIL_SUCCESS = 102;
	private static final int GET_BONDSDETAIL_FAIL = 103;
	private static final int GET_FILELIST_SUCCESS = 104;
	private static final int GET_FILELIST_FAIL = 105;
	private static final int GET_MAA_INVESTOR_SUCCESS = 106;
	private static final int GET_MAA_INVESTOR_FAIL = 107;
	private String investortype = "";

	/**
	 * Annual rate as a fraction: the detail reply's percentage divided by 100, so "6.5" becomes
	 * 0.065; setcount and the initial preview use it for accrued interest.
	 */
	private double annualrate;
	/**
	 * Remaining amount from the investor reply's "leftinvest"; when it exceeds the minimum it
	 * becomes the starting principal. It stays 0 when the investor request fails or returns no
	 * item.
	 */
	private long leftOrderAmount = 0;
	/**
	 * Minimum subscription from "mintenderedsum", truncated to a whole number; the focus, minus
	 * and confirm paths clamp to it, and the step rule counts multiples of smallAmount upward from
	 * it.
	 */
	private long applicationAmount;
	/**
	 * Amount still open, parsed from "leftamount" with Long.valueOf, so that field has to be
	 * integer text; the principal is capped at it and plus stops there.
	 */
	private long lastAmount;
	/**
	 * Per-order cap from "invest_upper_limit"; 0 means no cap, which is why each check also tests
	 * investUpperLimit > 0.
	 */
	private long investUpperLimit = 0;
	/**
	 * Whole days since the audit time, set only when "israise" is "0" and the date parses; while
	 * it is 0, setcount adds no interest.
	 */
	private long days = 0;
	/**
	 * Step size from "smallestflowunit": plus and minus move by it, and a valid principal is the
	 * minimum plus a whole number of steps.
	 */
	private long smallAmount;
	/**
	 * Current principal, written by the focus listener, the plus and minus buttons and confirm,
	 * and read by setcount, the coin caps and the success screen extras.
	 */
	private long theAmount;

	/**
	 * Multiplier from the number typed in moneyEt to the principal. It starts at 10000, but the
	 * detail reply sets it to 1, so once details load the field holds the principal itself; input
	 * handled before that reply is scaled by 10000.
	 */
	private long lunit = 10000;
	private String bondlistId;
	private String buyagreement;
	private String customerno;
	private String custid;
	private String name;
	/**
	 * Coin deduction kept as the string form of a double, such as "12.0", because it is written
	 * straight into etGoldCoin; mostAvailableGC holds the ceiling it may not exceed at confirm
	 * time.
	 */
	private String availablegoldcoin="0";
	private String mostAvailableGC="0";
	/**
	 * Coin value the user holds: the coin count times the denomination from the balance reply, so
	 * 3 coins of 10 give 30. It stays 0 until that reply, and while it is 0 both coin buttons
	 * return at once.
	 */
	private int totalGC;
	/**
	 * When isbackapply is "1" and backtype is "2", the screen shows several rates and terms and
	 * confirm asks again in a timed dialog before submitting.
	 */
	private String isbackapply;
	private String backtype;
	private String agent;
	private String userType = "";
	
	private TextView tvAvailableGoldcoin;
	private TextView tvUsedGoldcoin;
	private TextView tvMostUsedGC;
	private EditText etGoldCoin;
	private TextView tv_progress_value;
	private TextView tv_pro;
	private TextView tv_deadline_pre;
	private TextView tv_invest_unit;
	private TextView tv_assure_company;
	private ProgressBar progressBar;
	private TextView value01;
	private ImageView img_choice;
	private TextView tv_year_rate_unit;
	private TextView tv_title;
	private TextView valueHint;
	private TextView value02;
	private TextView value02_unit;
	private TextView value04;
	private TextView value05;
	private TextView value06;
	private TextView value10;
	private TextView value11;
	private EditText moneyEt;
	private TextView tv_money_chinese;
	private EditText passwdEt;

	private Button btGoldCoinSub;
    private Button btGoldCoinAdd;

	private Context mContext;
	private Toast mToast;
	private ToggleButton tbSwitcher;
	private LinearLayout llGoldCoin;
	private LinearLayout ll_goldable;
	
	/**
	 * Result code set before the screen closes, both when the product cannot be bought and after a
	 * successful subscription.
	 */
	public final static int RESULT_CODE_REFRESH_LIST = 1;
	private LinearLayout layout_deadline;
	private LinearLayout activity_root;
	private TextView buy_protolor;
	private TextView buy_protolor2;
	
	private CheckBox checkBt;
	private CheckBox checkBt2;
	private Button confirmBt;
	private Button addBt;
	private Button subBt;
	private LinearLayout ll_invest_tips2;
	private String classification;

	private InitPageHelper initPageHelper;

	private SharedPreferences settings;
	private ImageView iv_newer;
	
	private LinearLayout layout_files;
	private LinearLayout layout_files_more;
	private TextView tv_more_files;

	private TextView tv_convert_debt;
	private CheckBox convert_debt_check_bt;
	private LinearLayout layout_convert_debt;

	/**
	 * Face value of one coin from the balance reply, 0 until then; getUsedGCSheets and the coin
	 * buttons count in multiples of it.
	 */
	private int denomination = 0;
	private String bondlist_title = "";
	private String childProduct = "";

	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bondlist_invest_layout_new);
		mContext = this;
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		// The product id from the launching intent keys the investor, file-list, detail and deal
		// requests.
		bondlistId = this.getIntent().getStringExtra("bondlist_id");
		type = getIntent().getStringExtra("type");
		if(StringUtil.isNullOrEmpty(type)){
			type = "bond";
		}
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		// Customer number and id are sent with the deal request, and userType decides whether the
		// convertible-bond terms box must be ticked.
		UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(mContext);
		customerno = userInfoMgr.getCustNo();
		custid = userInfoMgr.getCustID();
		name = userInfoMgr.getUserName();
		userType = userInfoMgr.getUserType();
		
		// 设置返回键
		PageHeaderUtil.backOnClick(mContext);
		tv_title = (TextView) ((Activity) mContext).findViewById(R.id.tv_top_title);
		CommonUtil.toastTextViewText(mContext,tv_title);
		value01 = (TextView) this.findViewById(R.id.bondlist_invest_value01);
		tv_year_rate_unit = (TextView) this.findViewById(R.id.tv_year_rate_unit);
		value02 = (TextView) this.findViewById(R.id.bondlist_invest_value02);
		tv_deadline_pre = (TextView) this.findViewById(R.id.tv_deadline_pre);
		value02_unit = (TextView) this.findViewById(R.id.bondlist_invest_value02_unit);
		value06 = (TextView) this.findViewById(R.id.bondlist_invest_value06);
		value04 = (TextView) this.findViewById(R.id.bondlist_invest_value04);
		value05 = (TextView) this.findViewById(R.id.bondlist_invest_value05);
		// 剩余可投金额
		value06 = (TextView) this.findViewById(R.id.bondlist_invest_value06);
		// 大写金额
		tv_money_chinese = (TextView) this.findViewById(R.id.tv_money_chinese);
		// 增信公司
		tv_assure_company = (TextView) this.findViewById(R.id.tv_assure_company);
		valueHint = (TextView) this.findViewById(R.id.bondlist_invest_hint);
		value10 = (TextView) this.findViewById(R.id.bondlist_invest_value10);
		value11 = (TextView) this.findViewById(R.id.bondlist_invest_value11);
		buy_protolor = (TextView) this.findViewById(R.id.buy_protolor);
		buy_protolor2 = (TextView) this.findViewById(R.id.buy_protolor2);
		tv_progress_value = (TextView) this.findViewById(R.id.tv_progress_value);
		tv_pro = (TextView) this.findViewById(R.id.tv_pro);
		layout_deadline = (LinearLayout) this.findViewById(R.id.layout_deadline);
		tv_convert_debt = (TextView) findViewById(R.id.tv_convert_debt);
		convert_debt_check_bt = (CheckBox) findViewById(R.id.convert_debt_check_bt);
		layout_convert_debt = (LinearLayout) findViewById(R.id.layout_convert_debt);
		tv_convert_debt.setOnClickListener(this);

		layout_files = (LinearLayout) findViewById(R.id.layout_files);
		layout_files_more = (LinearLayout) findViewById(R.id.layout_files_more);
		tv_more_files = (TextView) findViewById(R.id.tv_more_files);
		tv_more_files.setOnClickListener(this);

		img_choice = (ImageView) findViewById(R.id.img_choice);
		
		progressBar = (ProgressBar)this.findViewById(R.id.progressbar);
		
		/*设置金币信息*/
		tvAvailableGoldcoin = (TextView) findViewById(R.id.tvAvailableGoldcoin);
		// Before the balance arrives, the coin labels are filled with blanks; denomination is
		// still 0 here, so the face-value part of the label is empty.
		String str = String.format(getResources().getString(R.string.available_goldcoin), "",denomination == 0? "" : denomination + "的");
		tvAvailableGoldcoin.setText(str);
		
	    tvUsedGoldcoin = (TextView) findViewById(R.id.tvUsedGoldcoin);
	    str = String.format(getResources().getString(R.string.used_goldcoin), "", "");
	    tvUsedGoldcoin.setText(str);

	    tvMostUsedGC = (TextView) findViewById(R.id.tvMostUsedGC);
	    str = String.format(getResources().getString(R.string.most_used_goldcoin),"");
	    tvMostUsedGC.setText(str);

	    iv_newer = (ImageView) this.findViewById(R.id.iv_newer);
	    tv_invest_unit = (TextView) this.findViewById(R.id.tv_invest_unit);
	    
		tbSwitcher = (ToggleButton) findViewById(R.id.tbSwitcher);
		// Switching coins on fills etGoldCoin with the largest usable deduction and shows the coin
		// row; switching off zeroes the deduction and hides it. Both paths end in setcount so the
		// payable total follows the switch.
		tbSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked){
					// An empty amount field counts as 0 when the switch is turned on.
					String tempStr = moneyEt.getText().toString().trim();
					double tempMoney = "".equals(tempStr) ? 0.0 : Double.parseDouble(tempStr);
					// Cap is one coin unit per 1000 of principal, limited by the balance: a field
					// of 50000 with lunit 1 allows 50.0, but a balance of 30 limits it to 30.0. An
					// empty field gives a cap of 0.0.
					if(totalGC>lunit*tempMoney/1000){
					    availablegoldcoin = String.valueOf((tempMoney*lunit/1000));
					}else{
						availablegoldcoin = String.valueOf(Double.valueOf(totalGC));
					}
				    etGoldCoin.setText(availablegoldcoin);
				    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin), getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				    // mostAvailableGC is not recomputed here; it keeps the value from the last
				    // amount change or balance reply.
				    tvMostUsedGC.setText(String.format(getResources().getString(R.string.most_used_goldcoin), mostAvailableGC));
				    llGoldCoin.setVisibility(View.VISIBLE);
				    tvMostUsedGC.setVisibility(View.VISIBLE);
				    setcount();
				}else{
				    availablegoldcoin = "0";
				    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin), getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				    llGoldCoin.setVisibility(View.GONE);
				    tvMostUsedGC.setVisibility(View.GONE);
				    etGoldCoin.setText(availablegoldcoin);
				    setcount();
				}
			}
		});
		
		etGoldCoin = (EditText) findViewById(R.id.etGoldCoin);
		btGoldCoinSub = (Button) findViewById(R.id.btGoldCoinSub);
		btGoldCoinSub.setOnClickListener(this);
		btGoldCoinAdd = (Button) findViewById(R.id.btGoldCoinAdd);
		btGoldCoinAdd.setOnClickListener(this);
		llGoldCoin = (LinearLayout) findViewById(R.id.llGoldCoin);
		ll_invest_tips2 = (LinearLayout) findViewById(R.id.ll_invest_tips2);
		ll_goldable = (LinearLayout) findViewById(R.id.ll_goldable);
		
		// 添加或减少金额按钮
		addBt = (Button) findViewById(R.id.bondlist_invest_add_bt);
		subBt = (Button) findViewById(R.id.bondlist_invest_sub_bt);
		addBt.setOnClickListener(this);
		subBt.setOnClickListener(this);
		moneyEt = (EditText) findViewById(R.id.bondlist_invest_edit_tv);

		// 失去焦点时校正输入金额
		moneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the field loses focus, which includes a tap on the root layout
				// clearing it.
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(moneyEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					String temp = moneyEt.getText().toString().trim();
					
					// An empty field falls back to the minimum subscription; with lunit 1, a typed
					// 1250 stays 1250.
					long muchMorey = Long.parseLong(StringUtil.isNullOrEmpty(temp)? "" +applicationAmount : temp ) * lunit;

					// Only the first matching clamp applies, in this order: per-order cap,
					// remaining amount, minimum, then step. The minimum and step rules are skipped
					// when the remainder is not above the minimum. Example: minimum 1000, step
					// 100, remainder 50000 and input 1250 give (1250 - 1000) % 100 = 50, so the
					// amount drops to 1200 and the step tip shows.
					if(investUpperLimit > 0 && muchMorey > investUpperLimit){
						muchMorey = investUpperLimit;
						TipsDailogUtil.showTipsDialog(mContext, "认购本金不能大于单笔认购上限", null);
					}else if ( muchMorey > lastAmount) {
						muchMorey = lastAmount;
						TipsDailogUtil.showTipsDialog(mContext, "认购本金不能大于："
								+ SdkUtil.formatMoneyNew(lastAmount), null);
					} else if (muchMorey < applicationAmount
							&& lastAmount > applicationAmount) {
						muchMorey = applicationAmount;
						TipsDailogUtil.showTipsDialog(mContext, "认购本金不能小于："
								+ SdkUtil.formatMoneyNew(applicationAmount), null);
					} else if ((muchMorey - applicationAmount) % smallAmount != 0
							&& lastAmount > applicationAmount) {
						muchMorey = muchMorey
								- (muchMorey - applicationAmount) % smallAmount;
						TipsDailogUtil.showTipsDialog(mContext, "最小认购单位："
								+ SdkUtil.formatMoneyNew(smallAmount), null);
					}
					
					// The clamped value is written back in field units, so the field shows what
					// confirm will submit.
					moneyEt.setText("" + muchMorey /lunit);
				    
					theAmount = muchMorey;

				    // 当总金币大于最大可使用金币时，提示用户最大可使用金币为amount
				    if (totalGC>theAmount/1000) {	
				    	availablegoldcoin = String.valueOf(theAmount/1000.0);
				    	mostAvailableGC = String.valueOf(theAmount/1000.0);
				    }else{
				    	availablegoldcoin = String.valueOf(Double.valueOf(totalGC));
				    	mostAvailableGC = String.valueOf(Double.valueOf(totalGC));
				    }
				    // 当金币开关打开时实时刷新
				    if (tbSwitcher.isChecked()) {
					    etGoldCoin.setText(availablegoldcoin);
					    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin), getUsedGCSheets(availablegoldcoin),availablegoldcoin));
					    tvMostUsedGC.setText(String.format(getResources().getString(R.string.most_used_goldcoin), mostAvailableGC));
				    }
					setcount();
				}
			}
		});

		activity_root = (LinearLayout) this.findViewById(R.id.activity_root);
		// Tapping empty space clears focus from the amount field, which fires the correction in
		// its focus listener.
		activity_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moneyEt.clearFocus();
			}
		});
		// 《产品认购协议》
		buy_protolor.setOnClickListener(this);
		
		// 第二份认购协议
		buy_protolor2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second agreement opens its own screen without passing the product id.
				Intent intent = new Intent(BondlistInvestActivityBakup.this,SamllQutoTaBondBuyProtolcolActivity.class);
				BondlistInvestActivityBakup.this.startActivity(intent);
			}
		});
		
		// 交易密码
		passwdEt = (EditText) findViewById(R.id.bondlist_invest_passwd_et);

		// 确认按钮
		confirmBt = (Button) this.findViewById(R.id.bondlist_invest_confirm);
		confirmBt.setOnClickListener(this);

		// 选框部分
		checkBt = (CheckBox) this.findViewById(R.id.bondlst_invest_check_bt);
		// Both agreement boxes start unchecked; confirm refuses to submit until the first one is
		// ticked.
		checkBt.setChecked(false);
		
		checkBt2 = (CheckBox) this.findViewById(R.id.bondlst_invest_check_bt2);
		checkBt2.setChecked(false);

		// The investor request goes first because its "leftinvest" feeds the starting principal,
		// and the detail request is sent only from its reply, so details never load before it. The
		// file-list request runs independently.
		NetRequestMgr.requestKoauthGetMaaInvestor(mContext, myHandler, bondlistId, GET_MAA_INVESTOR_SUCCESS, GET_MAA_INVESTOR_FAIL);
		
		NetRequestMgr.requestKoauthGetDetailBorrowFilelist(mContext,bondlistId, myHandler, GET_FILELIST_SUCCESS, GET_FILELIST_FAIL, true);

		initPageHelper = new InitPageHelper(mContext);
        initPageHelper.doQuery();

	}

	/**
	 * Detail request whose reply drives most of the screen; both investor-reply cases call it, so
	 * it runs whether or not that request succeeded.
	 */
	private void getBondsDetail() {
		NetRequestMgr.requestKoauthGetZltBondsDetail(mContext, bondlistId, myHandler, GET_BONDSDETAIL_SUCCESS, GET_BONDSDETAIL_FAIL,true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the long toast built in onCreate; toasts from showMessage are separate instances
		// and are not cancelled here.
		mToast.cancel();
	}

	/**
	 * Adds one clickable file name to the given layout; the address must already be absolute, as
	 * the file-list case makes it. An address ending in ".pdf" in any letter case opens in
	 * PdfReaderActivity under the "url" extra, and any other address goes to the system viewer
	 * through ACTION_VIEW.
	 */
	private void addFileToLayout(JSONObject file,LinearLayout layout){
		final String fileUrl = file.getString("addr");
		TextView tv = new TextView(mContext);
		tv.setText(file.getString("name"));
		tv.setTextColor(Color.parseColor("#128BC4"));
		tv.setTextSize(14);
		tv.setPadding(0, 0, 0, CommonUtil.dp2px(mContext, 10));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//pdf文件用内置阅读页面打开，其余交给系统处理
				if(!StringUtil.isNullOrEmpty(fileUrl) && fileUrl.toLowerCase().endsWith(".pdf")){
					Intent intent = new Intent(mContext, PdfReaderActivity.class);
					intent.putExtra("url", fileUrl);
					startActivity(intent);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(fileUrl));
					startActivity(intent);
				}
			}
		});
		layout.addView(tv);
	}
	
	/**
	 * 认购请求失败
	 */
	private static final int QUERY_FAIL = 0;
	/**
	 * 认购请求成功
	 */
	private static final int QUERY_SUCCESS = 1;
	/**
	 * 获取可用金币失败
	 */
	private static final int GET_AVAILABLE_GOLDCOIN_FAIL = 4;
	/**
	 * 获取可用金币成功
	 */
	private static final int GET_AVAILABLE_GOLDCOIN_SUCCESS = 5;

	/**
	 * Created on the main thread with the activity, so every case may touch views. Each case reads
	 * its reply from msg, updates the shared fields, and several start the next request or the
	 * next screen.
	 */
	private Handler myHandler = new Handler() {
		/** 子线程发来的消息 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject item;
			Intent intent;
			switch (msg.what) {
			
			case GET_MAA_INVESTOR_SUCCESS:
				//再获得项目详情数据
				item = JsonUtils.getItemFromHandleMessage(msg);						
				// A null item leaves leftOrderAmount at 0, so the minimum becomes the starting
				// principal.
				if (item != null) {
					leftOrderAmount = NumberUtil.parseLong(item.getString("leftinvest"));
				}
				getBondsDetail();

				break;			
			case GET_MAA_INVESTOR_FAIL:
				getBondsDetail();
				break;
			case GET_BONDSDETAIL_SUCCESS:
				BondlistObject bondlist = new BondlistObject();
				item= JsonUtils.getItemFromHandleMessage(msg);
				// Without details the screen cannot be used, so the dialog's button closes it with
				// the refresh result code.
				if(item == null){
					TipsDailogUtil.showTipsDialog(mContext, "获取产品信息失败",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_CODE_REFRESH_LIST);
									BondlistInvestActivityBakup.this.finish();		
								}
							});
					return;
				}
				String status = item.getString("status");
				String allowtime = item.getString("allowtime");
				double leftamount = NumberUtil.parseDouble(item.getString("leftamount"));
				boolean allow = true;
				String confirmStr = "";
				// Status and allowtime choose the confirm label: status "3" or "5" with allowtime
				// "1" or "2" gives 敬请期待, a positive leftamount keeps the button enabled, otherwise
				// 已投满; status "4" gives 已结束, and any other status gives 敬请期待. Only the disabled
				// outcomes change the button.
				if ("3".equals(status) || "5".equals(status)) {
					if ("1".equals(allowtime) || "2".equals(allowtime)) {
						allow = false;
						confirmStr = "敬请期待";
					} else if (leftamount > 0) {
						confirmStr = "确认支付";
					} else {
						allow = false;
						confirmStr = "已投满";
					}
				}else if("4".equals(status)){
					allow = false;
					confirmStr = "已结束";
				} else {
					allow = false;
					confirmStr = "敬请期待";
				}
				if (!allow) {
					confirmBt.setText(confirmStr);
					confirmBt.setEnabled(allow);
					confirmBt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
				}				
				
				bondlist_title = item.getString("borrowtitle");
				classification = item.getString("classification");
				agent = item.getString("agent");
				PageHeaderUtil.setHeadText(mContext, bondlist_title);
				if("1".equals(classification)){
					iv_newer.setVisibility(View.VISIBLE);
				}else{
					iv_newer.setVisibility(View.GONE);
				}
				// The guarantor label shows only when agent is non-empty.
				if(agent==null || "".equalsIgnoreCase(agent)){
					tv_assure_company.setVisibility(View.GONE);
				}else{
					tv_assure_company.setVisibility(View.VISIBLE);
				}
				tv_assure_company.setText(agent);
				bondlist.setAnnualrate(item.getString("annualrate"));
				bondlist.setBorrowamount(item.getString("borrowamount"));
				bondlist.setMintenderedsum(item.getString("mintenderedsum"));
				bondlist.setSmallestflowunit(item.getString("smallestflowunit"));
				bondlist.setRaiseterm(item.getString("raiseterm"));
				bondlist.setAudittime(item.getString("audittime"));
				bondlist.setLeftamount(item.getString("leftamount"));
				bondlist.setPaymentmode(item.getString("paymentmode"));
				bondlist.setDeadline(item.getString("deadline"));
				bondlist.setIsraise(item.getString("israise"));
				bondlist.setBuyagreement(item.getString("buyagreement"));
				bondlist.setDeadlineunit(item.getString("deadlineunit"));
				bondlist.setChidrenproducttype(item.getString("childrenproducttype"));
				bondlist.setInvestortype(item.getString("investortype"));
				bondlist.setInvestortypename(item.getString("investortypename"));
				bondlist.setGoldable(item.getString("goldable"));
				bondlist.setBacktype(item.getString("backtype"));
				bondlist.setIsbackapply(item.getString("isbackapply"));
				bondlist.setChoice_num(item.getString("choice_num"));
				bondlist.setRateAll(item.getString("rateAll"));
				bondlist.setStagetermAll(item.getString("stagetermAll"));
				bondlist.setDeadlinescreenraiseterm(item.getString("deadlinescreenraiseterm"));
				bondlist.setStatus(item.getString("status"));
				bondlist.setSpecificrepaydate(item.getString("specificrepaydate"));
				// A status of "4", or a remaining amount of 0 or less, stops here before any
				// amount is set up; the dialog closes the screen.
				if("4".equals(bondlist.getStatus()) || NumberUtil.parseDouble(bondlist.getLeftamount()) <= 0){
					TipsDailogUtil.showTipsDialog(mContext, "该产品已结束购买",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_CODE_REFRESH_LIST);
									BondlistInvestActivityBakup.this.finish();		
								}
							});
					return;
				}
				
				childProduct = bondlist.getChidrenproducttype();
				
				if ("2".equals(childProduct) && "0".equals(userType)) {//可转债产品且用户类型为0时,展示可转债认购条款
					layout_convert_debt.setVisibility(View.VISIBLE);
				}
				isbackapply = bondlist.getIsbackapply();
				backtype =  bondlist.getBacktype();
				//可选择标的：展示多档收益率与期限
				if ("1".equals(isbackapply) && "2".equals(backtype)) {
					
					tv_year_rate_unit.setVisibility(View.GONE);
					img_choice.setVisibility(View.VISIBLE);
					
					// rateAll is passed with "/" and stagetermAll with "+" to ChoiceUtil;
					// choiceNum stays -1 when choice_num is empty.
					String rateAll = bondlist.getRateAll();
					String stagetermAll = bondlist.getStagetermAll();
					String choice_num = bondlist.getChoice_num();
					int choiceNum = -1;
					if (StringUtil.isNullOrEmpty(choice_num)) {
					}else{
							choiceNum = NumberUtil.parseInt(choice_num);
					}
					
					ChoiceUtil.processRateDeadlineForChoicePJ(choiceNum, rateAll, "/", value01,41,20);
					ChoiceUtil.processRateDeadlineForChoicePJ(choiceNum, stagetermAll, "+", value02,18,13);
					
					value01.setClickable(true);
					layout_deadline.setClickable(true);
					
					ChoiceUtil.showAllDetailTips(mContext, value01, rateAll, "/",choiceNum);
					ChoiceUtil.showAllDetailTips(mContext, layout_deadline, stagetermAll, "+",choiceNum);
					ChoiceUtil.setChoiceImageClick(mContext, img_choice);
				}else{
					
					tv_year_rate_unit.setVisibility(View.VISIBLE);
					img_choice.setVisibility(View.GONE);
					//标记按钮不能点击
					value01.setClickable(false);
					layout_deadline.setClickable(false);
					
					value01.setText(bondlist.getAnnualrate());
					// With isbackapply "1" the term comes from "deadlinescreenraiseterm";
					// otherwise the plain deadline is shown, prefixed with 不超过 when a specific
					// repay date exists and status is "3".
					if("1".equals(isbackapply)){
						value02.setText(bondlist.getDeadlinescreenraiseterm());
					}else{
						if(!StringUtil.isNullOrEmpty(bondlist.getSpecificrepaydate()) && "3".equals(bondlist.getStatus())){
							tv_deadline_pre.setText("不超过");
						}
						value02.setText(bondlist.getDeadline());
					}
				}
				
				// A deadline unit of "D", in any letter case, is shown as days; anything else is
				// shown as months.
				value02_unit.setText("D".equalsIgnoreCase(bondlist.getDeadlineunit()) ? "天"
						: "个月");
				double borrowamount = Double.valueOf(bondlist.getBorrowamount());
				double minamount = Double.valueOf(bondlist
						.getMintenderedsum());
				applicationAmount = (long) minamount;
				value04.setText(SdkUtil.formatMoneyNew(minamount) );

					
					// Amounts in the reply are already whole values, so the field multiplier drops
					// to 1 here, and from now on moneyEt holds the principal itself.
					lunit = 1;
					tv_invest_unit.setText("元");
				
				// 产品总金额
				value05.setText(SdkUtil.formatMoneyNew(borrowamount));
				
				// 剩余可投金额作为之后计算主要依据
				lastAmount = Long.valueOf(bondlist.getLeftamount());
				//如果投资金额是0。样式变成不可点击样式
				if(lastAmount ==0){
					// A remainder of exactly 0 disables confirm and switches it to the inactive
					// look.
					confirmBt.setEnabled(false);
					confirmBt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_second);
					confirmBt.setTextColor(getResources().getColor(R.color.cc222_white));
				}
				value06.setText(SdkUtil
						.formatMoneyNew(lastAmount));
				// Percent sold, rounded so that any sale below 1% shows as 1 and everything else
				// rounds down. Borrow 100000 with 99700 left gives 0.3, shown as 1; with 300 left
				// it gives 99.7, shown as 99. An untouched product gives exactly 0 and stays 0.
				double progress_temp = ((borrowamount - NumberUtil.parseDouble(bondlist.getLeftamount()))*100)/borrowamount;
				double progress = progress_temp;
				if(progress_temp<1){
					progress = Math.ceil(progress_temp);
					progress_temp=progress;

				}else{
					progress = Math.floor(progress_temp);
					progress_temp=progress;
				}
				
				tv_progress_value.setText((int)progress + "%");
				tv_pro.setText((int)progress + "");
				progressBar.setProgress((int)progress_temp);
				double smallamount = Double.valueOf(bondlist
						.getSmallestflowunit());
				smallAmount = (long) smallamount;
				// A cap of 0 leaves the hint without the per-order limit part.
				investUpperLimit = NumberUtil.parseLong(item.getString("invest_upper_limit"));
				String investUpperLimitTips = investUpperLimit == 0? "" : ",单笔认购上限" + SdkUtil.formatMoneyNew(investUpperLimit);
				valueHint.setText("(认购起点" + SdkUtil.formatMoneyNew(applicationAmount)
						+ ",最小认购单位" + SdkUtil.formatMoneyNew(smallAmount)
						+ investUpperLimitTips + ")");
				// 剩余可投金额不大于认购起点
				if (applicationAmount >= lastAmount) {
					// When the remainder does not exceed the minimum, the order must be the whole
					// remainder: both buttons are disabled, and the touch listener clears the
					// input type and consumes every touch, so the field cannot be edited.
					theAmount = lastAmount;
					subBt.setEnabled(false);
					addBt.setEnabled(false);
					moneyEt.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							moneyEt.setInputType(0);
							return true;
						}
					});
				}else{
					// Otherwise the starting principal is the larger of the investor reply's
					// remaining amount and the minimum.
					if(leftOrderAmount > applicationAmount){
						theAmount = leftOrderAmount;
					}else{
						theAmount = applicationAmount;
					}
				}
				
				moneyEt.setText("" + theAmount / lunit);
				
				// Percentage to fraction, so 6.5 becomes 0.065.
				annualrate =Double.valueOf(bondlist.getAnnualrate()) / 100.0;
				Date builddate = SdkUtil.stringToSimpleDate(bondlist.getAudittime());
				if("0".equals(bondlist.getIsraise()) && builddate != null){
					// Whole days since audit, from integer division of milliseconds by 86,400,000.
					// The preview adds days × principal × rate / 365, so 10 days on 36500 at 0.05
					// add 50 and show 36550.
					days = (System.currentTimeMillis()+1-builddate.getTime())/(1000*3600*24);
					double profit = ((double)(days * theAmount * annualrate))/365;
					value11.setText("¥" +SdkUtil.stringToMoneyZore("" + (theAmount + profit)) + "元");
				}else{
					value11.setText("¥" +SdkUtil.stringToMoneyZore("" + theAmount) + "元");
				}
				value10.setText("¥0.00元");
				buyagreement = bondlist.getBuyagreement();
				investortype = bondlist.getInvestortype();
				// A goldable value of "1" turns the coin switch off and hides the coin section;
				// any other value requests the balance.
				if(bondlist.getGoldable().equalsIgnoreCase("1")){
					tbSwitcher.setChecked(false);
					ll_goldable.setVisibility(View.GONE);
				}else{
					//可用金币数值
					getAvailableGoldCoin();
				}
				
				String is_early_repay = item.getString("is_early_repay");
				String early_repay_msg = item.getString("early_repay_msg");
				//显示提前还款提示
				if("1".equals(is_early_repay) && !StringUtil.isNullOrEmpty(early_repay_msg)){
					// Both button handlers are empty, so the dialog only shows the early-repayment
					// message.
					TipsDailogUtil.showTipsDialogForTimerButton(mContext, "温馨提示", early_repay_msg, new Tips2ButtonDailog.ButtonOnClickListener() {
						
						@Override
						public void onPositiveButtonClick(View button) {
						}
						
						@Override
						public void onNegativeButtonClick(View button) {
						}
					}, "确定", null, 5);
				}
				
				break;
			case GET_BONDSDETAIL_FAIL:
				break;
			case GET_ACTIVITY_INFO_SUCCESS:
				// The first item's coin, package and lottery values go to the success screen; a
				// missing or empty array leaves this screen open.
				JSONArray jsonArray = (JSONArray)msg.getData().getSerializable("items");
				if(jsonArray!=null&&jsonArray.size()>0)
				{
					item = jsonArray.getJSONObject(0);
					String goldmount = item.getString("goldmount");
					String postpackage = item.getString("postpackage");
				    String lottery_current_times = item.getString("lottery_current_times");
					intent = new Intent(BondlistInvestActivityBakup.this,InvestSuccessActivity.class);
					intent.putExtra("bondlist_title", bondlist_title);
					intent.putExtra("invest_money", "" + theAmount);
					intent.putExtra("goldmount", goldmount);
					intent.putExtra("postpackage", postpackage);
					intent.putExtra("lottery_current_times", lottery_current_times);
					BondlistInvestActivityBakup.this.startActivity(intent);	
					BondlistInvestActivityBakup.this.finish();		
				}
				break;
			case GET_ACTIVITY_INFO_FAIL:
				// Without extra info, the success screen still opens with only the title and
				// amount.
				intent = new Intent(BondlistInvestActivityBakup.this,InvestSuccessActivity.class);
				intent.putExtra("bondlist_title", bondlist_title);
				intent.putExtra("invest_money", "" + theAmount);
				BondlistInvestActivityBakup.this.startActivity(intent);	
				BondlistInvestActivityBakup.this.finish();		
				break;
			case GET_FILELIST_SUCCESS:
				// Builds validFiles from the reply, keeping only entries that pass the type filter
				// below; a null list gives no files and nothing is shown.
				JSONArray files = JsonUtils.getItemsFromHandleMessage(msg);
				JSONArray validFiles = new JSONArray();
				if(files != null){
					for(int i=0;i<files.size();i++){
						JSONObject file = files.getJSONObject(i);
						// Only entries whose type is "0" are kept. The address becomes absolute
						// under WAP_ROOT plus "fileserver", and the name is cut at its first dot,
						// so "report.v2.pdf" shows as "report".
						if("0".equals(file.getString("type"))){
							file.put("addr", SdkUtil.WAP_ROOT + "fileserver"
									+ file.getString("addr"));
							String name = file.getString("name");
							//截取文件名,去掉后缀名
							if( !StringUtil.isNullOrEmpty(name) && name.indexOf(".") > -1 ){
								file.put("name",name.substring(0,name.indexOf(".")));
							}
							validFiles.add(file);
						}
					}
				}
				
				if(validFiles!=null && validFiles.size()!=0){
					
					// Up to four files go in the main list; the rest go in the collapsed list,
					// which tv_more_files toggles in onClick.
					if(validFiles.size() <= 4){
						for(int i=0;i<validFiles.size();i++){
							JSONObject file = validFiles.getJSONObject(i);
							addFileToLayout(file,layout_files);
						}
						//展示到主位置
						layout_files.setVisibility(View.VISIBLE);
					}else{
						//先展示4个其中
						for(int i=0;i<4;i++){
							JSONObject file = validFiles.getJSONObject(i);
							addFileToLayout(file,layout_files);
						}
						
						for(int i=4;i<validFiles.size();i++){
							JSONObject file = validFiles.getJSONObject(i);
							addFileToLayout(file,layout_files_more);
						}
						
						layout_files.setVisibility(View.VISIBLE);
						tv_more_files.setVisibility(View.VISIBLE);
					}
					
				}
				break;
			case GET_FILELIST_FAIL:
				
				break;
			case GET_AVAILABLE_GOLDCOIN_FAIL:
				// The failure reply carries its text in msg.obj.
				showMessage((String) msg.obj);
				break;
			case GET_AVAILABLE_GOLDCOIN_SUCCESS:
				
				item = JsonUtils.getItemFromHandleMessage(msg);
				String number = "0";
			    // A null reply zeroes the balance but leaves denomination and mostAvailableGC as
			    // they were.
			    if (item==null) {
			    	availablegoldcoin = "0.0";
			        totalGC = 0;
				} else {
					number = item.getString("number");
	                denomination = NumberUtil.parseInt(item.getString("denomination"));
	                // Balance = count × face value, so 3 coins of 10 give 30.
	                totalGC = NumberUtil.parseInt(number) * denomination;
				    double temp = 0.0;
				    //保证EditText不为空
				    if (!"".equals(moneyEt.getText().toString().trim())) {
					    temp = Double.parseDouble(moneyEt.getText().toString().trim());
					} 
				    
				    // Same ceiling rule as the amount handlers: a field of 50000 with lunit 1
				    // allows 50.0, unless the balance is smaller.
				    if(totalGC>lunit*temp/1000){
					    availablegoldcoin = String.valueOf((lunit*temp/1000));
					    mostAvailableGC = String.valueOf(temp*lunit/1000);
					}else{
						availablegoldcoin = String.valueOf(Double.valueOf(totalGC));
					    mostAvailableGC = String.valueOf(Double.valueOf(totalGC));
					}
				}
			    
                // The available label shows the coin count and, once denomination is known, its
                // face value.
                String str = String.format(getResources().getString(R.string.available_goldcoin), number, denomination==0?"":(denomination+"的"));

			    tvAvailableGoldcoin.setText(str);
			    str = String.format(getResources().getString(R.string.most_used_goldcoin),mostAvailableGC);
			    tvMostUsedGC.setText(str);
			    // etGoldCoin is filled even while the switch is off; setcount ignores the field
			    // then.
			    etGoldCoin.setText(availablegoldcoin);
			    str = String.format(getResources().getString(R.string.used_goldcoin), getUsedGCSheets(availablegoldcoin),availablegoldcoin);
			    tvUsedGoldcoin.setText(str);
			    
			    setcount();
				
				break;
				// 认购成功
			case QUERY_SUCCESS:
				// Only a non-empty item list leads anywhere; an empty one leaves the screen as it
				// is.
				JSONArray items = (JSONArray) msg.getData().getSerializable("items");
				if (items != null && items.size() > 0) {
					// 添加产品持有标签
					UmengTagManager umengTagManager = new UmengTagManager(mContext);
					// Tags the user as a holder of this product and sets the refresh result before
					// opening the success screen.
					umengTagManager.addProductHolderTag(bondlistId);
					setResult(RESULT_CODE_REFRESH_LIST);

					intent = new Intent(BondlistInvestActivityBakup.this,InvestSuccessActivity.class);
					item = items.getJSONObject(0);
					String goldmount = item.getString("goldmount");

					intent.putExtra("bondlist_title", bondlist_title);
					intent.putExtra("invest_money", "" + theAmount);
					intent.putExtra("goldmount", goldmount);
					intent.putExtra("postpackage", "");
					// The success screen gets the fee, lottery, egg and points values from the
					// first item, and "bond" as the type.
					intent.putExtra("phoneFee", item.getString("fee"));
				    intent.putExtra("lottery_current_times",item.getString("lottery_times"));
				    intent.putExtra("hitegg_times", item.getString("hitegg_times"));
				    intent.putExtra("points", item.getString("points"));
				    intent.putExtra("investType", "bond");
					BondlistInvestActivityBakup.this.startActivity(intent);
					BondlistInvestActivityBakup.this.finish();
				}
				
				break;
			case QUERY_FAIL:
				
				// The error text picks the follow-up: text containing either permission phrase
				// offers the audit screen, one exact risk-profile message offers the survey, and
				// anything else is shown as is, or as 认购失败 when empty.
				String errMsg = (String) msg.obj;
				if (errMsg != null && errMsg.indexOf("没有交易权限")>-1) {
					TipsDailogUtil.showTipsDialog(mContext,"您没有交易权限，确定进入权限申请",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(
											BondlistInvestActivityBakup.this,
											AuditActivity.class);
									BondlistInvestActivityBakup.this.startActivity(intent);
								}
							});
				} else if (errMsg != null
						&& errMsg.indexOf("没有无限众筹交易权限") > -1) {
					TipsDailogUtil.showTipsDialog(mContext,
							"您交易权限不足，确定进入申请甲类交易权限",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											BondlistInvestActivityBakup.this,AuditActivity.class);
									BondlistInvestActivityBakup.this.startActivity(intent);
								}
							});
				}
				else if("您目前的投资者类型为：D类合格个人投资者，总持仓不得超过5万元，如需继续操作，请根据个人实际情况重新进行风险测评并申请权限".equalsIgnoreCase(errMsg)){
					TipsDailogUtil.showTipsDialog(mContext, errMsg, new Tips2ButtonDailog.ButtonOnClickListener() {
						
						@Override
						public void onPositiveButtonClick(View button) {
							Intent intent = new Intent(mContext ,SurveyActivity.class);
							BondlistInvestActivityBakup.this.startActivity(intent);
						}
						
						@Override
						public void onNegativeButtonClick(View button) {
						}
					}, "去测评", "取消");
				
				} 
				
				else {
					TipsDailogUtil.showTipsDialog(mContext,
							StringUtil.isNullOrEmpty(errMsg) ? "认购失败" : errMsg, null);
				}
				
				break;
			}
		}
			

	};

	@Override
	public void onClick(View v) {
		// One listener serves every button here, dispatched by view id.
		int id = v.getId();
		if (id == R.id.tv_more_files) {
			// Toggles the collapsed file list and swaps the link text between 查看更多 and 点击收起.
			if(layout_files_more.getVisibility() == View.VISIBLE){
				layout_files_more.setVisibility(View.GONE);
				tv_more_files.setText("查看更多");
			}
			else{
				layout_files_more.setVisibility(View.VISIBLE);
				tv_more_files.setText("点击收起");
			}
		}
		
		else if (id == R.id.buy_protolor) {// 产品认购协议
			Intent intent = new Intent(this, BuyProtocolActivity.class);
			intent.putExtra("id", bondlistId);
			startActivity(intent);
		} else if (id == R.id.tv_convert_debt) {//可转债产品认购条款
			// The convertible-bond terms open the protocol screen with type "convert_debt" and no
			// product id.
			Intent intent = new Intent(this, BuyProtocolActivity.class);
			intent.putExtra("type", "convert_debt");
			startActivity(intent);
		} else if (id == R.id.bondlist_invest_confirm) {// 确认投资
			String psw = passwdEt.getText().toString();
			String numberStr = moneyEt.getText().toString();

			// Only empty text or exactly "0" is rejected here; other input is parsed as a whole
			// number and scaled by lunit.
			if (SdkUtil.isBlank(numberStr)
					|| "0".equalsIgnoreCase(numberStr)) {
				showMessage("请输入认购本金");
				return;
			} else {
				// setcount runs before the checks, so the payable total matches the typed amount
				// even when a check below rejects it.
				theAmount = Long.parseLong(numberStr) * lunit ;
				setcount();
				// Checks stop at the first failure, in this order: cap, minimum, step, remainder,
				// coin deduction above its ceiling, password, agreement, then the convertible-bond
				// terms for product type "2" when userType is "0". Minimum and step are skipped
				// when the remainder is not above the minimum.
				if( theAmount > investUpperLimit && investUpperLimit > 0){
					showMessage("认购本金不能大于单笔认购上限");
					return;
				}else if (theAmount < applicationAmount
						&& lastAmount > applicationAmount) {
					showMessage("认购本金不能小于：" + SdkUtil.formatMoneyNew(applicationAmount));
					return;
				} else if ((theAmount - applicationAmount) % smallAmount != 0
						&& lastAmount > applicationAmount) {
					showMessage("最小认购单位：" + SdkUtil.formatMoneyNew(smallAmount));
					return;
				} else if (theAmount > lastAmount) {
					showMessage("认购本金不能大于：" + SdkUtil.formatMoneyNew(lastAmount));
					return;
				} else if (tbSwitcher.isChecked() && !"".equals(etGoldCoin.getText().toString().trim()) && Double.parseDouble(etGoldCoin.getText().toString().trim()) > Double.parseDouble(mostAvailableGC)) {
					showMessage("使用金币额不能大于可抵用金币总额");
					return;
				} else if (SdkUtil.isBlank(psw)) {
					showMessage("请输入交易密码");
					return;
				} else if (!checkBt.isChecked()) {
					showMessage("请勾选遵守《产品认购协议》");
					return;
				} else if("2".equalsIgnoreCase(childProduct) && !convert_debt_check_bt.isChecked() && "0".equals(userType)){
					showMessage("请勾选遵守《可转债产品合格个人投资者权限申请条件》");
					return;
				} else {
					
					// With the switch off the deduction sent is "0", which gives 0 coins; with it
					// on, 12 at denomination 5 gives 3 coins.
					final String goldenticket = tbSwitcher.isChecked() ? etGoldCoin.getText().toString().trim() : "0";
					final int goldennumber = getUsedGCSheets(goldenticket);
					
					// Selectable-rate products ask once more in a timed dialog and submit only
					// from its positive button; others submit at once. Both paths send theAmount
					// as text with the trimmed password.
					if ("1".equals(isbackapply) && "2".equals(backtype)) {
						TipsDailogUtil.showTipsDialogForTimerButton(mContext, "温馨提示", mContext.getString(R.string.choice_invest_tips), new Tips2ButtonDailog.ButtonOnClickListener() {

							@Override
							public void onPositiveButtonClick(View button) {
								NetRequestMgr.requestKauthAddBondDeal(BondlistInvestActivityBakup.this,
										myHandler, customerno, custid, "" + theAmount,
										bondlistId, passwdEt.getText().toString()
												.trim(), goldenticket,
										goldennumber,childProduct,1,0);
							}

							@Override
							public void onNegativeButtonClick(View button) {
							}
						}, "确定","取消",5);
					} else {
						NetRequestMgr.requestKauthAddBondDeal(BondlistInvestActivityBakup.this,
							myHandler, customerno, custid, "" + theAmount,
							bondlistId, passwdEt.getText().toString()
									.trim(), goldenticket,
							goldennumber,childProduct,1,0);
					}
				}
			}

		}else if (id == R.id.bondlist_invest_add_bt) {// 加本金
			// Adds one step to the field value, then clamps it to the cap and then to the
			// remainder, disabling plus when a clamp applies. Example: field 1200, step 100,
			// remainder 1250 gives 1300, clamped to 1250. Minus is re-enabled because the amount
			// just went up.
			String amountBefore = moneyEt.getText().toString();
			if ("".equals(amountBefore)) {
				amountBefore = "0";
			}
			theAmount = (Long.valueOf(amountBefore) * lunit);
			theAmount += smallAmount;
			if( theAmount > investUpperLimit && investUpperLimit > 0){
				theAmount = investUpperLimit;
				addBt.setEnabled(false);
			}
			if (theAmount > lastAmount) {
				theAmount = lastAmount;
				addBt.setEnabled(false);
			}

			subBt.setEnabled(true);
			moneyEt.setText("" + theAmount / lunit);
			// The coin ceiling is recomputed from the new principal as in the focus handler, and
			// is pushed into the coin views only while the switch is on.
			double temp = Double.parseDouble(moneyEt.getText().toString().trim());
		    if(totalGC>lunit*temp/1000){
			    availablegoldcoin = String.valueOf((lunit*temp/1000));
			    mostAvailableGC =  String.valueOf((temp*lunit/1000));
			}else{
				availablegoldcoin = String.valueOf(Double.valueOf(totalGC));
				mostAvailableGC = String.valueOf(Double.valueOf(totalGC));
			}
		    if (tbSwitcher.isChecked()) {
			    etGoldCoin.setText(availablegoldcoin);
			    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin), getUsedGCSheets(availablegoldcoin),availablegoldcoin));
			    tvMostUsedGC.setText(String.format(getResources().getString(R.string.most_used_goldcoin),mostAvailableGC));
			}
			setcount();
		
		} else if (id == R.id.bondlist_invest_sub_bt) {// 减本金
			// Removes one step, floors the result at the minimum and disables minus when the floor
			// applies; plus is re-enabled. Example: field 1100, step 100, minimum 1000 gives 1000
			// and disables minus.
			String amountBefore = moneyEt.getText().toString();			
			theAmount = (Long.valueOf("".equals(amountBefore) ? "0"
					: amountBefore) * lunit);
			theAmount -= smallAmount;
			if (theAmount < applicationAmount) {
				theAmount = applicationAmount;
				subBt.setEnabled(false);
			}
			addBt.setEnabled(true);
			moneyEt.setText("" + theAmount / lunit);
			double temp = Double.parseDouble(moneyEt.getText().toString().trim());
			if(totalGC>lunit*temp/1000){
				availablegoldcoin = String.valueOf((lunit*temp/1000));
				mostAvailableGC =  String.valueOf((temp*lunit/1000));
			}else{
				availablegoldcoin = String.valueOf(Double.valueOf(totalGC));
				mostAvailableGC = String.valueOf(Double.valueOf(totalGC));
			}
			if (tbSwitcher.isChecked()) {
				etGoldCoin.setText(availablegoldcoin);
				tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin), getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				tvMostUsedGC.setText(String.format(getResources().getString(R.string.most_used_goldcoin),mostAvailableGC));
			}
			setcount();
			
		} else if(id == R.id.btGoldCoinAdd){//金币的加
			// With no balance, the coin buttons do nothing.
			if (totalGC==0) {
				return;
			}
			
			String temp = etGoldCoin.getText().toString().trim();
			// An empty coin field counts as 0; a non-numeric one throws.
			double goldCoin = "".equals(temp) ? 0.0 : Double.parseDouble(temp);
			double maxGoldCoin = Double.parseDouble(mostAvailableGC);
			
			// A value off the denomination grid rounds up to the next multiple, and a value on it
			// grows by one denomination; either way the result is capped at mostAvailableGC. With
			// denomination 5, 12 becomes 15 and 15 becomes 20, while a ceiling of 13 gives 13.0.
			if(goldCoin%denomination!=0.0){
				//补足到下一个面额
			    double available = goldCoin+(denomination-goldCoin%denomination);

				if ( maxGoldCoin >= available ) {
				    availablegoldcoin = String.valueOf(available);
                    etGoldCoin.setText(availablegoldcoin);
				    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				} else {
					availablegoldcoin = ""+maxGoldCoin;
					etGoldCoin.setText(availablegoldcoin);
				    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				}
			}else{
				if( maxGoldCoin >= goldCoin + denomination ){
					    availablegoldcoin = String.valueOf(goldCoin + denomination);
	                    etGoldCoin.setText(availablegoldcoin);
					    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				}
				else{
						availablegoldcoin = ""+maxGoldCoin;
                        etGoldCoin.setText(availablegoldcoin);
					    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				}
			}
		    setcount();
		    
		} else if(id == R.id.btGoldCoinSub){//金币的减
			if (totalGC==0) {
				return;
			}
			
			String temp = etGoldCoin.getText().toString().trim();
			double goldcoin = "".equals(temp) ? 0.0 : Double.parseDouble(temp);

			// A value off the grid rounds down to the multiple below, and a value on it drops by
			// one denomination, never below 0.0. With denomination 5, 12 becomes 10, 10 becomes 5,
			// and 0 stays 0.0.
			if ( goldcoin%denomination != 0.0 ) {
				double available = goldcoin-goldcoin%denomination;
				availablegoldcoin = String.valueOf(available);
                etGoldCoin.setText(availablegoldcoin);
			    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
			}else {
				if ( goldcoin - denomination >=0 ){
					availablegoldcoin = String.valueOf(goldcoin-denomination);
                    etGoldCoin.setText(availablegoldcoin);
				    tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				}
				else{
					availablegoldcoin = "0.0";
                    etGoldCoin.setText(availablegoldcoin);
					tvUsedGoldcoin.setText(String.format(getResources().getString(R.string.used_goldcoin),getUsedGCSheets(availablegoldcoin),availablegoldcoin));
				}
			}
		    setcount();
		    
		}
	}

	/**
	 * 根据使用多少金币
	 * 获取可用多少张金币
	 * @param goldcoin 使用金币
	 * @return 使用的金币张数
	 */
	private int getUsedGCSheets(String goldcoin){
		int usedGCSheets = 0;
		if(goldcoin!=null && !"".equalsIgnoreCase(goldcoin)){
			double money = Double.parseDouble(goldcoin);
			// A partial coin counts as a whole one: 12 at denomination 5 needs 3 coins, and 10
			// needs 2.
			usedGCSheets = (int)((money % denomination ==0 ) ? (money / denomination ) : (Math.ceil(money / denomination)));
		}
		return usedGCSheets;
	}
	
	/**
	 * Duration 0 is Toast.LENGTH_SHORT, and each call builds and shows a new toast.
	 */
	private void showMessage(String str){
		Toast.makeText(this, str, 0).show();
	}
	
	/**
	 * 计算并显示应付金额及其大写
	 */
	private void setcount()
	{
		
		// Payable total = principal, plus accrued interest when days is above 0, minus the coin
		// field when the switch is on and the field is not empty. Example: principal 36500 for 10
		// days at 0.05 with 20 coins deducted gives 36500 + 50 - 20 = 36530, which is shown both
		// as money and in the 大写 form.
		double price = 0.0;
		if(days>0){
			double value = days * theAmount* annualrate / 365;
			//是否选中金币的toggleBtn
			if(!tbSwitcher.isChecked() || etGoldCoin.getText().toString().trim().equalsIgnoreCase("") ){
				price = (double)(theAmount + value);
			}
			else{
				price = (double)(theAmount + value - Double.parseDouble(etGoldCoin.getText().toString().trim()));
			}
		}else{			
			//是否选中金币的toggleBtn
			if(!tbSwitcher.isChecked() || etGoldCoin.getText().toString().trim().equalsIgnoreCase("") ){
				price = (double)(theAmount);
			}
			else{
				price = (double)(theAmount - Double.parseDouble(etGoldCoin.getText().toString().trim()));
				value11.setText("¥"
						+ SdkUtil.stringToMoneyZore(""
								+ price) + "元");
			}
		}
		value11.setText("¥"
				+ SdkUtil.stringToMoneyZore(""
						+ price) + "元");
		tv_money_chinese.setText(NumberToChinese.numberStr2Chinese(""+ price));
	}

	/**
	 * Requests the coin balance for the current customer id, passing myHandler with codes 5 and 4,
	 * which the handler's balance cases read.
	 */
	private void getAvailableGoldCoin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("custid", UserInfoMgr.getInstance(mContext).getCustID());
		RequestTask task = new RequestTask(this, params,
				"kingdom.kifp.get_deal_cap_golden,v1.0", "正在提交", GET_AVAILABLE_GOLDCOIN_SUCCESS,
				GET_AVAILABLE_GOLDCOIN_FAIL);
		task.execute(new Handler[] { myHandler });

	}
}
