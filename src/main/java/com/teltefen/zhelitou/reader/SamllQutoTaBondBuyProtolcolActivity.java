/*
 * Shows a static page of the conditions for applying for the directed small-loan
 * qualified-investor permission. The text is rendered with Html.fromHtml so the <br> tags become
 * line breaks, and the back button is wired to OnClickFinishMe.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.zhelitou.R;

/*
 * 功能：小贷定向合格个人投资者权限申请  协议
 */
public class SamllQutoTaBondBuyProtolcolActivity extends BaseActivity {
	private TextView protocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_protocol_activity);
		
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("小贷定向产品合格个人投资者权限申请条件");
		protocol = (TextView) findViewById(R.id.protocol) ;
		
		protocol.setText(Html.fromHtml("符合以下条件的可申请小贷定向产品合格个人投资者权限：<br>"
				+ "（一）愿意接受投资风险，且风险承受能力评估得分不低于80分；<br>"
				+ "（二）承诺个人名下的各类银行账户、证券账户、资金账户及资产管理账户等的金融资产总额不低于人民币100万元。<br>"));
		findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
	}
	
}
