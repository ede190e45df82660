/*
 * Shows the risk survey page for the signed-in customer in a WebView, with a URL built from
 * SdkUtil.WAP_ROOT and the stored customer number. The isNext extra decides the flow. When it is
 * true, Back opens UserinfoActivity before closing, and onSurveySuccess passes the flag on to
 * AuditActivity.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.UserinfoActivity;

/**
 * Desc : 风险调查问卷
 */
public class SurveyActivity extends BaseWebViewActivity
{
	private Context mContext;
	/**
	 * Stays false when the intent has no extras or no isNext key, since getBoolean defaults to
	 * false.
	 */
	private boolean isNext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_activity);
		((TextView) findViewById(R.id.tv_top_title)).setText("风险调查问卷");
		mContext = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			isNext = extras.getBoolean("isNext");
		}
		String custNo = UserInfoMgr.getInstance(mContext).getCustNo();
		url = SdkUtil.WAP_ROOT + "user/survey.do?customerno=" + custNo;
		mWebView = (WebView) findViewById(R.id.wv_detail);
		configWebview(mContext, null, null);
		loadUrl();
		findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In the isNext flow, Back leads on to UserinfoActivity instead of only returning.
				if (isNext)
				{
					Intent intent = new Intent(mContext, UserinfoActivity.class);
					SurveyActivity.this.startActivity(intent);
				}
				SurveyActivity.this.finish();
			}
		});
	}

	@JavascriptInterface
	public void onSurveySuccess()
	{
		Intent intent = new Intent(mContext, AuditActivity.class);
		intent.putExtra("isNext", isNext);
		startActivity(intent);
		// Removes the survey from the back stack once the audit screen has been started.
		finish();
	}

	@JavascriptInterface
	public void gotoUserinfo()
	{
		Intent intent = new Intent(mContext, UserinfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
