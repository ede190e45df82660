/*
 * Reads a screenshot from the file path in the "share_image_path" extra, merges it with a QR code
 * for ScreenShotShareHelper.getQRCodeUrl(), and shows the result. Tapping the image shows or hides
 * a grid of share targets. Picking one checks, through UMShareAPI, that the platform's app is
 * installed, then shares the merged bitmap with ShareAction. Each grid item is a JSON object
 * holding a title and a SHARE_MEDIA value, and one array feeds both the adapter and the click
 * lookup by position.
 */
package com.teltefen.zhelitou.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teltefen.adapter.UmengShareActionAdapter;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.QRCodeUtil;
import com.jalvavio.util.ScreenShotShareHelper;

public class SceenShotShareActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout layout_share;
	private GridView gridview;
	private ImageView imgShare; // 截好的屏幕图片
	private ImageView img_close; // 关闭
	private Bitmap bitmap;
	/**
	 * The order of this array must match the grid order, because the click handler indexes it by
	 * grid position.
	 */
	private JSONArray shareItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sceen_shot_share_activity);
		
		String imagePath = getIntent().getStringExtra("share_image_path");
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		imgShare = (ImageView) findViewById(R.id.img_share);
		img_close = (ImageView) findViewById(R.id.img_close);
		gridview = (GridView) findViewById(R.id.gridview);
		imgShare.setOnClickListener(this);
		img_close.setOnClickListener(this);
		
		// 读取截图
		Bitmap shotBp = BitmapFactory.decodeFile(imagePath);
		
		// 生成二维码
		int qrCodeWidth = CommonUtil.dp2px(mContext, 100);
		// The QR image fills a 100 dp area minus 20 dp on each side. At a density scale of 2,
		// qrCodeWidth is 200 px and qrCodeSize is 200 - 40 * 2 = 120 px.
		int qrCodeSize = qrCodeWidth - CommonUtil.dp2px(mContext, 20) * 2;
		Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(
				ScreenShotShareHelper.getQRCodeUrl(), qrCodeSize, qrCodeSize, 0);
		
		// 合成最后截图
		bitmap = ScreenShotShareHelper.mergeBitmap(mContext, shotBp, qrCodeBitmap, qrCodeWidth);
		// The merged bitmap is kept in a field because the share click sends this same image.
		imgShare.setImageBitmap(bitmap);
		
		shareItems = new JSONArray();
		this.configTools(shareItems);
		gridview.setAdapter(new UmengShareActionAdapter(mContext, shareItems));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Reads back the SHARE_MEDIA stored by newJsonObject and casts it to its enum
				// type.
				SHARE_MEDIA share_media = (SHARE_MEDIA) shareItems.getJSONObject(position).get("SHARE_MEDIA");
				if (!UMShareAPI.get(mContext).isInstall((Activity) mContext, share_media)) {
					TipsDailogUtil.showTipsDialog(mContext, "您的手机未安装该分享平台APP", null);
					return;
				}
				
				new ShareAction((Activity) mContext).withMedia(new UMImage(
						mContext, bitmap)).setPlatform(share_media).share();
			}
		});
	}
	
	/**
	 * Adds six share targets; the order added here is the order they appear in the grid.
	 */
	public void configTools(JSONArray segmentArray) {
		segmentArray.add(this.newJsonObject("微信", SHARE_MEDIA.WEIXIN));
		segmentArray.add(this.newJsonObject("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
		segmentArray.add(this.newJsonObject("微信收藏", SHARE_MEDIA.WEIXIN_FAVORITE));
		segmentArray.add(this.newJsonObject("QQ", SHARE_MEDIA.QQ));
		segmentArray.add(this.newJsonObject("QQ空间", SHARE_MEDIA.QZONE));
		segmentArray.add(this.newJsonObject("新浪", SHARE_MEDIA.SINA));
	}
	
	/**
	 * Stores the media value as an object under "SHARE_MEDIA", so the click handler can get it
	 * back with get and a cast.
	 */
	public JSONObject newJsonObject(String title, SHARE_MEDIA value) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("title", title);
		jsonObject.put("SHARE_MEDIA", value);
		return jsonObject;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_share:
				// Toggles only between GONE and VISIBLE; if the panel is INVISIBLE, a tap changes
				// nothing.
				if(layout_share.getVisibility() == View.GONE){
					layout_share.setVisibility(View.VISIBLE);
				}else if(layout_share.getVisibility() == View.VISIBLE){
					layout_share.setVisibility(View.GONE);
				}
				
				break;
			case R.id.img_close:
				finish();
			break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
