/*
 * Asks the server whether the page should show a web dialog, and shows it when told to. doQuery
 * sends the request, unless the customer number is "-1" or the dialog is already showing. A
 * success reply with show_dialog "1" passes dialog_url to showDialog. showDialog adds the token
 * and customer parameters to the URL and opens a WebviewDailog, whose positive button calls
 * Callback.onApplySuccess. A failed request is ignored.
 */
package com.teltefen.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.WebviewDailog;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.TokenUtil;

public class InitPageHelper {

	private Context mContext;
	private Callback callback;
	private final static int INIT_QUERY_SUCCESS = 1000;//成功
	private final static int INIT_QUERY_FAIL = 1001;//失败
	
	public InitPageHelper(Context context) {
		mContext = context;
	}
	
	public InitPageHelper(Context context,Callback callback) {
		mContext = context;
		this.callback = callback;
	}

	/**
	 * Kept after the first showDialog call and reused, so later calls only show it again.
	 */
	private WebviewDailog dialog = null;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Only success is handled, so INIT_QUERY_FAIL messages do nothing.
			if (msg.what == INIT_QUERY_SUCCESS) {
				final JSONObject data = JsonUtils.getItemFromHandleMessage(msg);
				if (data != null) {
					//0:不弹出，1：弹出
					String showDialog = data.getString("show_dialog");
					if ("1".equals(showDialog)) {
						String url = data.getString("dialog_url");
						showDialog(url);
					}
				}
			}
			
		};
	};
	
	public void doQuery() { 
		if("-1".equals(CommonUtil.getCustomerno())){
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		NetRequestMgr.requestAppServerInitPageQuery(mContext, mHandler, INIT_QUERY_SUCCESS, INIT_QUERY_FAIL, true);
	}
	
	public void showDialog(String url) {
		// An existing dialog is shown again with the URL it was built with, and the url argument
		// is ignored.
		if (dialog != null) {
			if (dialog.isShowing()) {
				return;
			} else {
				dialog.show();
				return;
			}
		} 
		String token = TokenUtil.getKOAuthAccessToken(mContext);
		if (url.contains("?")) {
			url += "&tk=" + token + "&customerno=" + CommonUtil.getCustomerno() + "&custid=" + CommonUtil.getCustid() 
				+ "&client=android";
		} else {
			url += "?tk=" + token + "&customerno=" + CommonUtil.getCustomerno() + "&custid=" + CommonUtil.getCustid()
				+ "&client=android";
		}
		 
		dialog = TipsDailogUtil.showWebviewDialog(mContext, url, new WebviewDailog.ButtonOnClickListener() {
			@Override
			public void onPositiveButtonClick(View v) {
				// The callback is optional, since the one-argument constructor leaves it null.
				if (callback != null) {
					callback.onApplySuccess();
				}
			}
			
			@Override
			public void onNegativeButtonClick(View v) {}
		});
	}
	
	public interface Callback {
		public void onApplySuccess();
	}
}
