package com.teltefen.zhelitou.webview;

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
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.BondlistInvestActivity;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Tags, special projects and invite records (WebPageActivity): the pages, the submit result, the buy through the suitability gate. */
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
		// Submitting returns RESULT_CODE_SUCCESS to whichever screen started the tag page.
		assertEquals(WebPageActivity.RESULT_CODE_SUCCESS, shadowOf(tags).getResultCode());
	}

	@Test
	public void specialProjectBuyPassesTheSuitabilityGate() throws Exception {
		Store.User u = MainActivityTest.user("webpage_special", "13916000072");
		TestBackend.get().store.openAccount(u, "吴十", "330102199001011240", "1001", "6222000000000007");
		// Together with the opened account, this lets the buy through the suitability gate.
		u.risktest = "1";
		logIn(u.name);
		WebPageActivity special = page(SdkUtil.WAP_ROOT + "/specialProject/init.do?custid=" + u.custid);
		special.turnToProjectDeal("1001", "", "");
		ShadowActivity.IntentForResult[] buy = {null};
		// The buy is not started synchronously, so the test polls for it.
		assertTrue(Screen.waitFor(() -> (buy[0] = shadowOf(special).getNextStartedActivityForResult()) != null));
		assertEquals(BondlistInvestActivity.class.getName(), buy[0].intent.getComponent().getClassName());
		// Joined into one string so a failure shows the id, type and request code together.
		assertEquals("1001|specail|65026", buy[0].intent.getStringExtra("bondlist_id") + "|" + buy[0].intent.getStringExtra("type") + "|" + buy[0].requestCode);
	}

	@Test
	public void inviteRecordsListTheInvitedUsers() throws Exception {
		Store.User u = MainActivityTest.user("webpage_inviter", "13916000073");
		// The invited user's invitor is the inviter's custid; that link is what puts them in the
		// records.
		MainActivityTest.user("webpage_invited", "13916000074").invitor = u.custid;
		logIn(u.name);
		// as the invite page's gotoInviteRecord starts it
		String html = served((WebView) page(SdkUtil.WAP_ROOT + "user/invite_records.do?custid=" + u.custid).findViewById(R.id.wv_detail));
		assertTrue(html, html.contains("邀请记录") && html.contains("webpage_invited"));
	}

	@Test
	public void specialProjectsPageAndAVisitorsBuyGoesToLogin() throws Exception {
		// Logged out, the page is served to a visitor with custid -1.
		CommonUtil.doLogout(app);
		// as the account tab's layout_special starts it
		WebPageActivity special = page(SdkUtil.WAP_ROOT + "/specialProject/init.do?custid=-1");
		String html = served((WebView) special.findViewById(R.id.wv_detail));
		// Visitors still see the product list.
		assertTrue(html, html.contains("专项产品") && html.contains("1001：稳盈宝1号 年化6.5%"));
		special.turnToProjectDeal("1001", "", "");
		// A visitor's buy stops at a login prompt, and OK leads to LoginActivity.
		Screen.dialog("请登录后，再进行操作").findViewById(R.id.bt_OK).performClick();
		started(LoginActivity.class);
	}
}
