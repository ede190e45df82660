/*
 * Turns a received push message into screen navigation. processPushMessage takes productid and url
 * from the message extras and always brings MainActivity up on its recommend page first. It then
 * picks a more specific screen: negative ids select feature pages that need a url, non-negative
 * ids open a product detail, and an empty productid opens a valid url in a web page. Screens that
 * need login are routed through the login flow with the target class name and a Bundle of its
 * extras. Unless a branch returned earlier, it ends by opening the password-reset screen when the
 * stored user flag asks for it.
 */
package com.teltefen.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.entity.UMessage;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.ResetLoginTransferPwdActivity;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.teltefen.zhelitou.webview.MsgDetailActivity;
import com.teltefen.zhelitou.webview.NewsDetailActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.teltefen.zhelitou.webview.QaWebviewActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UmengPushProcessor {
	private Context mContext;
	
	public UmengPushProcessor(Context context) {
		this.mContext = context;
	}
	
	public void processPushMessage(UMessage msg) {
		// Both start empty, so a missing key falls into the empty-string checks below; extra keys
		// other than these two are ignored.
		String productId = "", url = "";
		if (msg != null && msg.extra != null) {
			Map<String, String> extras = msg.extra;
			
			for (Map.Entry<String, String> entry : extras.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				
				if ("productid".equals(key)) {
					productId = value;
				} else if ("url".equals(key)) {
					url = value;
				}
			}
		}
		
		//跳转到首页
		Intent intent = new Intent(this.mContext, MainActivity.class);
		intent.putExtra("page", "recommend");
		// NEW_TASK is set on every intent started here, since mContext may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.mContext.startActivity(intent);
		
		if (!StringUtil.isNullOrEmpty(productId)) {
			int tmpProductId = NumberUtil.parseInt(productId);
			
			//负数表示功能类推送
			if(tmpProductId < 0) {
				if (tmpProductId == -105 && !StringUtil.isNullOrEmpty(url)) {//抽奖
					Intent intentLottery = new Intent(mContext, LotteryActivity.class);
					intentLottery.putExtra("url", url);
					intentLottery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentLottery);
				} 
				
				if(tmpProductId == -106 && !StringUtil.isNullOrEmpty(url)) {//问卷
					if (StringUtil.isNullOrEmpty(url))
						return;

					// Matches qaid at the start, after ?, or after &, and captures lazily up to
					// the next & or the end. For example, for x.do?a=1&qaid=7&b=2, group 2 is 7. A
					// url without a non-empty qaid opens nothing and also skips the reset check.
					Pattern p = Pattern.compile("(^|\\?|&)qaid=(.*?)(&|$)");
					Matcher m = p.matcher(url);

					if (!m.find())
						return;

					String qaId = m.group(2);
					if (StringUtil.isNullOrEmpty(qaId))
						return;
					
					//跳转到问卷调查界面
					Intent intentQa = new Intent(mContext, QaWebviewActivity.class);
					
					String custId = UserInfoMgr.getInstance(mContext).getCustID();
					// custid is joined with & when a query already exists, otherwise with ?. For
					// example, x.do?qaid=7 becomes x.do?qaid=7&custid= followed by the stored id.
					if(url.contains("?")) {
						url = url + "&" + "custid=" + custId;
					} else {
						url = url + "?" + "custid=" + custId;
					}
					intentQa.putExtra("url", url);
					
					intentQa.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentQa);
				}
				
				if(tmpProductId == -107 && !StringUtil.isNullOrEmpty(url)) {//资讯详情
					// When logged out, the target class and its extras go to the login flow in a
					// Bundle instead of being started directly.
					if(!CommonUtil.isLogin()) {
						Bundle bundle = new Bundle();
						bundle.putString("detailUrl", url);
						CommonUtil.gotoLogin(mContext, NewsDetailActivity.class.getName(), bundle, null, null, Intent.FLAG_ACTIVITY_NEW_TASK);

						return;
					}

					Intent intentDetai= new Intent(mContext, NewsDetailActivity.class);
					intentDetai.putExtra("detailUrl", url);
					intentDetai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentDetai);
					return;
				}
				
				if(tmpProductId == -108 && !StringUtil.isNullOrEmpty(url)) {//消息
					if(!CommonUtil.isLogin()) {
						Bundle bundle = new Bundle();
						// For -108 the url extra is used as the message id, passed under the key
						// id.
						bundle.putString("id", url);
						CommonUtil.gotoLogin(mContext, MsgDetailActivity.class.getName(), bundle, null, null, Intent.FLAG_ACTIVITY_NEW_TASK);

						return;
					}

					Intent intentMsg = new Intent(mContext, MsgDetailActivity.class);
					intentMsg.putExtra("id", url);
					intentMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentMsg);
					return;
				}
				
			} else {
				//判断是否已经登录
				if (!CommonUtil.isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", productId);
					bundle.putBoolean("is_trans", false); //登出状态打开项目详情的页面不是转让
					
					CommonUtil.gotoLogin(this.mContext, ProductDetailActivity.class.getName(), bundle, null, null,
							Intent.FLAG_ACTIVITY_NEW_TASK);

					return;
				}
				
				//跳转到项目详情页
				Intent intentProduct = new Intent(this.mContext, ProductDetailActivity.class);
				intentProduct.putExtra("id", productId);
				intentProduct.putExtra("is_trans", false); //登出状态打开项目详情的页面不是转让
				intentProduct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.mContext.startActivity(intentProduct);
			}
		} else {
			if (!StringUtil.isNullOrEmpty(url)) {
				// Only urls that pass isValideURL are opened; others leave just the home page
				// showing.
				if (StringUtil.isValideURL(url)) {
					Intent intentWebpage = new Intent(mContext, WebPageActivity.class);
					intentWebpage.putExtra("url", url);
					intentWebpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentWebpage);
				}
			}
		}

		//需要重置密码时跳转到重置密码页
		if (UserInfoMgr.getInstance(mContext).getNeedResetpwd()) {
			Intent ir = new Intent(mContext, ResetLoginTransferPwdActivity.class);
			ir.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(ir);
		}
	}
}
