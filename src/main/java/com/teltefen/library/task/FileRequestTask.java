/*
 * Uploads one file in the background and hands the caller an UploadFile built from the server
 * reply. A dialog created when a tip is given is shown in onPreExecute and dismissed in
 * onPostExecute. doInBackground sends at most one success or fail message to the first handler,
 * and skips it when an Activity context is finishing.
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
import com.jalvavio.imagepicker.util.UploadFile;

/**
 * 用于上传图片或者文件
 *
 */
public class FileRequestTask extends AsyncTask<Handler, Integer, String> {
	private Context context;
	private String loadingTip;
	private int success;
	private int fail;
	private String filePath;
	private LoadingDialog loadingDialog = null;

	public FileRequestTask(Context context, String filePath, String loadingTip ,int success,int fail) {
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
				// A null reply skips parsing and goes straight to fail.
				String uploadResult = SdkUtil.requestFileUploadApi(filePath);// 上传文件，获得下载UUID
				
				if(uploadResult != null){
					JSONObject jObj = JSONObject.parseObject(uploadResult);
					// A missing "result" field throws and lands in the catch; only "1" counts as
					// success.
					if(jObj.getString("result").equals("1")){
						// The reply carries the file name in "message" and the UUID in "name";
						// they are passed to UploadFile with the uuid first.
						String fileName = jObj.getString("message");
						String uuid = jObj.getString("name");
						
						UploadFile fileObj = new UploadFile(uuid, fileName);
						msg.obj = fileObj;
						msg.what = success;
					}else{
						// Every failure path sends fail with a null obj, so the caller gets no
						// reason text.
						msg.what = fail;
						msg.obj = null;
					}
				}else{
					msg.what = fail;
					msg.obj = null;
				}
			} catch (Exception e) {
				msg.what = fail;
				msg.obj = null;
			}
			
			// The check runs after the upload, so an Activity that starts finishing during it gets
			// no message.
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
