/*
 * Sends a scanned code's text to the app server and, when the reply comes back, opens the screen,
 * dialog or external viewer that the reply's fields select. processScanResult starts the request
 * with the stored customer id, mHandler and two message codes, so the reply is delivered back as a
 * Message whose what field picks the branch in handleMessage. The reply's url is kept in a field,
 * so a dialog button can still read it after handleMessage has returned. The same handler also
 * routes two customer-status codes to the lottery or questionnaire screens, and all of these
 * branches use mContext to start activities and show dialogs.
 */
package com.teltefen.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.reader.RegisterActivity;
import com.teltefen.zhelitou.reader.ScanLoginActivity;
import com.teltefen.zhelitou.webview.FacePrepareActivity;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.teltefen.zhelitou.webview.QaWebviewActivity;
import com.teltefen.zhelitou.webview.RegisterFastActivity;
import com.teltefen.zhelitou.webview.WechatConfigActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.StringUtil;

public class ScanHelper {
	/**
	 * Context used by every branch to start activities and show dialogs.
	 */
	private Context mContext;
	/**
	 * Written on each successful scan reply and read later by the browser-open button callback,
	 * which is why it is a field and not a local.
	 */
	private String url = "";

	/**
	 * Message codes passed with the request and matched in handleMessage; they only need to be
	 * distinct within this handler.
	 */
	private static final int PROCESS_SCAN_RESULT_SUCCESS = 1001;
	private static final int PROCESS_SCAN_RESULT_ERROR = 1002;
	private static final int GET_CUST_STATUS_SUCCESS = 1003;
	private static final int GET_CUST_STATUS_ERROR = 1004;

	public ScanHelper(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Returns at once; the outcome is handled asynchronously in mHandler, not returned to the
	 * caller.
	 */
	public void processScanResult(String result) {
		String custId = UserInfoMgr.getInstance(this.mContext).getCustID();
		NetRequestMgr.requestAppServiceProcessAppScanResult(this.mContext, custId, result, mHandler, PROCESS_SCAN_RESULT_SUCCESS, PROCESS_SCAN_RESULT_ERROR, true);
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that constructs this ScanHelper, the thread on which the dialogs and activity starts below
	 * then run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Parsed once before the switch; it can be null, so the success branches check it,
			// while the error branches do not use it.
			JSONObject obj = JsonUtils.getItemFromHandleMessage(msg);
			
			switch (msg.what) {
			case PROCESS_SCAN_RESULT_SUCCESS:
				if (obj != null) {
					String productId = obj.getString("productId");
					String open_in_app = obj.getString("open_in_app");//url是否为内部可识别
					String tip = obj.getString("tip");
					obj.getString("loginToken");
					// fastjson's getIntValue yields 0 when zltCode is absent, and 0 has no case,
					// so it ends in the default upgrade prompt.
					int zltCode = obj.getIntValue("zltCode");
					url = obj.getString("url");
					
					// Only the exact string "1" counts as in-app; null or any other value goes to
					// the else branch, which offers to open url externally.
					if("1".equals(open_in_app)) {
						
						// Negative codes choose the in-app target. For example, -94 opens the
						// scan-login screen carrying loginToken, and -91 opens the mall product
						// named by pointProductid.
						switch(zltCode) {
						case -98://精选项目
							CommonUtil.openProjectDetail(mContext, productId, "");
							break;
						case -97:
							// The reply's inviter is passed under the extra key investor; the -96
							// fast-registration branch does the same.
							Intent intent1 = new Intent(mContext, RegisterActivity.class);
							String investor1 = obj.getString("inviter");
							intent1.putExtra("investor", investor1);
							mContext.startActivity(intent1);
							break;
						case -95://需要登录
							// Login starts only when the dialog's button is clicked, not when the
							// dialog appears.
							TipsDailogUtil.showTipsDialog(mContext, tip, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CommonUtil.gotoLogin(mContext, null, null, null, null);
								}
							});
							break;
						case -94://账号登录
							Intent intentLogin = new Intent(mContext, ScanLoginActivity.class);
							intentLogin.putExtra("loginToken", obj.getString("loginToken"));
							mContext.startActivity(intentLogin);
							break;
						case -93:
							// An implicit VIEW intent, so the system chooses which app handles
							// url.
							Intent intent2 = new Intent();
					        intent2.setAction(Intent.ACTION_VIEW);
					        intent2.setData(Uri.parse(url));
					        mContext.startActivity(intent2);
					        
					        break;
						case -92://微信关联登录,仅基本信息
							CommonUtil.openActivity(mContext, WechatConfigActivity.class.getName(), null);
							break;
						case -91://积分商户
							String productId2 = obj.getString("pointProductid");
							MallUtil.gotoProductDetail(mContext, productId2, false);
							break;
						case -90://活体认证
							String applyid = obj.getString("applyid");
							String operator_certificate_no = obj.getString("operator_certificate_no");
							String operator_name = obj.getString("operator_name");

							Intent intent3 = new Intent(mContext, FacePrepareActivity.class);
							// The face screen receives the apply id and the operator's name and
							// certificate number from the reply, under its own extra keys.
							intent3.putExtra("type", FacePrepareActivity.FACE_TYPE_HZBANK_JGKH);
							intent3.putExtra("applyid", applyid);
							intent3.putExtra("chinesename", operator_name);
							intent3.putExtra("certificateno", operator_certificate_no);
							mContext.startActivity(intent3);
							break;
						case -96://账号快速注册
							Intent intentRegisterFast = new Intent(mContext, RegisterFastActivity.class);
							String inviter = obj.getString("inviter");
							intentRegisterFast.putExtra("investor", inviter);
							mContext.startActivity(intentRegisterFast);
							break;
						// Any code without a case here, including 0 from a missing zltCode, shows
						// an upgrade prompt.
						default://此处只需要做兼容升级即可；
							TipsDailogUtil.showTipsDialog(mContext, "无法解析二维码，请升级APP至最新版本", null);
							break;
						}
					} else {
						// The positive button opens url in an external viewer, and any exception
						// from parsing or starting it is caught and dropped. The negative button
						// only closes the dialog.
						TipsDailogUtil.showTipsDialog(mContext, tip, new Tips2ButtonDailog.ButtonOnClickListener() {
							@Override
							public void onPositiveButtonClick(View v) {
								try{
									Intent intent = new Intent();
							        intent.setAction(Intent.ACTION_VIEW);
							        intent.setData(Uri.parse(url));
							        mContext.startActivity(intent);
								} catch(Exception e){
									
								}
							}

							@Override
							public void onNegativeButtonClick(View v) {

							}
						}, "打开", "取消");
					}
				}
				
				break;
			case PROCESS_SCAN_RESULT_ERROR:
				String errorMsg;
				// The connectivity check comes first, so an offline device gets the no-connection
				// text instead of the server's message. Otherwise the text comes from msg, with a
				// generic fallback.
				if(!CommonUtil.hasNetwork(mContext)){
					errorMsg = "网络无连接，请检查网络设置";
				} else {
					errorMsg = JsonUtils.getMsgFromHandleMessage(msg, "二维码处理失败");
				}
					
				TipsDailogUtil.showTipsDialog(mContext, errorMsg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				break;
			case GET_CUST_STATUS_SUCCESS:
				if (obj != null) {
					String custId = UserInfoMgr.getInstance(mContext).getCustID();
					String isLottery = obj.getString("is_lottery");//是否抽过奖
					String isCommitQa = obj.getString("is_commit_qa");//是否提交过问卷
					
					// Submitted-but-not-drawn opens the lottery page under SdkUtil.WAP_ROOT, and
					// both flags set shows a duplicate-submission notice. isCommitQa "0" opens the
					// questionnaire whatever isLottery is. Other combinations, such as null flags,
					// do nothing.
					if("1".equals(isCommitQa) && "0".equals(isLottery)) {//提交过问卷但是没抽过奖
						Intent intent = new Intent(mContext, LotteryActivity.class);
						String urlTemp = SdkUtil.WAP_ROOT + "/lotteryqa.do";
						intent.putExtra("url", urlTemp);
						mContext.startActivity(intent);						
					} else if("1".equals(isCommitQa) && "1".equals(isLottery)) {//提交过问卷且抽过奖
						TipsDailogUtil.showTipsDialog(mContext, "您好：您已提交问卷，请勿重复提交。",  null);
					} else if("0".equals(isCommitQa)) {//没提交过 问卷
						Intent intent = new Intent(mContext, QaWebviewActivity.class);
						
						String param = "";						
						if(!StringUtil.isNullOrEmpty(param)) {
							param = "?" + "custid=" + custId; 
						}
						
						intent.putExtra("url", param);
						mContext.startActivity(intent);
					}
				}
				
				break;
			case GET_CUST_STATUS_ERROR:
				// The whole msg and a fallback text are handed to showRequestFailMsg to build the
				// failure notice.
				TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取用户活动状态信息失败");
				break;
				
			default:
				break;
			}
		}
	};
}
