/*
 * Shows the member center web page under a header whose right-hand text opens the upgrade strategy
 * page. onCreate builds the page URL from the WAP root with token and custid, sets the status bar
 * and titles, and wires the back and right-title clicks. JavaScript-callable methods let the page
 * retitle or hide the header, show a toast, start login, and open the project list, user info,
 * right detail and upgrade strategy screens.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseWebViewActivity {

	private Context mContext;

	private TextView tv_title;
	private TextView tv_right_title;
	private RelativeLayout rl_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview_red_head);
		mContext = this;

		StatusBarUtil.setStatusBarMode(this, true,R.color.zlt_text_red4);

		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		rl_head = (RelativeLayout) findViewById(R.id.rl_title);

		tv_title.setText("会员中心");
		tv_right_title.setText("升级攻略");

		String mCustomerToken = TokenUtil.getKOAuthAccessToken(mContext);
		// Token and custid are always appended here, with no host check, because the address is
		// built from the WAP root itself.
		url = SdkUtil.WAP_ROOT + "membership/memberCenter.do?tk=" + mCustomerToken + "&custid=" + CommonUtil.getCustid();

		mWebView = (WebView) findViewById(R.id.wv_detail);
		configWebview(mContext, null, null);
		loadUrl();

		findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_right_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUpgradeStrategy();
			}
		});
	}

	/**
	 * 更改原生标题
	 *
	 * @param title
	 */
	@JavascriptInterface
	public void setNativeTitle(final String title) {
		// Bridge calls arrive off the UI thread, so header changes go through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_title.setText(title);
			}
		});
	}

	/**
	 * 隐藏原生头部
	 */
	@JavascriptInterface
	public void hideNativeHead() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rl_head.setVisibility(View.GONE);
			}
		});
	}

	@JavascriptInterface
	public void showToast(String msg, int iconType) {
		Toast.makeText(MemberCenterActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 跳转到登录
	 */
	@Override
	@JavascriptInterface
	public void doLogin() {
		// Passes this activity's class name to gotoLogin, with the other three arguments null.
		CommonUtil.gotoLogin(mContext, this.getClass().getName(), null, null, null);
	}

	/**
	 * 跳转到项目列表页
	 */
	@JavascriptInterface
	public void gotoProjectsList() {
		Intent toListIntent = new Intent(mContext, MainActivity.class);
		toListIntent.putExtra("page", "projectfragment");
		toListIntent.putExtra("whichTab", "project");
		startActivity(toListIntent);
	}

	/**
	 * 跳转到绑卡
	 */
	@JavascriptInterface
	public void gotoBindCard() {
		// Card binding is handled by the user info screen, so this opens UserinfoActivity.
		Intent intent = new Intent(mContext, UserinfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到权益详情
	 *
	 * @param type
	 */
	@JavascriptInterface
	public void gotoRightDetail(String type) {
		Intent intent = new Intent(mContext, SimpleWebviewActivity.class);
		String mCustomerToken = TokenUtil.getKOAuthAccessToken(mContext);
		// type is appended as given, e.g. "2" ends the URL with "&type=2"; the token and custid
		// are read again at each call.
		intent.putExtra("url", SdkUtil.WAP_ROOT + "membership/rightDetail.do?tk=" + mCustomerToken + "&custid=" + CommonUtil.getCustid() + "&type=" + type);
		intent.putExtra("title", "详情");
		startActivity(intent);
	}

	/**
	 * 跳转到升级攻略
	 */
	@JavascriptInterface
	public void gotoUpgradeStrategy() {
		Intent intent = new Intent(mContext, SimpleWebviewActivity.class);
		// Unlike the right detail page, this URL carries no token or custid.
		intent.putExtra("url", SdkUtil.WAP_ROOT + "membership/upgradeStrategy.do");
		intent.putExtra("title", "升级攻略");
		startActivity(intent);
	}
}
