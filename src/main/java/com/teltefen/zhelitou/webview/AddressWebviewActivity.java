/*
 * Hosts the address web pages, taking the page address and title from the intent. The page drives
 * navigation through JavaScript calls. Editing an entry opens another instance of this same
 * activity for a result, and its return reloads the current page through refresh. Choosing an
 * entry hands its id back to the caller with RESULT_OK and closes this screen. Before loading,
 * addresses on the own WAP root get the customer id and token appended.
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

import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 地址维护
 * */
public class AddressWebviewActivity extends BaseWebViewActivity implements View.OnClickListener {
	private static final int REQUST_CODE_UPDATE = 10001;
	private TextView tv_title;
	private RelativeLayout rl_head;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_common_webview);
		mContext = this;

		tv_title = (TextView) findViewById(R.id.tv_top_title);
		rl_head = (RelativeLayout) findViewById(R.id.header);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// Credentials are added only to addresses on the WAP root. An empty address stays empty,
		// so configWebview and loadUrl show the failure toast. Example: "…/list.do?a=1" becomes
		// "…/list.do?a=1&custid=…&tk=…", while "…/list.do" gets "?custid=" instead.
		if (!StringUtil.isEmpty(url) && url.startsWith(SdkUtil.WAP_ROOT)) {
			String tk = TokenUtil.getKOAuthAccessToken(mContext);
			// 添加token
			if (url.contains("?")) {
				url = url + "&custid=" + CommonUtil.getCustid() + "&tk=" + tk;
			} else {
				url = url + "?custid=" + CommonUtil.getCustid() + "&tk=" + tk;
			}
		}

		String titlestr = intent.getStringExtra("title");
		// A missing title extra shows an empty header rather than null.
		if (StringUtil.isEmpty(titlestr)) {
			titlestr = "";
		}
		tv_title.setText(titlestr);

		mWebView = (WebView) findViewById(R.id.wv_detail);
		configWebview(mContext, null, null);
		loadUrl();

		findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 跳转修改地址界面
	 * */
	@JavascriptInterface
	public void gotoUpdate(String id) {
		// Starts a nested copy of this activity for the edit form. Its return is matched in
		// onActivityResult by REQUST_CODE_UPDATE.
		Intent intent = new Intent(mContext, AddressWebviewActivity.class);
		intent.putExtra("title", "地址维护");
		intent.putExtra("url", SdkUtil.WAP_ROOT + "user/address/update.do?id=" + id);
		startActivityForResult(intent, REQUST_CODE_UPDATE);
	}

	/**
	 * 选择地址
	 * */
	@JavascriptInterface
	public void selectAddress(String id) {
		Intent retData = new Intent();
		retData.putExtra("id", id);
		// The caller reads the chosen id from the "id" extra.
		setResult(RESULT_OK, retData);
		finish();
	}

	@Override
	@JavascriptInterface
	public void goback() {
		finish();
	}

	@Override
	@JavascriptInterface
	public void doLogin() {
		// Unlike the base doLogin, this waits for no result and closes the address page, so the
		// page is not reloaded after login.
		CommonUtil.gotoLogin(mContext, null, null, null, null);
		finish();
	}

	@JavascriptInterface
	public void setNativeTitle(final String title) {
		// JavaScript-interface methods run on a background thread, so header changes are posted to
		// the UI thread; hideNativeHead does the same.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_title.setText(title);
			}
		});
	}

	@JavascriptInterface
	public void hideNativeHead() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rl_head.setVisibility(View.GONE);
			}
		});
	}

	@Override
	@JavascriptInterface
	public void showToast(String msg, String strObj, int productid) {
		// Only msg is shown; strObj and productid are ignored.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 跳转用户中心
	 * */
	@JavascriptInterface
	public void gotoUserinfo() {
		Intent userinfo = new Intent(mContext, UserinfoActivity.class);
		startActivity(userinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode is not checked, so a cancelled edit also reloads the list.
		if (requestCode == REQUST_CODE_UPDATE) {
			refresh();
		}
	}
}
