/*
 * Handles the phone side of a QR-code login, for a token that arrives as the "loginToken" intent
 * extra. On open it tells the server the code was scanned. A success shows the confirm and cancel
 * buttons, while a missing token or a failure shows an error tip and a rescan button. Confirm asks
 * the server to authorise the login (the user must already be logged in), cancel asks it to
 * invalidate the token, and rescan broadcasts a request to reopen the scanner. Every reply comes
 * through mHandler into handleMessage, keyed by the six codes.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class ScanLoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private Context mContext;
	
	/** 完成扫描成功 */
	public static final int SET_LOGIN_TOKEN_SCAN_SUCCESS_SUCCESS = 1001;
	public static final int SET_LOGIN_TOKEN_SCAN_SUCCESS_FAIL = 1002;
	/** 设置二维码失效 */
	public static final int SET_LOGIN_TOKEN_INVALID_SUCCESS = 1003;
	public static final int SET_LOGIN_TOKEN_INVALID_FAIL = 1004;
	/** 获取扫描登录二维码 */
	public static final int GET_SCAN_LOGIN_SUCCESS = 1005;
	public static final int GET_SCAN_LOGIN_FAIL = 1006;

	private TextView tvErrorTip;
	
	private Button btnRescan;
	private Button btnDologin;
	private Button btnCancel;
	
	/**
	 * Stays null when the intent has no extra; every request below sends this value.
	 */
	private String loginToken = null;
	
	/** 网络请求Handle */
	private Handler mHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scan_login_activity);
		
		mContext = this;
		
		mHandler = new Handler(this);
		
		PageHeaderUtil.setHeadText(mContext, "扫码登录");
		PageHeaderUtil.backOnClick(mContext);
		
		tvErrorTip = (TextView) findViewById(R.id.tv_error_tip);
		
		btnRescan = (Button) findViewById(R.id.btn_rescan);
		btnDologin = (Button) findViewById(R.id.btn_dologin);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		
		btnRescan.setOnClickListener(this);
		btnDologin.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			loginToken = intent.getStringExtra("loginToken");
		}
		
		// With no token, no request is sent and the screen goes straight to the invalid state.
		if (StringUtil.isNullOrEmpty(loginToken)) {
			setInvalidStatus("验证码已失效");
			return;
		}
		NetRequestMgr.requestSetLoginTokenScanSuccesss(mContext, mHandler, 
				loginToken, SET_LOGIN_TOKEN_SCAN_SUCCESS_SUCCESS, 
				SET_LOGIN_TOKEN_SCAN_SUCCESS_FAIL, true);
	}
	
	/**
	 * The two states are exclusive: invalid hides confirm and cancel and shows rescan plus the
	 * message, and setValidStatus does the reverse.
	 */
	private void setInvalidStatus(String msg) {
		btnDologin.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		
		btnRescan.setVisibility(View.VISIBLE);
		tvErrorTip.setVisibility(View.VISIBLE);
		
		tvErrorTip.setText(msg);
	}
	
	private void setValidStatus() {
		btnDologin.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		
		btnRescan.setVisibility(View.GONE);
		tvErrorTip.setVisibility(View.GONE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SET_LOGIN_TOKEN_SCAN_SUCCESS_SUCCESS:
			setValidStatus();
			break;
			
		case SET_LOGIN_TOKEN_SCAN_SUCCESS_FAIL:
			// Uses the server's message from the reply when there is one, and the default busy
			// text otherwise.
			setInvalidStatus(JsonUtils.getMsgFromHandleMessage(msg, "系统繁忙，请稍后再试"));
			break;
			
		// Cancel closes the screen whether the token was invalidated or not.
		case SET_LOGIN_TOKEN_INVALID_SUCCESS:
			finish();
			break;

		case SET_LOGIN_TOKEN_INVALID_FAIL:
			finish();
			break;
			
		case GET_SCAN_LOGIN_SUCCESS:
			// A null item leaves the screen unchanged. A result of "1" means the login was
			// authorised; any other result shows the server tip or a default text and switches to
			// the invalid state so the user can rescan.
			JSONObject jsonObject = JsonUtils.getItemFromHandleMessage(msg);
			
			if (jsonObject != null) {
				String result = jsonObject.getString("result");
				if ("1".equals(result)) {
					ToastCommom.createToastConfig().toastShow(mContext, null, "授权登录成功");
					finish();
				} else {
					String tip = jsonObject.getString("tip");
					if (StringUtil.isNullOrEmpty(tip)) {
						tip = "二维码失效，请重新扫描";
					}
					setInvalidStatus(tip);
				}
			}
			break;
			
		case GET_SCAN_LOGIN_FAIL:
			// A failed request only shows a dialog and leaves the buttons as they were, so the
			// user can try again.
			TipsDailogUtil.showRequestFailMsg(mContext, msg, "系统繁忙，请稍后再试");
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rescan:
			// Requests the scanner by broadcast with the event_type extra, then closes this
			// screen.
			Intent intent = new Intent("com.zhelitou.recommend");
			intent.putExtra("event_type", 
					"event_type_recommend_open_sacn");
			sendBroadcast(intent);
			finish();
			break;

		case R.id.btn_dologin:
			// When not logged in, no request is sent; instead a dialog's button opens the login
			// page via CommonUtil.gotoLogin.
			if (!CommonUtil.isLogin()) {
				TipsDailogUtil.showTipsDialog(mContext, "请先登录", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtil.gotoLogin(mContext, null, null, null, null);
						}
					});
				return;
			}
			NetRequestMgr.requestGetScanLogin(mContext, mHandler, 
					loginToken, GET_SCAN_LOGIN_SUCCESS, GET_SCAN_LOGIN_FAIL, true);
			break;

		case R.id.btn_cancel:
			NetRequestMgr.requestSetLoginTokenInvalid(mContext, mHandler, 
					loginToken, SET_LOGIN_TOKEN_INVALID_SUCCESS, 
					SET_LOGIN_TOKEN_INVALID_FAIL, true);
			break;
		}
	}
	
}
