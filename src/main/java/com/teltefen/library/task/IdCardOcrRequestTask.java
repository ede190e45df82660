/*
 * Sends an image file and the chosen card side to OCR and returns the parsed reply to a handler.
 * The loading dialog exists only when a tip is given, and it is shown before doInBackground and
 * dismissed after it. doInBackground posts one success or fail message to the first handler,
 * unless an Activity context is finishing.
 */
package com.teltefen.library.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;

/**
 * 用于用家身份证或者营业执照
 *
 */
public class IdCardOcrRequestTask extends AsyncTask<Handler, Integer, String> {
	private Context context;
	private String loadingTip;
	private int success;
	private int fail;
	private String filePath;
	private LoadingDialog loadingDialog = null;
	private String idCardSide;

	public IdCardOcrRequestTask(Context context, String filePath,
								String idCardSide ,String loadingTip ,int success,int fail) {
		this.context = context;
		this.loadingTip = loadingTip;
		this.filePath = filePath;
		this.idCardSide = idCardSide;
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
				String jsonStr = SdkUtil.requestIdCardOcr(filePath, idCardSide);

				// Logs only whether a reply arrived, not its content.
				Log.d("zhelitou","==============jonstring======" + (jsonStr != null) );
				
				if(jsonStr != null){
					JSONObject jObj = JSONObject.parseObject(jsonStr);
					// On success the whole parsed JSONObject is the message obj. When result is
					// not "1", obj is the reply's "message" text. A null reply or any exception,
					// including a missing "result" field, gives fail with a null obj.
					if(jObj.getString("result").equals("1")){
						msg.obj = jObj;
						msg.what = success;
					}else{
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
			
			// A non-Activity context never counts as finishing, so its message is always sent.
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
