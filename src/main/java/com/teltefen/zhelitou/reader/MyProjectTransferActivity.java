/*
 * Opens a web page about one project transfer and lets that page drive this native screen.
 * onCreate builds the page address from intent extras, the session token and customer fields, then
 * loads it into the shared web view. Page script can then set the header title, or close the
 * screen with a result for the project list.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.BaseWebViewActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 简单的网页浏览界面
 *
 */
public class MyProjectTransferActivity extends BaseWebViewActivity
{


	/**
	 * Header text view that setNativeTitle rewrites.
	 */
	private TextView tv_title;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_simple_webview);
		mContext = this;

		tv_title = (TextView) findViewById(R.id.tv_top_title);
		
		String borrowid = getIntent().getStringExtra("borrowid");
		String onlyid = getIntent().getStringExtra("onlyid");

		String tk = TokenUtil.getKOAuthAccessToken(mContext);
		// Extras that are absent are concatenated as the text "null", so the server would receive,
		// for example, borrowid=null rather than no parameter at all.
		url = SdkUtil.WAP_ROOT + "user/mytransfer.do?borrowid="+borrowid+"&onlyid="+onlyid+"&custid="+ CommonUtil.getCustid()+"&customerno="+CommonUtil.getCustomerno()+"&tk=" + tk;

		mWebView = (WebView) this.findViewById(R.id.wv_detail);
		configWebview(mContext, null, null);

		loadUrl();

		
		findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@JavascriptInterface
	public void setNativeTitle(final String title)
	{
		// Methods exposed to page script are called off the UI thread, so the view update is
		// posted back to it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tv_title.setText(title);
			}
		});
	}
	
	@JavascriptInterface
	public void gotoMyprojects()
	{
		// Gives the caller MyProjectActivity.resultCode, so a close requested by the page can be
		// told apart from the back button, which finishes without setting any result.
		setResult(MyProjectActivity.resultCode);
		finish();
	}


}
