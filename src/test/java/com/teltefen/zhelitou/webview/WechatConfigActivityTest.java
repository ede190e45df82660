package com.teltefen.zhelitou.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.wxapi.WXEntryActivity;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** WeChat notifications: the page's bindWechat authorises in WeChat, WXEntryActivity broadcasts the code, kifp.add_wechat_bind_app binds it. */
public class WechatConfigActivityTest extends AppTest {
	/**
	 * Registers and logs in the user, then checks the page starts unbound.
	 */
	private WechatConfigActivity open(String name, String mobile) throws Exception {
		backend.addUser(name, mobile, "pass1234");
		MainActivityTest.logIn(name);
		WechatConfigActivity a = Robolectric.buildActivity(WechatConfigActivity.class).setup().get();
		String page = MainActivityTest.served(a.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("微信通知服务") && page.contains("未绑定微信") && page.contains("当前用户：" + name));
		return a;
	}

	private static WechatConfigActivity bridge(WechatConfigActivity a) {
		return (WechatConfigActivity) shadowOf((WebView) a.findViewById(R.id.wv_detail)).getJavascriptInterface("androidClient");
	}

	@Test
	public void withoutWechatInstalledTheTipShows() throws Exception {
		WechatConfigActivity a = open("wechat_none", "13914200001");
		bridge(a).bindWechat();
		// With no WeChat package installed, bindWechat shows this tip instead of starting
		// authorisation.
		Screen.dialog("您未安装微信或者微信版本过低");
	}

	@Test
	public void theAuthorisedCodeBindsWechatAndThePageShowsIt() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package under this name is enough for the installed check to pass.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		WechatConfigActivity a = open("wechat_bind", "13914200002");
		// Cleared so started() finds the authorisation Intent and not the activity's own launch.
		shadowOf(app).clearNextStartedActivities();
		bridge(a).bindWechat();
		Intent auth = MainActivityTest.started(WXEntryActivity.class);
		// WXEntryActivity finishes during creation once it has broadcast the code.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, auth).create().get().isFinishing());
		Screen.dialog("绑定成功").findViewById(R.id.bt_OK).performClick();
		Store.User u = backend.store.userByName("wechat_bind");
		assertTrue(u.wechat.length() > 2);
		assertTrue(MainActivityTest.served(a.findViewById(R.id.wv_detail)).contains("已绑定微信"));
		// The last broadcast must carry the wechatconfig action.
		assertEquals("com.zhelitou.wechatconfig", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}
}
