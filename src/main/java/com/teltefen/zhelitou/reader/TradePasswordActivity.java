/*
 * Lets a customer with a bound bank card set a six-digit trade password. The submit button reads
 * the stored customer number, checks the two entries, and sends the trimmed password through
 * Des.strEnc in a RequestTask, whose outcome comes back to handleMessage through mHandler.
 * Validation errors and request results both go through showDialog. Its isFinish flag decides
 * whether the dialog also offers a back button and whether confirming moves on to SurveyActivity.
 */
package com.teltefen.zhelitou.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.Des;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.SurveyActivity;

import java.util.HashMap;
import java.util.Map;

public class TradePasswordActivity extends BaseActivity implements
		android.os.Handler.Callback {

	private Button trade_password_submit;
	private EditText trade_password, trade_password0;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradepassword_activity);
		((TextView) this.findViewById(R.id.tv_top_title)).setText("设置交易密码");
		// Built with this activity as its Callback, so results posted to it by the RequestTask
		// arrive in handleMessage.
		mHandler = new Handler(this);
		trade_password = (EditText) findViewById(R.id.trade_password);
		trade_password0 = (EditText) findViewById(R.id.trade_password0);
		trade_password_submit = (Button) findViewById(R.id.trade_password_submit);
		trade_password_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sp = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
				// "-1" is only the default when nothing is stored, and the check below treats it
				// as no bound card.
				String o_custNo = sp.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");

				if ("-1".equals(o_custNo)) {
					showDialog("请先进入用户 信息绑定银行卡", false);
				} else if (trade_password.getText().toString().trim().length() != 6) {
					showDialog("请输入6位数字密码", false);
				} else if (!trade_password.getText().toString().trim().equals(trade_password0.getText().toString().trim())) {
					showDialog("请输入一致的6位数字密码", false);
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("customerno", o_custNo);
					params.put("npassword", Des.strEnc(trade_password.getText()
							.toString().trim()));
					// The 1 and 0 match the cases in handleMessage: 1 for success, 0 for failure.
					new RequestTask(TradePasswordActivity.this, params,
							"kingdom.kifp.set_trade_password,v1.0", "正在提交", 1, 0)
							.execute(new Handler[] { mHandler });
				}

			}
		});
		findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is not cancelable. With isFinish true, confirming replaces this screen with
	 * SurveyActivity (isNext true), and the back button just closes it.
	 */
	private void showDialog(String vString, final boolean isFinish) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(vString);
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				if (isFinish) {
					Intent intent = new Intent(TradePasswordActivity.this,SurveyActivity.class);
					intent.putExtra("isNext", true);
					finish();
					startActivity(intent);
				}
			}
		});
		if (isFinish) {
		dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {

	
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					if (isFinish) {
						finish();
					}
				};

			});}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				// Consumes the search key so it cannot act on the dialog, and lets every other key
				// through.
				if (arg1 == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				// A non-null obj is cast to String, so the failure path must post a text message.
				showDialog((String) msg.obj, false);
			} else {
				showDialog("设置失败!", false);
			}
			break;
		case 1:
			showDialog("设置成功,继续完成风险评估",true);
			break;
		}
		// Returning false also lets the Handler run its own handleMessage.
		return false;
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
