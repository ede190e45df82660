/*
 * Walks a user through a forced password reset in up to two steps: step 1 checks a certificate
 * number against the customer ID on the server, and step 2 collects a new login password and, when
 * required, a new transfer password. Two values from UserInfoMgr decide which steps and fields
 * appear. A customer number of "-1" goes straight to step 2, and the need-reset value decides
 * whether transfer passwords are needed. Network replies come back through mHandler into
 * handleMessage, keyed by the four message codes. Text watchers keep the next and submit buttons
 * grey and unclickable until their fields are filled.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltefen.library.util.Des;
import com.teltefen.library.util.DoubleClickExitHelper;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

public class ResetLoginTransferPwdActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private Context mContext;
	private UserInfoMgr userInfoMgr;
	// 返回按键双击退出
	private DoubleClickExitHelper mDoubleClickExitHelper;

	private LinearLayout layout_step1;
	private LinearLayout layout_step2;
	private LinearLayout layout_transfer_pwd;
	private EditText et_certificate_no;
	private EditText et_login_pwd;
	private EditText et_login_pwd_confirm;
	private EditText et_transfer_pwd;
	private EditText et_transfer_pwd_confirm;
	private Button btn_next;
	private Button btn_submit;
	
	/** 获取校验证件号码是否正确 */
	private static final int GET_CHECK_CARDNO_SUCCESS = 1000;
	/**
	 * Each request is given one success and one failure code, so handleMessage can tell the
	 * card-check reply from the reset reply by msg.what alone.
	 */
	private static final int GET_CHECK_CARDNO_FAIL = 1001;
	/** 重置登陆和交易密码 */
	private static final int RESET_PASSWORD_SUCCESS = 1002;
	private static final int RESET_PASSWORD_FAIL = 1003;
	
	/** 网络请求Handle */
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		userInfoMgr = UserInfoMgr.getInstance(mContext);
		// The Handler takes this activity as its Callback, so replies posted to it land in
		// handleMessage on the main thread that created it in onCreate.
		mHandler = new Handler(this);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		
		setContentView(R.layout.reset_login_transfer_pwd);
		// initComponent has to run after setContentView, because findViewById searches the
		// inflated layout, and the listener calls below need the fields it fills.
		initComponent();
		btn_next.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		// 是否需要修改交易密码
		String is_need_change_trdpwd = userInfoMgr.getNeedResetpwdValue();
		// A customer number of "-1" skips the certificate check and hides the transfer fields.
		// Otherwise step 1 shows first, and only a need-reset value of "2" hides the transfer
		// section. Validation and submit require the transfer fields only when that value is "1".
		if ("-1".equals(userInfoMgr.getCustNo())) {
			layout_step1.setVisibility(View.GONE);
			layout_step2.setVisibility(View.VISIBLE);
			layout_transfer_pwd.setVisibility(View.GONE);
		} else {
			layout_step1.setVisibility(View.VISIBLE);
			layout_step2.setVisibility(View.GONE);
			if ("2".equals(is_need_change_trdpwd)) {
				layout_transfer_pwd.setVisibility(View.GONE);
			}
		}
		
		// Both buttons start disabled and grey; the watchers below re-enable them as soon as their
		// fields hold text.
		btn_next.setClickable(false);
		btn_next.setBackgroundResource(R.drawable.bg_corner_gray);
		btn_submit.setClickable(false);
		btn_submit.setBackgroundResource(R.drawable.bg_corner_gray);
		
		// The four password fields share one watcher, so an edit to any of them re-evaluates the
		// submit button.
		et_login_pwd.addTextChangedListener(textWatcher);
		et_login_pwd_confirm.addTextChangedListener(textWatcher);
		et_transfer_pwd.addTextChangedListener(textWatcher);
		et_transfer_pwd_confirm.addTextChangedListener(textWatcher);
		et_certificate_no.addTextChangedListener(textWatcherIdcard);
	}
	
	/**
	 * Sets clickable and background together, so the grey look always matches the disabled state.
	 */
	private void processSubmitBtn() {
		if (validateRequiredItem()) {
			btn_submit.setClickable(true);
			btn_submit.setBackgroundResource(R.drawable.selector_button_login);
		} else {
			btn_submit.setClickable(false);
			btn_submit.setBackgroundResource(R.drawable.bg_corner_gray);
		}
	}
	
	/**
	 * Checks only that fields are non-empty; format and equality are checked in onClick. Both
	 * login fields are always required. The transfer fields count only when custNo is not "-1" and
	 * the need value is "1". Example: custNo "123" and value "2" with both login fields filled
	 * returns true even if the transfer fields are empty.
	 */
	private boolean validateRequiredItem() {
		if (StringUtil.isNullOrEmpty(et_login_pwd.getText().toString())
				|| StringUtil.isNullOrEmpty(et_login_pwd_confirm.getText().toString())) {
			return false;
		}
		String is_need_change_trdpwd = userInfoMgr.getNeedResetpwdValue();
		if ("-1".equals(userInfoMgr.getCustNo()) || 
				!"1".equals(is_need_change_trdpwd)) {
			return true;
		}
		if (StringUtil.isNullOrEmpty(et_transfer_pwd.getText().toString()) 
				|| StringUtil.isNullOrEmpty(et_transfer_pwd_confirm.getText().toString())) {
			return false;
		}
		return true;
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			processSubmitBtn();
		}
	};

	/**
	 * Enables next as soon as the certificate field holds any text, even spaces; onClick trims the
	 * value and shows a dialog if nothing is left.
	 */
	private TextWatcher textWatcherIdcard = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!StringUtil.isNullOrEmpty(et_certificate_no.getText().toString())) {
				btn_next.setClickable(true);
				btn_next.setBackgroundResource(R.drawable.selector_button_login);
			} else {
				btn_next.setClickable(false);
				btn_next.setBackgroundResource(R.drawable.bg_corner_gray);
			}
		}
		
	};
	
	/**
	 * 初始化普通组件
	 */
	private void initComponent() {
		// Looks up every view this activity uses. Each id must exist in reset_login_transfer_pwd,
		// or the casts leave null fields that fail on first use.
		layout_step1 = (LinearLayout) findViewById(R.id.layout_step1);
		layout_step2 = (LinearLayout) findViewById(R.id.layout_step2);
		layout_transfer_pwd = (LinearLayout) findViewById(R.id.layout_transfer_pwd);
		et_certificate_no = (EditText) findViewById(R.id.et_certificate_no);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_login_pwd_confirm = (EditText) findViewById(R.id.et_login_pwd_confirm);
		et_transfer_pwd = (EditText) findViewById(R.id.et_transfer_pwd);
		et_transfer_pwd_confirm = (EditText) findViewById(R.id.et_transfer_pwd_confirm);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen once UserInfoMgr no longer reports a pending reset, for example after
		// handleMessage has saved false.
		if (!userInfoMgr.getNeedResetpwd()) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to DoubleClickExitHelper and its result is returned as the
		// consumed flag; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GET_CHECK_CARDNO_SUCCESS:
			// A matching certificate swaps step 1 for step 2; the transfer section's visibility
			// was already fixed in onCreate.
			layout_step1.setVisibility(View.GONE);
			layout_step2.setVisibility(View.VISIBLE);
			break;
		case GET_CHECK_CARDNO_FAIL:
			TipsDailogUtil.showTipsDialog(mContext, "证件号码错误", null);
			break;
		case RESET_PASSWORD_SUCCESS:
			ToastCommom.createToastConfig().toastShow(mContext, null, "恭喜您，设置成功");
			// The reset flag is cleared before finishing, so later getNeedResetpwd checks in
			// onResume see nothing pending.
			userInfoMgr.saveNeedResetpwd(false);
			finish();
			break;
		case RESET_PASSWORD_FAIL:
			TipsDailogUtil.showRequestFailMsg(mContext, msg, "设置失败");
			// Emptying all four password fields fires the watcher, which greys out submit again
			// until the user retypes.
			clearPwd();
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 下一步
			String certificate_no = et_certificate_no.getText().toString().trim();
			// The certificate number is trimmed first, so whitespace-only input counts as empty
			// and surrounding spaces are never sent.
			if (StringUtil.isNullOrEmpty(certificate_no)) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入证件号码", null);
				return;
			}
			// Sends the stored customer ID with the typed certificate number; the reply arrives as
			// GET_CHECK_CARDNO_SUCCESS or GET_CHECK_CARDNO_FAIL.
			NetRequestMgr.requestKoauthGetComCheckCardnoCustid(mContext, userInfoMgr.getCustID(), 
					certificate_no, mHandler, GET_CHECK_CARDNO_SUCCESS, GET_CHECK_CARDNO_FAIL);
			break;
		
		case R.id.btn_submit:
			// 提交
			String is_need_change_trdpwd = userInfoMgr.getNeedResetpwdValue();
			String cust_no = userInfoMgr.getCustNo();
			// The raw texts are read here. When the reset request is built, both passwords go
			// through Des.strEnc, and transfer_pwd is sent even when the transfer section was not
			// required.
			String login_pwd = et_login_pwd.getText().toString();
			String login_pwd_confirm = et_login_pwd_confirm.getText().toString();
			String transfer_pwd = et_transfer_pwd.getText().toString();
			String transfer_pwd_confirm = et_transfer_pwd_confirm.getText().toString();

			// The checks run in order and stop at the first failure, each showing a single dialog.
			// The login password's format is decided by RegisterActivity.checkPassword.
			if (StringUtil.isNullOrEmpty(login_pwd)) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入登录密码", null);
				return;
			}
			if (!RegisterActivity.checkPassword(login_pwd)) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入6~16位包含字母和数字登录密码", null);
				return;
			}
			if (!login_pwd.equals(login_pwd_confirm)) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入一致的登录密码", null);
				return;
			}
			if (StringUtil.isNullOrEmpty(login_pwd_confirm)) {
				TipsDailogUtil.showTipsDialog(mContext, "请输入确认登录密码", null);
				return;
			}
			// 需要修改交易密码时校验交易密码
			if (!"-1".equals(cust_no) && "1".equals(is_need_change_trdpwd)) {
				if (StringUtil.isNullOrEmpty(transfer_pwd)) {
					TipsDailogUtil.showTipsDialog(mContext, "请输入交易密码", null);
					return;
				}
				// Only the length is enforced here: "12345" is rejected and any six characters
				// pass.
				if (transfer_pwd.length() != 6) {
					TipsDailogUtil.showTipsDialog(mContext, "请输入6位数字交易密码", null);
					return;
				}
				if (StringUtil.isNullOrEmpty(transfer_pwd_confirm)) {
					TipsDailogUtil.showTipsDialog(mContext, "请输入确认交易密码", null);
					return;
				}
				if (!transfer_pwd.equals(transfer_pwd_confirm)) {
					TipsDailogUtil.showTipsDialog(mContext, "请输入一致的交易密码", null);
					return;
				}
			}
			
			/** 重置登陆和交易密码 */
			NetRequestMgr.requestKoauthUpdComLoginAndTrdPpwdReset(mContext, mHandler, userInfoMgr.getCustID(), 
					cust_no, et_certificate_no.getText().toString().trim(), 
					Des.strEnc(login_pwd), Des.strEnc(transfer_pwd), 
					RESET_PASSWORD_SUCCESS, RESET_PASSWORD_FAIL);
			
			break;
		
		default:
			break;
		}
	}
	
	private void clearPwd() {
		// Each setText fires the shared textWatcher, so the submit button state is recomputed four
		// times.
		et_login_pwd.setText("");
		et_login_pwd_confirm.setText("");
		et_transfer_pwd.setText("");
		et_transfer_pwd_confirm.setText("");
	}
}
