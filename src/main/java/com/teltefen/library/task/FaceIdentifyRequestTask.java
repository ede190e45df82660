/*
 * Uploads a face image with liveness data for identity verification and reports the outcome to a
 * handler. The constructor captures the customer ids and access token, and it creates a loading
 * dialog only when a tip is given. onPreExecute shows that dialog. doInBackground saves the bitmap
 * to a cache file, posts it with the other fields as a multipart form, and maps the JSON reply to
 * the success or fail code. onPostExecute dismisses the dialog.
 */
package com.teltefen.library.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.TokenUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class FaceIdentifyRequestTask extends AsyncTask<Handler, Integer, String> {
	private Context context;
	private String loadingTip;
	private LoadingDialog loadingDialog = null;
	private String custid;
	private String customerno;
	private String tk;
	private Bitmap bitmap;
	private String traceId;
	private String livenessScore;
	private String liveImageFeature;
	private String zqOrderId;
	private String type;
	private int success;
	private int fail;

	/**
	 * custid, customerno and tk are read here, on the thread that builds the task, not when the
	 * request later runs.
	 */
	public FaceIdentifyRequestTask(Context context, Bitmap bitmap,String traceId,String livenessScore,String liveImageFeature,String zqOrderId,String type,String loadingTip ,int success,int fail) {
		this.context = context;
		this.loadingTip = loadingTip;
		this.custid = CommonUtil.getCustid();
		this.customerno = CommonUtil.getCustomerno();
		this.tk = TokenUtil.getKOAuthAccessToken(context);
		this.bitmap = bitmap;
		this.traceId = traceId;
		this.livenessScore = livenessScore;
		this.liveImageFeature = liveImageFeature;
		this.zqOrderId = zqOrderId;
		this.type = type;
		this.success = success;
		this.fail = fail;

		// A null tip means no dialog, so onPreExecute and onPostExecute then do nothing.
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
		// Only the first handler is used, and with no handler nothing is sent at all.
		if(params != null && params.length != 0){
			Message msg = params[0].obtainMessage();
			boolean finish = false;// 如果父容器被销毁，则不发消息
			try {
				File bitmapFile = CommonUtil.getCacheFile(context, "face_identity_bitmap.jpg");
				// The file name is fixed, so any earlier image is deleted before this bitmap is
				// saved in its place.
				CommonUtil.deleteFile(bitmapFile);
				ImageUtils.saveBmpToPath(bitmap, bitmapFile.getAbsolutePath());

				Charset utf8 = Charset.forName("UTF-8");
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("image", new FileBody(bitmapFile, "image/*"));
				entity.addPart("custid", new StringBody(this.custid, utf8));
				entity.addPart("customerno", new StringBody(this.customerno, utf8));
				entity.addPart("tk", new StringBody(this.tk, utf8));
				entity.addPart("traceId", new StringBody(traceId, utf8));
				entity.addPart("livenessScore", new StringBody(livenessScore, utf8));
				entity.addPart("liveImageFeature", new StringBody(liveImageFeature, utf8));
				entity.addPart("zqOrderId", new StringBody(zqOrderId, utf8));
				entity.addPart("type", new StringBody(type, utf8));

				String result = SdkUtil.doPost(SdkUtil.WAP_ROOT + "face/identify.do" ,entity);

				// The parsed JSON goes into the message data under "json" on both branches.
				// msg.obj carries the server's "msg" text, and what becomes success only when the
				// "success" field is the string "1".
				if(!StringUtil.isEmpty(result)){
					JSONObject jObj = JSONObject.parseObject(result);
					Bundle data = new Bundle();
					data.putSerializable("json", jObj);
					msg.setData(data);

					if("1".equals(jObj.getString("success"))){
						msg.what = success;
						msg.obj = jObj.getString("msg");
					}else{
						msg.what = fail;
						msg.obj = jObj.getString("msg");
					}
				}else{
					// An empty reply still yields a fail message with a fixed text, so the caller
					// always hears back when a handler was given.
					msg.what = fail;
					msg.obj = "验证失败，服务端异常";
				}
			} catch (Exception e) {
				msg.what = fail;
				msg.obj = "验证失败，请求异常："+e.getMessage();
			}
			
			// For an Activity context, the message is dropped once that Activity is finishing; any
			// other non-null context always gets it.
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
