/*
 * Displays the static page protocol_3.html under SdkUtil.WAP_ROOT in a WebView, with a fixed
 * header title and a Back button handled by OnClickFinishMe.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;

public class SurveyProtocolActivity extends BaseWebViewActivity
{
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_protocol_activity);
		mContext = this;
		((TextView) findViewById(R.id.tv_top_title)).setText("《风险揭示书》");
		mWebView = (WebView) findViewById(R.id.news_webview);
		url = SdkUtil.WAP_ROOT + "protocol_3.html";
		configWebview(mContext, null, null);
		loadUrl();
		findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
	}

	/**
	 * Passes every key straight to the base class, so key handling matches BaseWebViewActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
}
