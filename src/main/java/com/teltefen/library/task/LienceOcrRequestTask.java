/*
 * Sends an image file to SdkUtil's Lience OCR request and returns the parsed reply to a handler. A
 * dialog is created only when a tip is given; it is shown before the work and dismissed after it.
 * doInBackground sends at most one success or fail message to the first handler passed in.
 */
package com.teltefen.library.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;

/**
 * 用于用家身份证或者营业执照
 *
 */
public class LienceOcrRequestTask extends AsyncTask<Handler, Integer, String> {
	private Context context;
	private String loadingTip;
	private int success;
	private int fail;
	private String filePath;
	private LoadingDialog loadingDialog = null;

	public LienceOcrRequestTask(Context context, String filePath, String loadingTip ,int success,int fail) {
		this.context = context;
		this.loadingTip = loadingTip;
		this.filePath = filePath;
		this.success = success;
		this.fail = fail;

		if(loadingTip != null){
			loadingDialog = new LoadingDialog(this.context, R.style.cc222_library_loading_dialog);
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(context != null){
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
			loadingDialog.setMsg(loadingTip);
		}
	}

	@Override
	protected String doInBackground(Handler... params) {
		if(params != null && params.length != 0){
			Message msg = params[0].obtainMessage();
			
			boolean finish = false;// 如果父容器被销毁，则不发消息
			try {
				String jsonStr = SdkUtil.requestLienceOcr(filePath);
				
				if(jsonStr != null){
					JSONObject jObj = JSONObject.parseObject(jsonStr);
					// A missing "result" field throws and falls into the catch. Only the string
					// "1" counts as success, and then the whole JSONObject becomes obj.
					if(jObj.getString("result").equals("1")){
						msg.obj = jObj;
						msg.what = success;
					}else{
						// A rejected reply passes the server's "message" text, while a null reply
						// or an exception passes null.
						msg.what = fail;
						msg.obj = jObj.getString("message");
					}
				}else{
					msg.what = fail;
					msg.obj = null;
				}
			} catch (Exception e) {
				msg.what = fail;
				msg.obj = null;
			}
			
			// Checked after the request, so an Activity that began finishing during the upload
			// gets no message.
			if(context != null){
				if(context instanceof Activity){
					finish = ((Activity)context).isFinishing();
				}
			}
			
			if(context != null && !finish){
				params[0].sendMessage(msg);
			}
		}
		return null;
	}

}
