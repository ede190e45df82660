/*
 * Hosts any web page whose URL is passed in the "url" intent extra, under a native header whose
 * title and visibility the page script can change. setNativeTitle and hideNativeHead post messages
 * to myHandler, which updates the header views on the main thread. Other bridge methods record a
 * success result for the caller, open links outside the app and go to the main, login or bond
 * invest screens. Returning from login with request 65000 reloads the page.
 */
package com.teltefen.zhelitou.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.event.IdentifyApproveMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BondlistInvestActivity;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

public class WebPageActivity extends BaseWebViewActivity{
	private Context mContext;
	private TextView tv_title;
	/**
	 * What codes for myHandler: SET_TITLE carries the title text in obj, and HIDE_HEAD carries
	 * nothing.
	 */
	private static final int SET_TITLE = 0;
	private static final int HIDE_HEAD = 1;
	private RelativeLayout rl_head;
	/**
	 * Result code set when the page reports a successful submit. The activity that started this
	 * one sees it in its onActivityResult after this screen finishes.
	 */
	public static final int RESULT_CODE_SUCCESS = 1;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpage);
		mContext = this;

		tv_title = (TextView) findViewById(R.id.tv_top_title);
		rl_head = (RelativeLayout)findViewById(R.id.rl_title);
		// Null if the caller did not put a "url" extra.
		url = getIntent().getStringExtra("url");
		mWebView = (WebView) findViewById(R.id.wv_detail);
		configWebview(mContext,null,null);
		loadUrl();

		findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@JavascriptInterface
	public void onSubmitSuccess(){
		// setResult only records the result; it is delivered when the activity finishes.
		setResult(RESULT_CODE_SUCCESS);
	}

	@JavascriptInterface
	public void onSubmitSuccess(String msg){
		setResult(RESULT_CODE_SUCCESS);
	}

	@JavascriptInterface
	public void viewPageDetail(String url){
		// ACTION_VIEW lets the system choose which app opens the page-supplied URL.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}

	/**
	 * 设置标题
	 * @param title
	 */
	@JavascriptInterface
	public void setNativeTitle(String title) {
		Message msg = new Message();
		msg.what = SET_TITLE;
		msg.obj = title;
		// Bridge calls arrive off the main thread, so the title change goes through myHandler
		// instead of touching tv_title here.
		myHandler.sendMessage(msg);
	}

	/**
	 * 隐藏顶部
	 */
	@JavascriptInterface
	public void hideNativeHead() {
		Message msg = new Message();
		msg.what = HIDE_HEAD;
		myHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public String getCustId() {
		return UserInfoMgr.getInstance(mContext).getCustID();
	}


	@JavascriptInterface
	public void gotoRecommendPage(){
		Intent i = new Intent(mContext, MainActivity.class);
		i.putExtra("page", "recommend");
		startActivity(i);
		// Finishing leaves the main screen on top, showing its "recommend" page.
		finish();
	}

	/**
	 * 跳转到登录注册的页面
	 */
	@Override
	@JavascriptInterface
	public void doLogin() {
		Intent i = new Intent(mContext, LoginActivity.class);
		// Request code 65000 makes onActivityResult reload the page once login returns.
		this.startActivityForResult(i, 65000);
	}

	@JavascriptInterface
	public void turnToProjectDeal(final String fid,String listid,String markettype){
		String userName = UserInfoMgr.getInstance(mContext).getUserName();
		// A user name of "-1", or a null or empty one, counts as logged out.
		if("-1".equalsIgnoreCase(userName) || StringUtil.isNullOrEmpty(userName)){
			// 未登录，请登录后操作
			TipsDailogUtil.showTipsDialog(mContext, "请登录后，再进行操作", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(mContext, LoginActivity.class);
					startActivity(i);
				}
			});
		}else{
			// The invest screen opens only when approval for "bond" with this fid succeeds.
			IdentifyApproveMgr.getInstance().approve(mContext, "bond", fid, new IdentifyApproveMgr.ApproveListener() {
				@Override
				public void onApproveSuccess() {
					Intent i = new Intent(mContext, BondlistInvestActivity.class);
					i.putExtra("bondlist_id", fid);
					i.putExtra("type", "specail");
					WebPageActivity.this.startActivityForResult(i, 65026);
				}
			});
		}
	}

	@JavascriptInterface
	public void gotoProjectDetail(String fid,String fname){
		CommonUtil.openProjectDetail(mContext,fid,fname,"specail");
	}

	@JavascriptInterface
	public void showToast(String msg,int time){
		// The time argument does not set the duration; the length is the constant 1, which equals
		// Toast.LENGTH_LONG.
		Toast.makeText(mContext, msg,1).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 65000){
			// 登录回来时，页面要刷新
			this.resetWebviewUrl(mContext);
			loadUrl();
		}
		return ;
	}

/**
 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
 * thread, so view updates happen there.
 */
private Handler myHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case SET_TITLE:
				tv_title.setText((String) msg.obj);
				break;
			case HIDE_HEAD:
				rl_head.setVisibility(android.view.View.GONE);
				break;
			default:
				break;
		}
	}
};

}
