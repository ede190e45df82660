/*
 * Opens a ShareAction share panel for a web link or for an image. The shorter openShare overloads
 * pass null for the image, the platform list and the listener. The full overload then fills in
 * defaults: the app's rectangular icon as thumbnail and a list of four platforms. The context must
 * be an Activity, since it is cast.
 */
package com.teltefen.zhelitou.other;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.teltefen.zhelitou.R;

public class ShareManager {
	public static void openShare(Context context, String shareUrl, String title, String desc) {
		openShare(context, shareUrl, title, desc, null);
	}

	public static void openShare(Context context, String shareUrl, String title, String desc, UMShareListener listener) {
		openShare(context, shareUrl, title, desc, null, null, listener);
	}


	public static void openShare(Context context, String shareUrl, String title, String desc, UMImage umImage, SHARE_MEDIA[] medias, UMShareListener listener) {
		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(title);//标题
		web.setDescription(desc);//描述
		web.setThumb(umImage == null ? new UMImage(context, R.drawable.icon_rect) : umImage); //缩略图
		ShareAction shareAction = new ShareAction((Activity) context).withMedia(web).setDisplayList(medias == null ? new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE} : medias);
		// Without a listener, no result callback is registered.
		if (listener != null) {
			shareAction.setCallback(listener);
		}
		shareAction.open();

	}

	public static void shareImage(Context context, UMImage umImage, SHARE_MEDIA[] medias) {
		// The default list here adds SHARE_MEDIA.WEIXIN_FAVORITE, for five entries in all.
		new ShareAction((Activity) context).withMedia(umImage).setDisplayList(medias == null ? new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE} : medias).open();
	}

}
