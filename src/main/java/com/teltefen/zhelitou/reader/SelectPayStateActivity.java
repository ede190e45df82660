/*
 * Offers two ways to bind a bank card and opens the matching page when its row is tapped. onCreate
 * sets the header and keeps the extras this page was started with. It also registers this activity
 * as the click listener for both rows. onClick then starts FastPayActivity or ThirdStoreAcivity,
 * adding a pay_state extra to the kept extras.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltefen.library.util.Constant;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.zhelitou.R;

/**
 * 选择快捷绑卡方式页面
 * 
 */

public class SelectPayStateActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private RelativeLayout rl_fastpay;
	private RelativeLayout rl_third_stock;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paystate);

		mContext = this;
		// Kept so that onClick can pass the same extras on to whichever page is chosen.
		bundle = this.getIntent().getExtras();
		PageHeaderUtil.setHeadText(mContext, "绑定银行卡");
		PageHeaderUtil.backOnClick(mContext);

		rl_fastpay = (RelativeLayout) findViewById(R.id.rl_fastpay);
		rl_fastpay.setOnClickListener(this);
		rl_third_stock = (RelativeLayout) this.findViewById(R.id.rl_third_stock);
		rl_third_stock.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_fastpay:
			intent = new Intent(mContext, FastPayActivity.class);
			// pay_state carries the enum's ordinal as an int, not its name, so the receiver reads
			// it back as a position in Constant.PayState.
			intent.putExtra("pay_state", Constant.PayState.FAST_PAY.ordinal());
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;

		case R.id.rl_third_stock:
			intent = new Intent(mContext, ThirdStoreAcivity.class);
			intent.putExtra("pay_state", Constant.PayState.THIRD_STORE.ordinal());
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		}
	}

}
