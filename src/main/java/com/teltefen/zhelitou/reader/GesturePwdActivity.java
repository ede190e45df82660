/*
 * Settings screen that turns the gesture password on or off and starts a change of it. Turning it
 * on, and changing it, both first ask for the account password in a TradePwdDialog and send it to
 * the server through NetRequestMgr. The results come back to handleMessage through mHandler as
 * message codes. Success opens GestureLockEditActivity in first-set or reset mode, depending on
 * isGvFirstSet. Turning it off clears the stored pattern locally. onResume syncs the switch and
 * the change row with whether a pattern is stored.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.TradePwdDialog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class GesturePwdActivity extends BaseActivity implements Handler.Callback{
	private ToggleButton tbSwitcher;
	private Context mContext;
	private String mobiletel;//手机号
	private String password = "";//密码
	private Handler mHandler;
	/**
	 * Set just before the password dialog opens and read only when the verification result
	 * arrives, so the last control tapped decides the mode.
	 */
	private boolean isGvFirstSet; //用于判断是否并未开通手势密码
	private RelativeLayout rl_gt_change_pwd;
	/**
	 * Passed as the "source" extra and compared by GestureLockEditActivity to choose its setup
	 * sequence.
	 */
	public static final int GvFirstSet = 1000;
	public static final int GvReSet = 1001;
	/**
	 * Codes given to NetRequestMgr so that handleMessage can tell the results of the two requests
	 * apart.
	 */
	private static final int GetCustUserNameSuccess = 1002;
	private static final int GetCustUserNameError = 1003;
	private static final int CheckPwdSuccess = 1004;
	private static final int CheckPwdError = 1005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_pwd);
		mContext = this;
		mHandler = new Handler(this);
		PageHeaderUtil.setHeadText(mContext,"手势密码");
		PageHeaderUtil.backOnClick(mContext);
		mobiletel = UserInfoMgr.getInstance(mContext).getMobileNum();
		String custId = UserInfoMgr.getInstance(mContext).getCustID();
		// The result arrives later in handleMessage. Until then mobiletel holds the locally stored
		// number.
		NetRequestMgr.requestKoauthGetCustUserName(mContext,custId,mHandler,GetCustUserNameSuccess,GetCustUserNameError,false);
		//重设密码时原密码验证
		rl_gt_change_pwd = (RelativeLayout)findViewById(R.id.rl_gt_change_pwd);
		rl_gt_change_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isGvFirstSet = false;
				String phone = "";
				if(SdkUtil.isNotBlank(mobiletel)){
					// Keeps the first three and last four characters. For example, 12345678901 is
					// shown as 123****8901.
					phone = mobiletel.substring(0,3)+"****"+mobiletel.substring(mobiletel.length()-4,mobiletel.length());
				}
				TipsDailogUtil.showTradePwdDialog(mContext, phone, new TradePwdDialog.OnClickListener() {
					@Override
					public void onClick(String password, int btnid) {
						if(btnid == TradePwdDialog.BT_OK)
						{
							GesturePwdActivity.this.password = password;
							NetRequestMgr.requestKoauthValidPwd(mContext,UserInfoMgr.getInstance(mContext).getCustID(),password,mHandler,CheckPwdSuccess,CheckPwdError,true);
						}
					}
				},"确定","取消");
			}
		});
		
		tbSwitcher = (ToggleButton) findViewById(R.id.tbSwitcher);
		tbSwitcher.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// A ToggleButton has already flipped its checked state when onClick runs, so
				// unchecked here means the user has just switched it off.
				if (!tbSwitcher.isChecked()) {
					rl_gt_change_pwd.setVisibility(View.GONE);
					// Switching off needs no password check and removes the pattern at once, so
					// onResume keeps the switch off afterwards.
					UserInfoMgr.getInstance(mContext).clearFlingerPwd();
				} else {
					isGvFirstSet = true;
					String phone = "";
					if(SdkUtil.isNotBlank(mobiletel)){
						phone = mobiletel.substring(0,3)+"****"+mobiletel.substring(mobiletel.length()-4,mobiletel.length());
					}
					TipsDailogUtil.showTradePwdDialog(mContext, phone, new TradePwdDialog.OnClickListener() {
						@Override
						public void onClick(String password, int btnid) {
							if(btnid == TradePwdDialog.BT_OK)
							{
					     		GesturePwdActivity.this.password = password;
					     		NetRequestMgr.requestKoauthValidPwd(mContext,UserInfoMgr.getInstance(mContext).getCustID(),password,mHandler,CheckPwdSuccess,CheckPwdError,true);
							}else if(btnid == TradePwdDialog.BT_CANCEL) {
								// Cancelling at the enable step puts the switch back, because no
								// pattern exists yet to justify it being on.
								tbSwitcher.setChecked(false);
							}
						}
					},"确定","取消");

				}
			}
		});
	}

	/**
	 * This also runs on return from GestureLockEditActivity. If no pattern was saved there, the
	 * switch falls back to off and the change row is hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String flingerPwd = UserInfoMgr.getInstance(mContext).getFlingerPwd();
		if(StringUtil.isNullOrEmpty(flingerPwd)){
			tbSwitcher.setChecked(false);
			rl_gt_change_pwd.setVisibility(View.GONE);
		} else {
			tbSwitcher.setChecked(true);
			rl_gt_change_pwd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle bundle = message.getData();
		switch (message.what) {
			case GetCustUserNameSuccess:
				// The server reply carries an "items" array, and only the first entry's mobile
				// field is used.
				JSONArray custUserNameArr = (JSONArray)bundle.getSerializable("items");
				if(custUserNameArr != null && custUserNameArr.size() > 0){
					JSONObject item = custUserNameArr.getJSONObject(0);
					mobiletel = item.getString("mobile");
				}
				break;
			// On failure the locally stored number stays in use.
			case GetCustUserNameError:
				break;
			case CheckPwdSuccess:
				// A success message without an item is still treated as a failed check.
				JSONObject obj = JsonUtils.getItemFromHandleMessage(message);
				if(obj == null){
					checkPwdFail("验证失败");
				}else {
					checkPwdSuccess();
				}
				break;
			case CheckPwdError:
				checkPwdFail(JsonUtils.getMsgFromHandleMessage(message,"验证失败"));
				break;
			default:
				break;
		}
		return true;
	}

	//校验失败
	private void checkPwdFail(String msg){
		// Only the enable path reverts the switch. For a change, the existing pattern stays and
		// the row remains visible.
		if(isGvFirstSet){
			tbSwitcher.setChecked(false);
			rl_gt_change_pwd.setVisibility(View.GONE);
		}
		TipsDailogUtil.showTipsDialog(mContext,msg,null);
	}

	private void checkPwdSuccess(){
		Intent intent = new Intent(mContext, GestureLockEditActivity.class);
		// The mode comes from which control last opened the password dialog.
		if(isGvFirstSet)
			intent.putExtra("source", GvFirstSet);
		else
			intent.putExtra("source", GvReSet);
		startActivity(intent);
	}
}
