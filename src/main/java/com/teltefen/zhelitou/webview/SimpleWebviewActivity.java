/*
 * Shows a titled web page in a WebView and exposes native actions that the page's JavaScript can
 * call. onCreate reads the url and title extras and appends the customer id, customer number and
 * access token as query parameters. It then assigns mWebView and hands off to the inherited
 * configWebview and loadUrl. Bridge methods that touch views post their work with runOnUiThread.
 * The others start activities, open login, or start an APK download into the cache directory.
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
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.teltefen.zhelitou.update.DownloadTask;
import com.teltefen.zhelitou.update.UpdateDownloadListener;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

import java.io.File;

/**
 *@描述:带返回的webview
 *
 */
public class SimpleWebviewActivity extends BaseWebViewActivity
{
	/**
	 * Header title, set once from the title extra and later by setNativeTitle from page script.
	 */
	private TextView tv_title;
	/**
	 * Header container that hideNativeHead removes from the layout with GONE.
	 */
	private RelativeLayout rl_head;
	/**
	 * This activity, kept as a Context for intents, toasts and utility calls.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		rl_head = (RelativeLayout) findViewById(R.id.header);
		// url is an inherited field; when this extra is null or empty the block below leaves it
		// untouched.
		url = getIntent().getStringExtra("url");

		//处理URL
		if (StringUtil.isEmpty(url) == false)
		{
			String koAuthAccessToken = TokenUtil.getKOAuthAccessToken(mContext);
			if (url.contains("?"))
			{
				url = url + "&custid=" + CommonUtil.getCustid() + "&customerno=" + CommonUtil.getCustomerno() + "&tk=" + koAuthAccessToken;
			}
			else
			{
				url = url + "?custid=" + CommonUtil.getCustid() + "&customerno=" + CommonUtil.getCustomerno() + "&tk=" + koAuthAccessToken;
			}
		}

		String stringExtra = getIntent().getStringExtra("title");
		// Defaults to an empty string, so a missing or empty title extra shows a blank header
		// rather than null text.
		String title = "";
		if (StringUtil.isEmpty(stringExtra) == false)
		{
			title = stringExtra;
		}
		tv_title.setText(title);

		//初始化WebView
		mWebView = (WebView) findViewById(R.id.wv_detail);
		// mWebView and url are both assigned before the inherited configWebview and loadUrl run.
		configWebview(mContext, null, null);
		loadUrl();

		//返回
		findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	// -----------------------------------------------------------------
	// native2js api
	// -----------------------------------------------------------------
	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	@JavascriptInterface	
	public void setNativeTitle(final String title)
	{
		// @JavascriptInterface methods are invoked on a WebView background thread, and views may
		// only be changed on the UI thread, so the change is posted.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				tv_title.setText(title);
			}
		});
	}

	/**
	 * 隐藏头
	 */
	@JavascriptInterface	
	public void hideNativeHead()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				rl_head.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 提示
	 * 
	 * @param msg
	 */
	@Override
	@JavascriptInterface
	public void showToast(final String msg, String uri, int status)
	{
		// Only msg is used; the uri and status parameters of the overridden signature are ignored
		// here.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 去登录
	 */
	@Override
	@JavascriptInterface
	public void doLogin()
	{
		CommonUtil.gotoLogin(mContext, null, null, null, null);
		// This page closes once the login call returns.
		finish();
	}

	/**
	 * 项目列表
	 */
	@JavascriptInterface
	public void gotoProjectsList()
	{
		// Both project list entries open MainActivity with page "projectfragment"; only the
		// whichTab extra differs ("project" here, "transfer" below).
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("page", "projectfragment");
		intent.putExtra("whichTab", "project");
		startActivity(intent);
	}

	/**
	 * 转让项目列表
	 */
	@JavascriptInterface
	public void gotoTransferList()
	{
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("page", "projectfragment");
		intent.putExtra("whichTab", "transfer");
		startActivity(intent);
	}
	
	/**
	 * 推荐好友
	 */
	@JavascriptInterface
	public void gotoRecommend()
	{
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("page", "recommend");
		startActivity(intent);
	}
	
	/**
	 * 个人中心页
	 */
	@JavascriptInterface
	public void gotoUserinfo()
	{
		Intent intent = new Intent(mContext, UserinfoActivity.class);
		// With CLEAR_TOP, an existing UserinfoActivity in the task has the activities above it
		// cleared and is brought forward; this page then finishes as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到产品详情
	 */
	@JavascriptInterface
	public void gotoProjectDetail(String projectId)
	{
		CommonUtil.openProjectDetail(mContext, projectId, "");
	}
	
	/**
	 * 下载应用程序
	 */
	@JavascriptInterface
	public void donwloadZjexApp(String downloadUrl)
	{
		// The APK goes to a fixed file name in the app cache directory, and any earlier file of
		// that name is deleted before the download task is created.
		final File target = new File(mContext.getCacheDir(), "zjex_unite_android.apk");
		CommonUtil.deleteFile(target);
		DownloadTask downLoadTask = new DownloadTask(SimpleWebviewActivity.this, target);
		// The listener gets this activity as its context; the task starts with the page-supplied
		// URL.
		downLoadTask.setDownloadListener(new UpdateDownloadListener(SimpleWebviewActivity.this));
		downLoadTask.execute(downloadUrl);
	}
}
