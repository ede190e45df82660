/*
 * Shows the signed-in user's account settings. onCreate reads the name and type from UserInfoMgr
 * and starts three server requests: account info, risk rating and investor classification. Their
 * replies come back through handleMessage, keyed by the what codes, and fill in the bank-card,
 * survey and authority rows. Click listeners either open other screens or send further requests,
 * and handleMessage turns those replies into navigation. The status fields taken from the
 * account-info reply decide both the row layout and what the bank buttons do, so the buttons act
 * on whichever reply arrived last. onActivityResult reloads the part of the screen that a
 * returning screen may have changed.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.RoundImageView;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AddressWebviewActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BindIdentityActivity;
import com.teltefen.zhelitou.webview.CancelAccountPrepareActivity;
import com.teltefen.zhelitou.webview.ChangeBankCardActivity;
import com.teltefen.zhelitou.webview.ChangeBankCardApplyActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.teltefen.zhelitou.webview.FaceIdentityActivity;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.teltefen.zhelitou.webview.WechatConfigActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

import java.util.Arrays;
import java.util.List;

public class UserinfoActivityBak extends BaseActivity implements Handler.Callback {

	public static String USER_INFO_CAPITALACCOUNT = "capitalaccount";
	public static String USER_INFO_MOBILETEL = "mobiletel";


	private Context mContext;
	/**
	 * Built in onCreate with this class as its callback. Every NetRequestMgr reply that is given
	 * mHandler is therefore delivered to handleMessage on the thread that created it.
	 */
	private Handler mHandler = null;
	
	private UserInfoMgr userInfoMgr;
	/**
	 * Starts as the value cached in UserInfoMgr and is overwritten by each account-info reply.
	 * Requests sent after that reply use the server's value.
	 */
	private String customerno;
	private String custid;
	private String username;
	private String capitalaccount;
	/**
	 * channelno, bankcode, checkstatus and signstatus are status codes copied from the
	 * account-info reply. They stay null until the first reply arrives.
	 */
	private String channelno;
	private String bankcode;
	private String checkstatus;
	private String signstatus;
	/**
	 * "1" gives the institutional label and hides the survey row. "0" shows the cancel-account
	 * row. "1" and "-1" both hide the cancel-bank and change-bank buttons.
	 */
	private String usertype;
	/**
	 * Set from the account-info reply. The change-bank click handler reads chage_card_status to
	 * choose between the apply dialog and the change screen, and the dialog shows
	 * chage_card_apply_tip.
	 */
	private String chage_card_status;
	private String chage_card_apply_tip;
	
	private TextView tx_username;
	private TextView tx_usertype;
	private TextView userinfo_name_val;
	private TextView userinfo_cid_val;
	private TextView userinfo_id_val;
	private RoundImageView headicon;
	private RelativeLayout layout_pwd_manage;
	private RelativeLayout layout_address;
	private RelativeLayout layout_cancel_account;
	private RelativeLayout rl_survey;
	private RelativeLayout layout_authority;
	private TextView tv_authority;
	private TextView userinfo_bank_val; // 已绑银行卡号
	private TextView userinfo_bank_edit; // 编辑银行卡号
	private TextView userinfo_buu;  
	private TextView userinfo_survey_val; // 风险等级
	private TextView userinfo_survey_edit; // 重做问卷
	private TextView userinfo_q_val; // 资金账号
	private LinearLayout layout_set_head;
	private LinearLayout layout_logout;
	private TextView tv_fill_invitor;
	
	
	private TextView tv_cancel_bank;
	private TextView tv_change_bank;
	/**
	 * Each pair of what codes ties one request to its success and error cases in handleMessage.
	 * The switch needs all of these values to be distinct.
	 */
	private static final int GetUaAcctDepositSuccess = 1004;
	private static final int GetUaAcctDepositError = 1005;
	/**
	 * onActivityResult checks only REQUEST_CODE_TO_HEADSET. REQUEST_CODE_TO_WECHAT reaches its
	 * final branch, which reloads account info and with it the WeChat status text.
	 */
	private static final int REQUEST_CODE_TO_HEADSET = 1052;
	private static final int REQUEST_CODE_TO_WECHAT = 1053;
	private static final int GetKifpCifCrowfundingSuccess = 1012;
	private static final int GetKifpCifCrowfundingError = 1013;
	private static final int GET_ACCOUNT_INFO_SUCCESS = 1018;
	private static final int GET_ACCOUNT_INFO_ERROR = 1019;
	private static final int GET_RISK_INFO_SUCCESS = 1020;
	private static final int GET_RISK_INFO_ERROR = 1021;
	/**
	 * A result for any of these request codes reaches the final branch of onActivityResult, which
	 * reloads account info.
	 */
	public static int requestCodeBank = 0;
	public static int requestCodeSurvey = 2;
	public static int requestCodeBankStatus = 3;
	public static int requestCodeCancelBank = 4;
	public static int resultCode = 1;
	/**
	 * Both buttons send the same bind-bank-status request, so these flags record which button the
	 * reply belongs to. Each flag is cleared when its reply is handled. The survey flag is checked
	 * first, so if both are set, the survey wins and the authority flag waits for the next reply.
	 */
	private boolean isSurveyClick = false;
	private boolean isAuthorityClick = false;
	private static final int GetZltInvestamountCountSuccess = 1022;
	private static final int GetZltInvestamountCountError = 1023;
	private static final int GetCmbcCreateAccountSuccess = 1024;
	private static final int GetCmbcCreateAccountError = 1025;
	private static final int GET_TAG_STATUS_SUCCESS = 1026;
	private static final int GET_TAG_STATUS_ERROR = 1027;

	/**
	 * 允许解约的银行编码，不在其中的不显示解约按钮
	 */
	private List banklist = Arrays.asList("1002", "1003", "1004", "1052", "9001", "9002", "9003", "9006");
	/**
	 * Stays empty until the risk-info reply sets it. A non-empty value makes the authority row
	 * show this text and offer the survey instead of checking the bank binding.
	 */
	private String survery_not_enough_tip = "";

	private RelativeLayout layout_tag;
	private TextView tv_tag_status;
	private RelativeLayout layout_wechat;
	private TextView tv_wechat_status;
	/**
	 * Read only once, in onCreate, so changing it later does not affect the row.
	 */
	private boolean showWechat = true;  //控制微信下线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);
		
		mContext = this;
		
		((TextView)findViewById(R.id.tv_top_title)).setText("账户设置");
		
		// The handler must exist before the three requests further down, which all post their
		// replies to it.
		mHandler = new Handler(this);
		
		userInfoMgr = UserInfoMgr.getInstance(UserinfoActivityBak.this);
		// usertype has equals called on it directly, so UserInfoMgr must return a non-null type
		// here.
		usertype = userInfoMgr.getUserType();

		tx_username = (TextView)findViewById(R.id.tx_username);
		tx_username.setText(userInfoMgr.getUserName());
		tx_usertype = (TextView)findViewById(R.id.tx_usertype);
		// "1" shows the institutional label; any other value shows the personal label.
		tx_usertype.setText(usertype.equals("1")?"机构用户":"个人用户");

		layout_set_head = (LinearLayout)findViewById(R.id.layout_set_head);
		layout_set_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivityBak.this, HeadSetActivity.class);
				startActivityForResult(intent, REQUEST_CODE_TO_HEADSET);
			}
		});

		layout_logout = (LinearLayout)findViewById(R.id.layout_logout);
		layout_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, the user is logged out through CommonUtil, this screen finishes, and
				// the login screen opens. Cancel does nothing.
				TipsDailogUtil.showTipsDialog(UserinfoActivityBak.this, "确定要退出当前帐号?", new Tips2ButtonDailog.ButtonOnClickListener() {
					@Override
					public void onPositiveButtonClick(View v) {
						CommonUtil.doLogout(mContext);
						finish();
						startActivity(new Intent(UserinfoActivityBak.this, LoginActivity.class));
					}

					@Override
					public void onNegativeButtonClick(View v) {

					}
				},"确定","取消");
			}
		});
		
		userinfo_name_val = (TextView)findViewById(R.id.userinfo_name_val);
		layout_cancel_account = (RelativeLayout) findViewById(R.id.layout_cancel_account);
		// For any type other than "0", the row keeps the visibility declared in the layout.
		if (usertype.equals("0")) {
			layout_cancel_account.setVisibility(View.VISIBLE);
		}
		tv_fill_invitor = (TextView) findViewById(R.id.tv_fill_invitor);
		userinfo_cid_val = (TextView) findViewById(R.id.userinfo_cid_val);
		userinfo_id_val = (TextView) findViewById(R.id.userinfo_id_val);
		this.headicon = (RoundImageView) findViewById(R.id.headicon);
		// setHeadImg reads from userInfoMgr, so it has to run after userInfoMgr is assigned above.
		setHeadImg(mContext,headicon);
		
		userinfo_bank_val = (TextView) findViewById(R.id.userinfo_bank_val);
		userinfo_buu = (TextView) findViewById(R.id.userinfo_buu);
		userinfo_bank_edit = (TextView) findViewById(R.id.userinfo_bank_edit);
		userinfo_survey_val = (TextView) findViewById(R.id.userinfo_survey_val);
		userinfo_survey_edit = (TextView) findViewById(R.id.userinfo_survey_edit);
		userinfo_q_val = (TextView) findViewById(R.id.userinfo_q_val);
		tv_authority = (TextView) findViewById(R.id.tv_authority);
		layout_authority = (RelativeLayout)findViewById(R.id.layout_authority);
		rl_survey = (RelativeLayout)findViewById(R.id.rl_survey);

		if(usertype.equals("1")){
			rl_survey.setVisibility(View.GONE);
		}else{
			rl_survey.setVisibility(View.VISIBLE);
		}
		
		customerno = userInfoMgr.getCustNo();
		custid = userInfoMgr.getCustID();
		username = userInfoMgr.getUserName();

		// The three requests run in parallel and their replies may arrive in any order. Each
		// success case in handleMessage writes only its own views.
		NetRequestMgr.requestAppserverGetUserAccountInfo(mContext, custid, customerno, mHandler, GET_ACCOUNT_INFO_SUCCESS, GET_ACCOUNT_INFO_ERROR, true);

		NetRequestMgr.requestAppserverGetRiskInfo(mContext, customerno, mHandler, GET_RISK_INFO_SUCCESS, GET_RISK_INFO_ERROR, true);
		
		NetRequestMgr.requestKoauthGetKifpCifCrowfunding(mContext, custid, "1", mHandler, GetKifpCifCrowfundingSuccess, GetKifpCifCrowfundingError, true);
		
		// 密码管理
		this.layout_pwd_manage = (RelativeLayout) findViewById(R.id.layout_pwd_manage);
		this.layout_pwd_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivityBak.this, PasswordManagerActivity.class);
				UserinfoActivityBak.this.startActivity(intent);
			}
		});
		
		// 地址管理
		this.layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		this.layout_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddressWebviewActivity.class);
				// Relative page paths are appended to SdkUtil.WAP_ROOT. The same pattern is used
				// by the other web-view rows in this method.
				intent.putExtra("url", SdkUtil.WAP_ROOT + "user/address.do");
				intent.putExtra("title", "地址管理");
				startActivity(intent);
			}
		});

		//微信设置
		this.tv_wechat_status = (TextView) findViewById(R.id.tv_wechat_status);
		this.layout_wechat = (RelativeLayout) findViewById(R.id.layout_wechat);
		this.layout_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WechatConfigActivity.class);
				// The returned result reloads account info, which refreshes tv_wechat_status.
				startActivityForResult(intent, REQUEST_CODE_TO_WECHAT);
			}
		});
		if (showWechat) {
			this.layout_wechat.setVisibility(View.VISIBLE);
		} else {
			this.layout_wechat.setVisibility(View.GONE);
		}

		// 投资者划分
		this.layout_authority.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty tip comes from the risk-info reply.
				if (!StringUtil.isNullOrEmpty(survery_not_enough_tip)) {
					//如果有值，说明问卷提交但是没有达到投资分数值，需要弹出提示框，提示客户重新提交问卷
					TipsDailogUtil.showTipsDialog(mContext, survery_not_enough_tip, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(UserinfoActivityBak.this, SurveyActivity.class);
							// Request code 65019 makes onActivityResult reload both the risk
							// rating and the investor classification.
							startActivityForResult(intent, 65019);
						}
					});
				} else {
					isAuthorityClick = true;
					// The flag must be set before the request is sent, because the reply case
					// reads it to decide whether to open the audit screen.
					NetRequestMgr.requestAppServerGetBindBankStatus(mContext, username, mHandler, GetUaAcctDepositSuccess, GetUaAcctDepositError, true);
				}
			}
		});

		// 银行卡签约
		this.userinfo_bank_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With signstatus "1" and bankcode "9001", a callback URL is built and the
				// create-account request is sent. With signstatus "2" and checkstatus "0" or "3",
				// face identity opens in bind-check mode. A null, empty, "0" or "3" signstatus
				// opens bind identity. Other combinations, such as "2" with checkstatus "1", do
				// nothing. For institutional users, handleMessage may detach this listener.
				if (!StringUtil.isNullOrEmpty(signstatus)&&!"0".equals(signstatus)&&!"3".equals(signstatus)) {
					// 非空 或者不为 0
					if ("1".equals(signstatus) && "9001".equals(bankcode)) {
						// 预指定且为民生银行，走绑卡接口
						String tk = TokenUtil.getKOAuthAccessToken(mContext);
						// The callback carries custid, customerno and the access token as query
						// parameters. The reply is handled in the GetCmbcCreateAccountSuccess
						// case.
						String url = SdkUtil.WAP_ROOT + "/ms_bind_callback.do?custid=" + custid + "&customerno=" + customerno + "&tk=" + tk;
						NetRequestMgr.requestKoauthGetCmbcCreateAccount(mContext, mHandler, custid, "", url, GetCmbcCreateAccountSuccess, GetCmbcCreateAccountError);
					} else if("0".equals(checkstatus) || "3".equals(checkstatus)){
						// 未签约 走身份认证
						Intent intent = new Intent(mContext,
								FaceIdentityActivity.class);
						intent.putExtra("type",
								FaceIdentityActivity.FACE_TYPE_BIND_CHECK);
						startActivityForResult(intent,
								requestCodeBankStatus);
					}
				} else {
					// 为空或为0 走绑卡提交数据
					Intent intent = new Intent(UserinfoActivityBak.this, BindIdentityActivity.class);
					// requestCodeBank is 0, so the result reloads account info.
					startActivityForResult(intent, requestCodeBank);
				}
			}
		});
		this.layout_cancel_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CancelAccountPrepareActivity.class);
				startActivity(intent);
			}
		});
		//补填邀请人
		this.tv_fill_invitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tk = TokenUtil.getKOAuthAccessToken(mContext);
				Intent intent = new Intent(mContext, SimpleWebviewActivity.class);
				// The token is read at click time, not in onCreate, so each click sends the
				// current one.
				intent.putExtra("url", SdkUtil.WAP_ROOT + "fillInvitor.do?custid=" + custid + "&tk=" + tk);
				intent.putExtra("title", "补填推荐人");
				startActivity(intent);
			}
		});
		
		// 解约签约
		this.tv_cancel_bank = (TextView) findViewById(R.id.tv_cancel_bank);
		this.tv_cancel_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This request only checks holdings. The cancel screen opens from the reply, and
				// only when the invested amount is exactly "0".
				NetRequestMgr.requestKauthGetZltInvestamountCount(mContext, customerno, mHandler, GetZltInvestamountCountSuccess, GetZltInvestamountCountError, true);
			}
		});

		// 更换银行卡
		tv_change_bank = (TextView) findViewById(R.id.tv_change_bank);
		tv_change_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A status of "0" or "3" shows a timed confirmation dialog with the
				// server-supplied tip before the apply screen opens. "2" goes straight to the
				// change screen. "1" and any other value do nothing.
				if ("0".equals(chage_card_status) || "3".equals(chage_card_status)) {

					TipsDailogUtil.showTipsDialogForTimerButton(mContext, "温馨提醒", chage_card_apply_tip, new Tips2ButtonDailog.ButtonOnClickListener() {
						@Override
						public void onPositiveButtonClick(View v) {
							Intent intent = new Intent(mContext, ChangeBankCardApplyActivity.class);
							startActivity(intent);
						}
						@Override
						public void onNegativeButtonClick(View v) {

						}
					}, "确定", "取消", 5L);
				} else if ("2".equals(chage_card_status)) {
					Intent intent = new Intent(mContext, ChangeBankCardActivity.class);
					startActivity(intent);
				}
			}
		});
						
		// 问卷评估
		this.userinfo_survey_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSurveyClick = true;
				// This shares the bind-bank-status request with the authority row. isSurveyClick
				// tells the reply which screen to open.
				NetRequestMgr.requestAppServerGetBindBankStatus(mContext, username, mHandler, GetUaAcctDepositSuccess, GetUaAcctDepositError, true);
			}
		});
		
		layout_tag = (RelativeLayout) findViewById(R.id.layout_tag);
		tv_tag_status = (TextView) findViewById(R.id.tv_tag_status);
		layout_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivityBak.this, WebPageActivity.class);
				intent.putExtra("url", SdkUtil.WAP_ROOT + "user/tag/init.do?custid=" + custid);
				// onActivityResult reloads the tag status for request code 65029 only when the
				// result code is 1. Any other result reloads the full account info.
				startActivityForResult(intent, 65029);
			}
		});
		
		this.findViewById(R.id.btn_Back).setOnClickListener(
				new OnClickFinishMe(this));
	}
	

	/**
	 * The default icon is set first, so it stays visible while the image loads and is kept when
	 * the stored path is the empty string.
	 */
	private void setHeadImg(Context context,RoundImageView imageView){
	    imageView.setImageResource(R.drawable.icon_info_user);

		String head_path = userInfoMgr.getHeadIcon();

		if (!"".equals(head_path)){
			imageView.setTag(head_path);

			ImageUtils.loadImageFromUrl(context, head_path, imageView);
		}
	}

	/**
	 * Passes the layout id as an extra for ModalActivity to show. Request code 65002 matches no
	 * branch in onActivityResult, so the result reloads account info.
	 */
	private void openBindBankTip(){
		Intent intent = new Intent(UserinfoActivityBak.this, ModalActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("view_layout", R.layout.tip_bindcard_view);
		intent.putExtras(extras);
		startActivityForResult(intent, 65002);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The bundle is read once up front. The bind-status and classification cases read their
		// items array from it.
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case GET_ACCOUNT_INFO_SUCCESS:
			
			JSONObject json_items = JsonUtils.getItemFromHandleMessage(msg);
			if (json_items != null) {
				customerno = json_items.getString("customerno");
				String mobile = json_items.getString("mobile");
				String invitor_fill = json_items.getString("invitor_fill");
				String chinesename = json_items.getString("chinesename");
				String certificateno = json_items.getString("certificateno");
				capitalaccount = json_items.getString("capitalaccount");
				String bankcode_value = json_items.getString("bankaccount");
				String bankname = json_items.getString("bankname");
				bankcode = json_items.getString("bankcode");
				channelno = json_items.getString("channelno");
				checkstatus = json_items.getString("checkstatus");
				signstatus = json_items.getString("signstatus");
				chage_card_status = json_items.getString("chage_card_status");
				chage_card_apply_tip = json_items.getString("chage_card_apply_tip");

				// customerno is stored only when the local copy is empty and the reply carries a
				// non-empty one, so a stored number is never replaced here.
				if(CommonUtil.isEmptyCustid(CommonUtil.getCustomerno())&&!CommonUtil.isEmptyCustid(customerno)){
					userInfoMgr.saveCustNo(customerno);
				}

				// This visibility can be overridden by the signstatus branches below.
				if (CommonUtil.isEmptyCustid(customerno))
					userinfo_bank_edit.setVisibility(View.VISIBLE);

				if ("1".equals(invitor_fill)) {
					tv_fill_invitor.setVisibility(View.VISIBLE);
				}
				String has_tag = json_items.getString("hasTag");
				if ("1".equals(has_tag)) {
					tv_tag_status.setText("已设置");
				} else if ("0".equals(has_tag)) {
					tv_tag_status.setText("未设置");
				}
				tv_wechat_status.setText(json_items.getString("is_wechat_enabled"));
				
				this.userinfo_cid_val.setText(mobile);
				this.userinfo_name_val.setText(chinesename);
				this.userinfo_q_val.setText(capitalaccount);
				this.userinfo_id_val.setText(certificateno);

				// setCompoundDrawables draws with the bounds already set on the drawable, so
				// bounds are set here to its minimum size; without them the arrow would draw at
				// zero size.
				Drawable rightIcon = getResources().getDrawable(R.drawable.ic_right_arrow);
				rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
				userinfo_bank_edit.setCompoundDrawables(null, null, rightIcon, null);

				// Views are only switched on or off in the branch that matches. Because a reload
				// runs this code again, a view changed by an earlier reply keeps that state until
				// a matching branch changes it back. For example, userinfo_bank_val hidden when
				// checkstatus is "1" becomes visible again only through the final
				// chage_card_status branch.
				if ("0".equals(signstatus) || "3".equals(signstatus)) {
                    if ("1".equals(usertype)) {
						userinfo_bank_edit.setText("请至银行柜台办理签约");
						// The listener removed here is set again only in onCreate. A later reply
						// with another signstatus therefore leaves this button without a click
						// action.
						userinfo_bank_edit.setOnClickListener(null);
						userinfo_bank_edit.setCursorVisible(false);
						userinfo_bank_edit.setCompoundDrawables(null, null, null, null);
                    } else {
						userinfo_bank_edit.setText("绑卡");
						userinfo_bank_edit.setCursorVisible(true);
                    }
					userinfo_bank_val.setText("");
					userinfo_bank_edit.setVisibility(View.VISIBLE);
					tv_cancel_bank.setVisibility(View.GONE);
					tv_change_bank.setVisibility(View.GONE);
                } else if ("1".equals(signstatus)) {
					// Example: with signstatus "1" and bankcode "9001", the row shows the bank
					// name plus the suffix, the edit button reads "continue binding" without its
					// arrow, and the cancel button is shown.
					userinfo_bank_val.setText(bankname + "预指定");
					userinfo_bank_edit.setVisibility(View.GONE);
					if ("9001".equals(bankcode)) {
						userinfo_bank_edit.setText("继续绑卡");
						userinfo_bank_edit.setCursorVisible(true);
						userinfo_bank_edit.setVisibility(View.VISIBLE);
						tv_cancel_bank.setVisibility(View.VISIBLE);
						// Passing zero resource ids removes the arrow that was attached above.
						userinfo_bank_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					} else {
						tv_cancel_bank.setVisibility(View.VISIBLE);
					}
                } else if ("2".equals(signstatus)) {
					userinfo_bank_val.setText(bankcode_value);
					userinfo_bank_edit.setVisibility(View.GONE);
					// 审核中
					if ("1".equals(checkstatus)) {
						userinfo_bank_val.setVisibility(View.GONE);
						userinfo_bank_edit.setText("材料审核中");
						userinfo_bank_edit.setVisibility(View.VISIBLE);
						userinfo_bank_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						tv_cancel_bank.setVisibility(View.GONE);
						// 未签约
					} else if ("0".equals(checkstatus) || "3".equals(checkstatus)) {
						userinfo_bank_val.setVisibility(View.GONE);
						userinfo_bank_edit.setText("身份认证");
						userinfo_bank_edit.setVisibility(View.VISIBLE);
						userinfo_bank_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						tv_cancel_bank.setVisibility(View.VISIBLE);
						// 签约成功
					} else {

						// Only reached when signstatus is "2" and checkstatus is something other
						// than "0", "1" or "3".
						if ("0".equals(chage_card_status) || "3".equals(chage_card_status)) {
							tv_change_bank.setVisibility(View.VISIBLE);
							tv_change_bank.setText("申请更换银行卡");
							tv_cancel_bank.setVisibility(View.VISIBLE);
						} else if ("1".equals(chage_card_status)) {
							tv_change_bank.setVisibility(View.VISIBLE);
							tv_change_bank.setText("换卡材料审核中");
						} else if ("2".equals(chage_card_status)) {
							tv_change_bank.setVisibility(View.VISIBLE);
							tv_change_bank.setText("更换银行卡");
							tv_change_bank.setCompoundDrawables(null, null, rightIcon, null);
						} else {
							userinfo_bank_val.setVisibility(View.VISIBLE);
							tv_cancel_bank.setVisibility(View.VISIBLE);
						}
					}

					// Runs after every signstatus "2" branch, so it overrides whatever cancel
					// visibility they set. It does not apply when signstatus is "1".
					if (!banklist.contains(bankcode)) {
						tv_cancel_bank.setVisibility(View.GONE);
					}

				}
				// This runs last, so these two user types never see the cancel or change buttons,
				// whatever the status branches set.
				if ("1".equals(usertype) || "-1".equals(usertype)) {
					tv_cancel_bank.setVisibility(View.GONE);
					tv_change_bank.setVisibility(View.GONE);
				}
			}
			break;
		case GET_ACCOUNT_INFO_ERROR:
			TipsDailogUtil.showRequestFailMsg(mContext, msg, "网络连接出错");
			break;

		// 绑定
		case GetUaAcctDepositSuccess:
			// Only the first item's hasBindbank value is used. "0" shows the bind-card tip; any
			// other value opens the survey or the audit screen, depending on which flag is set.
			if (bundle != null && !bundle.isEmpty()) {
				JSONArray items = (JSONArray) bundle.getSerializable("items");
				if (items != null && items.size() > 0) {
					JSONObject product = items.getJSONObject(0);
					String hasdeposit = product.getString("hasBindbank");
					product.getString("isCompleted");
					if (isSurveyClick) {
						isSurveyClick = false;
						if ("0".equalsIgnoreCase(hasdeposit)) {
							openBindBankTip();
						} else {
							Intent surveyIntent = new Intent(UserinfoActivityBak.this, SurveyActivity.class);
							startActivityForResult(surveyIntent, 65019);
						}
					} else if (isAuthorityClick) {
						isAuthorityClick = false;
						if ("0".equalsIgnoreCase(hasdeposit)) {
							openBindBankTip();
						} else {
							// Request code 65003 makes onActivityResult reload the investor
							// classification.
							startActivityForResult(new Intent(UserinfoActivityBak.this, AuditActivity.class), 65003);
						}
					}
				}
			}
			break;
		case GET_RISK_INFO_SUCCESS:
			JSONObject risk_items = JsonUtils.getItemFromHandleMessage(msg);
			if (risk_items != null) {
				String riskrate_name = risk_items.getString("riskrate_name");
				userinfo_survey_val.setText(riskrate_name);
				// The authority row's click handler reads this value later.
				survery_not_enough_tip = risk_items.getString("survery_not_enough_tip");
				// The button label depends only on whether the reply contained a risk-rating name.
				if (!StringUtil.isNullOrEmpty(riskrate_name)) {
					userinfo_survey_edit.setText(getString(R.string.userinfo_survey_edit));
				} else {
					userinfo_survey_edit.setText(getString(R.string.userinfo_survey_edit_onec));
				}
			}
			break;
		case GET_RISK_INFO_ERROR:
			break;

			case GetCmbcCreateAccountSuccess:

				JSONArray jsonArray = (JSONArray) msg.getData().getSerializable("items");
				if (jsonArray != null && jsonArray.size() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String url = jsonObject.getString("url");
					String context = jsonObject.getString("context");
					String secuNo = jsonObject.getString("secuNo");
					String transCode = jsonObject.getString("transCode");
					// The pieces are joined as given, for example url "u", context "c", secuNo "s"
					// and transCode "t" give "u?context=c&secuNo=s&transCode=t".
					String jump_url = url + "?context=" + context + "&secuNo=" + secuNo + "&transCode=" + transCode;
					Intent intent = new Intent(mContext, CmbcWebViewActivity.class);
					intent.putExtra("title","民生市场通绑卡");
					intent.putExtra("url", jump_url);
					startActivity(intent);
				}

				break;
			case GetCmbcCreateAccountError:

				// The error text is shown only when the reply put a String in msg.obj.
				if (msg.obj != null)
					TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
				break;
			case GET_TAG_STATUS_SUCCESS:
				JSONObject json_tag = JsonUtils.getItemFromHandleMessage(msg);
				if (json_tag != null) {
					// This uses the same mapping as the account-info reply. A value other than "1"
					// or "0" leaves the current text as it is.
					String hasTag = json_tag.getString("hasTag");
					if ("1".equals(hasTag)) {
						tv_tag_status.setText("已设置");
					} else if ("0".equals(hasTag)) {
						tv_tag_status.setText("未设置");
					}
				}
				break;
			case GET_TAG_STATUS_ERROR:
				break;

		// 投资者划分结果
		case GetKifpCifCrowfundingSuccess:
			
			JSONArray items2 = (JSONArray) bundle.getSerializable("items");
			
			if (items2 != null && items2.size() > 0) {
				JSONObject crowfunding = items2.getJSONObject(0);
				String crowfundingtype = crowfunding.getString("crowfundingtype");
				
				// Types "3" and "4" map to the obtained label, and "5" and "6" to the assigned
				// label. Other types leave the text unchanged. An empty or missing list picks the
				// label by user type instead.
				if ("3".equals(crowfundingtype) || "4".equals(crowfundingtype)) {
					
					tv_authority.setText("已获得");
					
				} else if ("5".equals(crowfundingtype) || "6".equals(crowfundingtype)){
					
					tv_authority.setText("已分配");
				}
				
			} else {
				if ("1".equalsIgnoreCase(usertype)) {
					tv_authority.setText("未分配");
				} else {
					tv_authority.setText("未获得");
				}
			}
			break;
		case GetKifpCifCrowfundingError:
			break;
			
		case GetZltInvestamountCountSuccess:

			JSONObject json_investamountCount = JsonUtils.getItemFromHandleMessage(msg);
			if (json_investamountCount != null) {
				String investamount = json_investamountCount.getString("investamount");
				// The comparison is an exact string match, so a value such as "0.00" shows the
				// holdings dialog.
				if ("0".equals(investamount)) {
					// 0表示可以往下解约
					Intent contract = new Intent(
							UserinfoActivityBak.this, CancelbankActivity.class);
					Bundle extras = new Bundle();
					extras.putString("capitalaccount", capitalaccount);
					extras.putString("bankcode", bankcode);
					extras.putString("channelno", channelno);
					extras.putString("signstatus", signstatus);
					// The card number is taken from the displayed row. With signstatus "1", for
					// example, that is the bank name plus the suffix, not an account number.
					extras.putString("bankaccount", userinfo_bank_val.getText().toString());
					contract.putExtras(extras);
					// requestCodeCancelBank is 4, so the result reloads account info.
					startActivityForResult(contract,
							requestCodeCancelBank);
				} else {
					TipsDailogUtil.showTipsDialog(mContext, "账户有持仓，不能解绑", null);
				}
			}
			break;
		case GetZltInvestamountCountError:
			break;
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage. A plain Handler leaves
		// that method empty.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode compared below is the parameter, which hides the static field of the same
		// name. Any request code not listed, such as 0, 3, 4, 1053 or 65002, reaches the final
		// branch and reloads the full account info.
		if (requestCode == REQUEST_CODE_TO_HEADSET) {
			setHeadImg(mContext,headicon);
		} else if (requestCode == 65029 && resultCode == 1) {
			NetRequestMgr.requestKoauthGetClientTag(mContext, custid, mHandler, GET_TAG_STATUS_SUCCESS, GET_TAG_STATUS_ERROR, true);
		} else if (requestCode == 65003) {       // 投资者分类
			NetRequestMgr.requestKoauthGetKifpCifCrowfunding(mContext, custid, "1", mHandler, GetKifpCifCrowfundingSuccess, GetKifpCifCrowfundingError, true);
		} else if (requestCode == 65019) {    // 数据更新
			NetRequestMgr.requestAppserverGetRiskInfo(mContext, customerno, mHandler, GET_RISK_INFO_SUCCESS, GET_RISK_INFO_ERROR, true);
			NetRequestMgr.requestKoauthGetKifpCifCrowfunding(mContext, custid, "1", mHandler, GetKifpCifCrowfundingSuccess, GetKifpCifCrowfundingError, true);
		} else {
			NetRequestMgr.requestAppserverGetUserAccountInfo(mContext, custid, customerno, mHandler, GET_ACCOUNT_INFO_SUCCESS, GET_ACCOUNT_INFO_ERROR, true);
		}
	}
}
