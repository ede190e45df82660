package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.ImagePicActivityTest.confirm;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 8: tags and special projects (WebPageActivity): the pages, the submit result, a visitor's buy sent to login. */
@RunWith(AppTestRunner.class)
public class WebPageActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static WebPageActivity page(String url) {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(WebPageActivity.class, new Intent(app, WebPageActivity.class).putExtra("url", url)).setup().get();
	}

	@Test
	public void tagPageSubmitGivesResultOne() throws Exception {
		Store.User u = MainActivityTest.user("webpage_tags", "13916000071");
		u.tags.add("稳健理财");
		logIn(u.name);
		// as the settings hub's toTagSetting starts it
		WebPageActivity tags = page(SdkUtil.WAP_ROOT + "user/tag/init.do?custid=" + u.custid);
		String html = served((WebView) tags.findViewById(R.id.wv_detail));
		assertTrue(html, html.contains("标签设置") && html.contains("我的标签：稳健理财"));
		tags.onSubmitSuccess("保存成功");
		assertEquals(WebPageActivity.RESULT_CODE_SUCCESS, shadowOf(tags).getResultCode());
	}

	@Test
	public void specialProjectsPageAndAVisitorsBuyGoesToLogin() throws Exception {
		CommonUtil.doLogout(app);
		// as the account tab's layout_special starts it
		WebPageActivity special = page(SdkUtil.WAP_ROOT + "/specialProject/init.do?custid=-1");
		String html = served((WebView) special.findViewById(R.id.wv_detail));
		assertTrue(html, html.contains("专项产品") && html.contains("1001：稳盈宝1号 年化6.5%"));
		special.turnToProjectDeal("1001", "", "");
		assertTrue(confirm().contains("请登录后，再进行操作"));
		started(LoginActivity.class);
	}
}
