/*
 * Lets a signed-in user prove they own the stored mobile number before changing the login
 * password. onCreate reads the number from the login preferences, shows its last four digits and
 * wires two buttons: one asks the server to send an SMS code, the other sends the typed code to be
 * checked. Both requests report back through mHandler, which calls handleMessage with what 5 or 6
 * for the send and 7 or 8 for the check. The isPhoneCode flag gates the check so it cannot be
 * requested before a send has succeeded.
 */
package com.teltefen.zhelitou.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码
 */
public class SendVerifyActivity extends BaseActivity implements Handler.Callback {
	public static int requestCodeBank = 0;
	public static int requestCodeSurvey = 2;

	public static String USER_BANKACCOUNT = "bankaccount";
	public static String USER_RISKINFO = "riskinfo";
	public static String USER_INFO_CAPITALACCOUNT = "capitalaccount";

	private Handler mHandler = null;
	private TextView userinfo_password_edit;
	private TextView userinfo_survey_edit;
	private TextView userinfo_bank_edit;
	private TextView phone_verify;
	/**
	 * Set to true only by case 5 and never reset, so one successful send unlocks checking for the
	 * rest of this page's life.
	 */
	private boolean isPhoneCode = false;// 是否已发送短信验证码

	private SharedPreferences settings;
	public static int resultCode = 1;
	private String phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_verify_activity);
		((TextView) findViewById(R.id.tv_top_title)).setText("修改登录密码");
		mHandler = new Handler(this);
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing is stored. The next line keeps at most the last
		// four characters: for 13800001234 (length 11) it takes substring(7, 11), giving 1234. A
		// number shorter than four characters, or an empty one, is shown whole, because Math.max
		// keeps the start from going below zero.
		phone = settings.getString(UserinfoActivity.USER_INFO_MOBILETEL, "");
		((TextView)findViewById(R.id.phone_info)).setText(String.format(((TextView)findViewById(R.id.phone_info)).getText().toString(),phone.substring(Math.max(0, phone.length() - 4), phone.length())));
		TextView tv_toregister = (TextView) findViewById(R.id.tv_toregister2);
		tv_toregister.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				// The request sends an empty name together with the stored number; the what values
				// 5 and 6 below are the send-success and send-failure cases in handleMessage.
				params.put("name", "");
				params.put("mobile", phone);

				new RequestTask(SendVerifyActivity.this, params, "kingdom.kifp.get_phone_code,v1.0", "正在发送",
						5, 6).execute(mHandler);

			}
		});

		phone_verify = (TextView) findViewById(R.id.phone_verify);

		// The typed code is checked with the server first; case 7 then moves on to the password
		// page and closes this page so back does not return here.
		Button btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = phone_verify.getText().toString().trim();
				if (!isPhoneCode) {
					showDialog("请先获取短信验证码", false);
				} else if ("".equals(code)) {
					showDialog("请输入短信验证码", false);
				} else {
					// Checks the typed code against the current user name and the stored number;
					// replies arrive as what 7 or 8.
					NetRequestMgr.requestAppServerVerifyPhoneCode(SendVerifyActivity.this, UserInfoMgr.getInstance(SendVerifyActivity.this).getUserName(),
							phone, code, mHandler, 7, 8);
				}
			}
		});

		findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));

	}

	/**
	 * 键盘事件监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出层
	 */
	private void showDialog(String content, boolean TYPE) {
		String RIGHTBTN = "确定";

		AlertDialog.Builder tipDialog = new AlertDialog.Builder(SendVerifyActivity.this);
		tipDialog.setMessage(content);
		tipDialog.setCancelable(false);
		// Because setCancelable(false) is set, the dialog stays open until this button is pressed.
		tipDialog.setPositiveButton(RIGHTBTN, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});

		// 屏蔽搜索键
		tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes only the search key; every other key goes on to the
				// dialog's default handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		tipDialog.create().show();
	}

	/**
	 * Case 5 marks the code as sent; case 6 shows the message text carried in msg.obj, or a
	 * generic failure text when it is null. Cases 7 and 8 answer the code check.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 5:
				isPhoneCode = true;
				showDialog("请输入手机接收的验证码", false);
				break;
			case 6:
				if (msg.obj != null) {
					showDialog((String) msg.obj, false);
				} else {
					showDialog("发送失败!", false);
				}
				break;
			case 7:
				Intent intent = new Intent(SendVerifyActivity.this, PasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			case 8:
				showDialog(msg.obj != null ? (String) msg.obj : "验证失败!", false);
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well. The plain Handler
		// built in onCreate does nothing there, so each case above is the only handling.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
