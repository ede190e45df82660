/*
 * Routes a banner tap to a screen, chosen by a numeric project id and a detail URL. onClick parses
 * the id: a value of zero or more opens a product detail page, fixed negative codes open app tabs,
 * web views, mall pages or the external M版 site, and no id at all opens detailUrl in an outside
 * app. Screens that need a login send the user to login first, with the target page. Code -114 is
 * asynchronous: it asks the server for a token password, and mHandler later calls openZjexWap with
 * the link saved by onClick.
 */
package com.teltefen.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.teltefen.zhelitou.webview.MsgDetailActivity;
import com.teltefen.zhelitou.webview.NewsDetailActivity;
import com.teltefen.zhelitou.webview.QaWebviewActivity;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.net.URLEncoder;

public class BannerOnClickListener {
	
	private Context mContext;
	private String custId;
	/**
	 * The trimmed detailUrl from the latest onClick, read later by mHandler when the token reply
	 * arrives, because the reply carries no link.
	 */
	private String link;
	/**
	 * What passes to NetRequestMgr as message codes, which mHandler then switches on; any other
	 * what value is ignored.
	 */
	private final static int GET_TOKEN_PWD_SUCCESS = 1001;//获取密码令牌：成功
	private final static int GET_TOKEN_PWD_FAIL = 1002;//获取密码令牌：失败
	
	public BannerOnClickListener(Context context) {
		mContext = context;
		// Only an initial value, since onClick reloads custId from UserInfoMgr on every tap.
		custId = CommonUtil.getCustid();
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so
	 * construct it on a thread with a Looper. Both outcomes open the M版; a failure just passes an
	 * empty token.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject data = JsonUtils.getItemFromHandleMessage(msg);

			switch (msg.what) {
			case GET_TOKEN_PWD_SUCCESS:
				// A null payload gives an empty token, which openZjexWap treats like a failed
				// request.
				String tokenPwd = data != null ? data.getString("token_password") : "";
				openZjexWap(tokenPwd, link);
				break;
				
			case GET_TOKEN_PWD_FAIL:
				openZjexWap("", link);
				break;
			}
		};
	};
	
	/**
	 * <h3>打开M版</h3>
	 * @param tokenPwd	token密码，通过接口requestGetTokenPasswordApp获得
	 * @param link	点击M版要跳转到的链接
	 * */
	private void openZjexWap(String tokenPwd,String link) {
		// Account parameters are added only when custid is present and tokenPwd is not empty. For
		// example, with link "a b" and no token the URL is ZJEX_WAP_ROOT + "?link=a+b" and nothing
		// more.
		String custid = CommonUtil.getCustid();
		String wapStr = SdkUtil.ZJEX_WAP_ROOT + "?link=" + URLEncoder.encode(link == null ? "" : link);
		if (!CommonUtil.isEmptyCustid(custid) && !StringUtil.isNullOrEmpty(tokenPwd)) {
			wapStr += "&custid=" + custid + "&code=" + tokenPwd + "&username=" + URLEncoder.encode(CommonUtil.getUsername());
		}
		
		//新开页面，下载M版
		Intent it = new Intent(mContext, SimpleWebviewActivity.class);
		// Two activities start in order: the in-app download page first, then the system VIEW
		// intent on top of it for the M版 URL.
		it.putExtra("url", SdkUtil.WAP_ROOT+"zjexAppDownload.do");
		mContext.startActivity(it);
		
		//打开M版
		Intent intent = new Intent();
		// An implicit VIEW intent with the URL as data lets the system choose the app that opens
		// it.
		intent.setAction("android.intent.action.VIEW");
		Uri destUri = Uri.parse(wapStr);
		intent.setData(destUri);
		mContext.startActivity(intent);
	}
    
    /**
     * When both arguments are null or empty, nothing happens. A non-empty projectId picks a branch
     * by its parsed value. Otherwise detailUrl opens externally only if it passes isValideURL.
     */
    public void onClick(String projectId, String detailUrl) {

        if (StringUtil.isNullOrEmpty(projectId) && StringUtil.isNullOrEmpty(detailUrl)) return;

        // Refreshed on each tap so that the live-stream URL below carries the current customer id.
        custId = UserInfoMgr.getInstance(mContext).getCustID();

        if (!StringUtil.isNullOrEmpty(detailUrl)) {
            detailUrl = detailUrl.trim();
        }
        // Saved before branching so that the -114 path, whether finished now or in mHandler, uses
        // the same trimmed link.
        link = detailUrl;
        
        if (!StringUtil.isNullOrEmpty(projectId)) {
            int pid = NumberUtil.parseInt(projectId);
            // Any id of zero or more counts as a real product. For example, "12" gives 12 and
            // opens its detail page, or the login screen when no one is logged in.
            if (pid >= 0) {// 跳到产品详情页
                if (!CommonUtil.isLogin()) {
                    Bundle data = new Bundle();
                    data.putString("id", projectId);
                    data.putBoolean("is_trans", false);
                    // The target class name and the Bundle let the login flow continue to the
                    // product page once login succeeds.
                    CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.webview.ProductDetailActivity", data, null, null);
                    return;
                }

                CommonUtil.openProjectDetail(mContext, projectId, "");
                return;
            }
            // The negative values below are fixed action codes. A negative value that matches none
            // of them, or a code whose required detailUrl is empty, does nothing.
            if (pid == -102) {//去平台项目
                Intent in = new Intent(mContext, MainActivity.class);
                in.putExtra("page", "projectfragment");
                in.putExtra("whichTab", "project");
                mContext.startActivity(in);
            } else if (pid == -109) {//去转让项目
                Intent in = new Intent(mContext, MainActivity.class);
                in.putExtra("page", "projectfragment");
                in.putExtra("whichTab", "transfer");
                mContext.startActivity(in);
            } else if (pid == -110 && !StringUtil.isNullOrEmpty(detailUrl)) {//打开M版
                Intent intent = new Intent(mContext, SimpleWebviewActivity.class);
                intent.putExtra("url", detailUrl);
                mContext.startActivity(intent);
            } else if (pid == -105 && !StringUtil.isNullOrEmpty(detailUrl)){//去抽奖
                Intent intent = new Intent(mContext, LotteryActivity.class);
                intent.putExtra("url", detailUrl);
                mContext.startActivity(intent);
            } else if (pid == -106 && !StringUtil.isNullOrEmpty(detailUrl)){//去直播
				// When no one is logged in, login opens with no target, so the live page is not
				// opened afterwards.
				if (!CommonUtil.isLogin()) {
					CommonUtil.gotoLogin(mContext, null, null, null, null);
					return;
				}

				Intent intent = new Intent(mContext, QaWebviewActivity.class);
				String url = "";
				if (!StringUtil.isNullOrEmpty(detailUrl)) {
					if (detailUrl.contains("?")) {
						url = detailUrl + "&custid=" + custId;
					} else {
						url = detailUrl + "?custid=" + custId;
					}
				}
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			} else if (pid == -107 && !StringUtil.isNullOrEmpty(detailUrl)){//新闻详情
				if (!CommonUtil.isLogin()) {
					Bundle data = new Bundle();
					data.putString("detailUrl", detailUrl);
					CommonUtil.gotoLogin(mContext, NewsDetailActivity.class.getName(), data, null, null);
					return;
				}
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("detailUrl", detailUrl);
				mContext.startActivity(intent);
			
			} else if (pid == -108 && !StringUtil.isNullOrEmpty(detailUrl)){//消息详情
				if (!CommonUtil.isLogin()) {
					Bundle data = new Bundle();
					// For message detail, detailUrl carries a message id, sent as the "id" extra.
					data.putString("id", detailUrl);
					CommonUtil.gotoLogin(mContext, MsgDetailActivity.class.getName(), data, null, null);
					return;
				}
				Intent intent = new Intent(mContext, MsgDetailActivity.class);
				intent.putExtra("id", detailUrl);
				mContext.startActivity(intent);
				
			} else if (pid == -111) {//跳转商城首页
				MallUtil.gotoMallHome(mContext, true);
				
			} else if (pid == -112) {//跳转商城品种列表
				MallUtil.gotoProducts(mContext, false);
			} else if (pid == -113 && !StringUtil.isNullOrEmpty(detailUrl)) {//跳转商城商品详情
				MallUtil.gotoProductDetail(mContext, detailUrl, false);
				
			} else if (pid == -114) {//获取密码令牌，打开M版
				if (CommonUtil.isLogin()) {
					// The request is asynchronous, and the M版 opens later from mHandler with or
					// without a token.
					NetRequestMgr.requestGetTokenPasswordApp(mContext, mHandler, GET_TOKEN_PWD_SUCCESS, GET_TOKEN_PWD_FAIL);
				} else {
					// When no one is logged in, the M版 opens at once with no token, so no account
					// parameters are added.
					openZjexWap("", link);
				}
			} else if (pid == -115) {//跳转商城订单详情
				// Unlike the other codes that use detailUrl, this branch runs even when detailUrl
				// is empty.
				MallUtil.gotoOrderDetail(mContext, detailUrl, false);
			}
        } else if (!StringUtil.isNullOrEmpty(detailUrl) && StringUtil.isValideURL(detailUrl)) {//外链打开
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri destUri = Uri.parse(detailUrl);
			intent.setData(destUri);
			mContext.startActivity(intent);
		}
        
    }
}
