/*
 * Shows whether the gesture, trading and fingerprint passwords are on, and sends each row to the
 * screen that manages it. States are read from UserInfoMgr in onResume, so they refresh whenever a
 * sub-screen closes. The trading row differs from the others: with no trading account it opens a
 * bind-card tip in a modal for a result, and refreshes that row when the modal returns.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

/**
 * 密码管理界面
 *
 */
public class PasswordManagerActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * Each view is both a tappable row and a status label set to 未开启 or 已开启.
     */
    private TextView tv_ges_pwd_edit,tv_pwd_edit,tv_trans_pwd_edit,tv_fingerprint_pwd_edit;
    private UserInfoMgr userInfoMgr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pwd_manager_activity);
        
        userInfoMgr = UserInfoMgr.getInstance(this);
        ((TextView)findViewById(R.id.tv_top_title)).setText("密码管理");
        
        findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
        
        tv_ges_pwd_edit= (TextView) findViewById(R.id.tv_ges_pwd_edit);
        tv_trans_pwd_edit= (TextView) findViewById(R.id.tv_trans_pwd_edit);
        tv_fingerprint_pwd_edit= (TextView) findViewById(R.id.tv_fingerprint_pwd_edit);
        tv_pwd_edit= (TextView) findViewById(R.id.tv_pwd_edit);
        
        tv_ges_pwd_edit.setOnClickListener(this);
        tv_pwd_edit.setOnClickListener(this);
        tv_trans_pwd_edit.setOnClickListener(this);
        tv_fingerprint_pwd_edit.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        // Statuses are recomputed on every resume rather than once in onCreate, so a change made
        // in GesturePwdActivity, FingerprintPwdActivity or TransPwdActivity shows on return. The
        // gesture row counts as on whenever the stored gesture value is non-empty.
        super.onResume();
         //手势密码开关状态
         if(StringUtil.isNullOrEmpty(userInfoMgr.getFlingerPwd())){
             setGesPwdEditStatus(false);
         }else{
             setGesPwdEditStatus(true);
         }
        setTransPwdEditStatus();
        setFingerprintStatus();
    }

    /**
     * Reflects the stored fingerprint flag, using the same two texts and colours as the other
     * rows.
     */
    private void setFingerprintStatus(){
        if(!userInfoMgr.getFingerprint()){
            tv_fingerprint_pwd_edit.setText("未开启");
            tv_fingerprint_pwd_edit.setTextColor(0xFF666666);
        }else{
            tv_fingerprint_pwd_edit.setText("已开启");
            tv_fingerprint_pwd_edit.setTextColor(0xFFF64E6E);
        }
    }
    
    /**
     * Shared styling for the gesture row: false gives the off text and first colour, true gives
     * the on text and second colour.
     */
    private void setGesPwdEditStatus(boolean isOpen){
        if(!isOpen){
            tv_ges_pwd_edit.setText("未开启");
            tv_ges_pwd_edit.setTextColor(0xFF666666);
        }else{
            tv_ges_pwd_edit.setText("已开启");
            tv_ges_pwd_edit.setTextColor(0xFFF64E6E);
        }
    }
    
    /**
     * Trading status depends on the customer number alone.
     */
    private void setTransPwdEditStatus(){
        if("-1".equals(userInfoMgr.getCustNo())){// 未开通交易账户，客户代号是"-1"
        	tv_trans_pwd_edit.setText("未开启");
        	tv_trans_pwd_edit.setTextColor(0xFF666666);
        }else{
        	tv_trans_pwd_edit.setText("已开启");
        	tv_trans_pwd_edit.setTextColor(0xFFF64E6E);
        }
    }
    
    /**
     * Only delegates to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.tv_ges_pwd_edit: // 手势密码开通或管理
			startActivity(new Intent(PasswordManagerActivity.this, GesturePwdActivity.class));
			break;
		case R.id.tv_fingerprint_pwd_edit: //指纹识别设置
			startActivity(new Intent(PasswordManagerActivity.this, FingerprintPwdActivity.class));
			break;
		case R.id.tv_trans_pwd_edit: // 交易密码开通或管理
			
			// Uses the same customer-number test as setTransPwdEditStatus, so the label and the
			// action taken on tap always agree.
			if("-1".equals(userInfoMgr.getCustNo())){//未开通直接开通
				openBindBankTip();
			}else{
				startActivity(new Intent(PasswordManagerActivity.this, TransPwdActivity.class));
			}
			
			break;
		case R.id.tv_pwd_edit: // 登录密码管理
			startActivity(new Intent(PasswordManagerActivity.this, PasswordActivity.class));
			break;

		default:
			break;
		}
		
	}
	
	private void openBindBankTip()
	{
		// The modal is told which layout to inflate through the view_layout extra.
		Intent i = new Intent(PasswordManagerActivity.this, ModalActivity.class);
		Bundle b = new Bundle();
		b.putInt("view_layout", R.layout.tip_bindcard_view);
		i.putExtras(b);
		// Request code 65010 is matched in onActivityResult.
		startActivityForResult(i, 65010);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The refresh runs whatever the result code, including a cancelled modal.
		if (requestCode == 65010)// 刷新交易密码开通状态
		{
			setTransPwdEditStatus();
		}
	}
	
}
