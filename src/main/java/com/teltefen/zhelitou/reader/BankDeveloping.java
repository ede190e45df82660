/*
 * Shows a placeholder bank-card screen whose back button opens SelectBankActivity with this
 * screen's extras and closes this one.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.SelectBankActivity;

public class BankDeveloping extends BaseActivity {

	private TextView tvHead;
	private ImageButton ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_no_data);
		this.tvHead = ((TextView) findViewById(R.id.tv_top_title));// 头部文字
		this.tvHead.setText("绑定银行卡");// 赋值
		this.ivBack = ((ImageButton) findViewById(R.id.btn_Back));// 返回按钮
		this.ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BankDeveloping.this,
				SelectBankActivity.class);
				intent.putExtras(BankDeveloping.this.getIntent().getExtras()); // bundle
				// finish only marks the activity to close, so startActivity on the next line still
				// runs.
				BankDeveloping.this.finish();
				BankDeveloping.this.startActivity(intent);
			}
		});
	}

}
