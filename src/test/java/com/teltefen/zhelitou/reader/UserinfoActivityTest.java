/*
 * Checks the H5 account settings hub. hub() logs in, opens the hub from the account tab and builds
 * it from the started Intent. accountView() finds a view inside the account fragment. opens() runs
 * one bridge method and checks the class and request code of what it started. The main test
 * verifies the served page and that the activity itself is the androidClient JavaScript interface.
 * It then calls each bridge method and checks the extras passed, the CMBC binding page, the
 * customer number rule, the reload on return, and logout. The second test covers the login
 * redirect that comes back to the hub.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AddressWebviewActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BindIdentityActivity;
import com.teltefen.zhelitou.webview.CancelAccountPrepareActivity;
import com.teltefen.zhelitou.webview.ChangeBankCardActivity;
import com.teltefen.zhelitou.webview.ChangeBankCardApplyActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.teltefen.zhelitou.webview.OrgBindCapitalAcivity;
import com.teltefen.zhelitou.webview.OrgOpenApplyActivity;
import com.teltefen.zhelitou.webview.SelectBankActivity;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.teltefen.zhelitou.webview.WechatConfigActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The account settings hub (H5) from the account tab; each row's bridge opens its screen, a return reloads the page. */
@RunWith(AppTestRunner.class)
public class UserinfoActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The settings hub as the account tab opens it, for a logged-in user. */
	public static UserinfoActivity hub(Store.User u) {
		logIn(u.name);
		// The layout_msg row on the account tab opens the hub. started() then yields the Intent
		// the hub is built from.
		accountView(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.layout_msg).performClick();
		return Robolectric.buildActivity(UserinfoActivity.class, started(UserinfoActivity.class)).setup().get();
	}

	/** A view of the account tab (the home tab holds views with the same ids), the tab shown. */
	public static View accountView(MainActivity main, int id) {
		tab(main, R.id.rbtn_account);
		// Cleared after the tab switch so started() sees only what the following click launches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Searching inside AccountFragment's own view avoids matching the home tab's view with
			// the same id.
			if (f instanceof AccountFragment) return f.getView().findViewById(id);
		}
		throw new AssertionError("no account tab");
	}

	/** What the bridge call started from the hub: its Intent, checked against the class and request code. */
	static Intent opens(Activity from, Runnable bridge, Class<? extends Activity> cls, int requestCode) {
		bridge.run();
		// Read once without waiting, so the bridge method must start its screen synchronously.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		assertEquals(cls.getSimpleName(), requestCode, next.requestCode);
		return next.intent;
	}

	@Test
	public void hubPageRowsOpenTheirScreensAndReturnsReload() throws Exception {
		Store.User u = MainActivityTest.user("hub_rows", "13916000001");
		TestBackend.get().store.openAccount(u, "李四", "330102199001011235", "1001", "6222000000000002");
		UserinfoActivity hub = hub(u);
		WebView web = hub.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("账户设置") && page.contains("用户名：hub_rows") && page.contains("银行卡：示例银行 6222000000000002"));
		// The page calls the bridge methods under the name androidClient, and the hub itself
		// answers them.
		assertSame(hub, shadowOf(web).getJavascriptInterface("androidClient"));
		// Read before the calls so that the invitor url can be checked against this token.
		String tk = TokenUtil.getKOAuthAccessToken(app);

		opens(hub, hub::toEditHead, HeadSetActivity.class, 1052);
		Intent invitor = opens(hub, hub::toFillInvitor, SimpleWebviewActivity.class, 1054);
		assertEquals(SdkUtil.WAP_ROOT + "fillInvitor.do?custid=" + u.custid + "&tk=" + tk, invitor.getStringExtra("url"));
		assertEquals("补填推荐人", invitor.getStringExtra("title"));
		// Identity binding opens the picture step with isNext set.
		assertTrue(opens(hub, hub::toPersonBindIdenty, ImagePicActivity.class, 3).getBooleanExtra("isNext", false));
		opens(hub, hub::toInstitutionalOpenAccount, OrgOpenApplyActivity.class, 5);
		opens(hub, hub::toInstitutionalBindAccount, OrgBindCapitalAcivity.class, 0);
		opens(hub, hub::toPersonBindCard, BindIdentityActivity.class, 0);
		// Institutional card binding passes userType 1 to the bank picker.
		assertEquals("1", opens(hub, hub::institutionalBindCard, SelectBankActivity.class, -1).getStringExtra("userType"));
		// The arguments are card number, capital account, bank code, channel and sign status, and
		// they come out as the same-named extras.
		Intent unbind = opens(hub, () -> hub.toUnBindCard("6222000000000002", u.capitalaccount, "1001", "01", "2"), CancelbankActivity.class, 4);
		assertEquals(u.capitalaccount, unbind.getStringExtra("capitalaccount"));
		assertEquals("6222000000000002|1001|01|2", unbind.getStringExtra("bankaccount") + "|" + unbind.getStringExtra("bankcode") + "|"
				+ unbind.getStringExtra("channelno") + "|" + unbind.getStringExtra("signstatus"));
		opens(hub, hub::toChangeCardApply, ChangeBankCardApplyActivity.class, -1);
		opens(hub, hub::toChangeCard, ChangeBankCardActivity.class, -1);
		Intent survey = opens(hub, hub::toSurvery, SurveyActivity.class, 65019);
		opens(hub, hub::toApplyTransactionRights, AuditActivity.class, 65003);
		opens(hub, hub::toPwdManage, PasswordManagerActivity.class, -1);
		assertEquals(SdkUtil.WAP_ROOT + "user/tag/init.do?custid=" + u.custid, opens(hub, hub::toTagSetting, WebPageActivity.class, 65029).getStringExtra("url"));
		Intent address = opens(hub, hub::toAddressManage, AddressWebviewActivity.class, -1);
		assertEquals(SdkUtil.WAP_ROOT + "user/address.do", address.getStringExtra("url"));
		assertEquals("地址管理", address.getStringExtra("title"));
		opens(hub, hub::toWechatNotify, WechatConfigActivity.class, 1053);
		opens(hub, hub::toCancelAccount, CancelAccountPrepareActivity.class, -1);

		// CMBC: kingdom.kifp.get_cmbc_create_account gives the bank's page and its order
		u.bankcode = "9001";
		hub.toCmcYzdBind();
		Intent cmbc = started(CmbcWebViewActivity.class);
		assertEquals("民生市场通绑卡", cmbc.getStringExtra("title"));
		// The pattern allows any port, context token and numeric secuNo. Only the host, path and
		// transCode OPEN are fixed.
		assertTrue(cmbc.getStringExtra("url"), cmbc.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/cmbc/gateway\\.do\\?context=\\w+&secuNo=\\d+&transCode=OPEN"));

		// a stored customer number stays; the page's one is taken only when none is stored
		hub.toSynCustomerno("77777");
		// The customer number stored at login stays, so the page's 77777 is ignored.
		assertEquals(u.customerno, UserInfoMgr.getInstance(app).getCustNo());

		// a return reloads the page (a new encrypted query each time); the avatar's return only sets the new icon
		String before = shadowOf(web).getLastLoadedUrl();
		// Even a cancelled result triggers a reload, and the url differs because the query is
		// encrypted anew.
		shadowOf(hub).receiveResult(survey, Activity.RESULT_CANCELED, null);
		// The reload is posted, so the main looper is idled before the urls are compared.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotEquals(before, shadowOf(web).getLastLoadedUrl());
		assertTrue(served(web).contains("用户名：hub_rows"));
		hub.toEditHead();
		Intent head = shadowOf(hub).getNextStartedActivityForResult().intent;
		// The icon saved before the result is the one the return passes to setHeadImg, with no
		// page reload.
		UserInfoMgr.getInstance(app).saveHeadIcon(SdkUtil.FILESERVERURL + "/abc");
		shadowOf(hub).receiveResult(head, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:setHeadImg('" + SdkUtil.FILESERVERURL + "/abc')", shadowOf(web).getLastLoadedUrl());

		// logout clears the session and leaves for the login screen
		opens(hub, hub::toLogout, LoginActivity.class, -1);
		assertTrue(hub.isFinishing());
		// A custid of -1 marks the logged-out state.
		assertEquals("-1", UserInfoMgr.getInstance(app).getCustID());
	}

	@Test
	public void gotoLoginClosesScreensAndReturnsHere() {
		UserinfoActivity hub = hub(MainActivityTest.user("hub_login", "13916000002"));
		// The login Intent names the hub in return_activity_class, so login sends the user back
		// here.
		hub.gotoLogin();
		assertTrue(hub.isFinishing());
		assertEquals(UserinfoActivity.class.getName(), started(LoginActivity.class).getStringExtra("return_activity_class"));
	}
}
