/*
 * Drives MainActivity under Robolectric against TestBackend. Each test creates users with fixed
 * balances, logs them in through the app's own LoginTask, and then builds and clicks the screen.
 * Robolectric's WebView fetches nothing, so served re-requests the last loaded URL over HTTP with
 * the WebView's cookie to see what the page would show. started consumes the app's queue of
 * started activities, which is why tests clear that queue before the action whose launch they
 * check. The other test classes also import logIn and started from here.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The four tabs of MainActivity, login gating of products/account, Back twice exits. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

	/** A user of the stand-in with money on the account: 1500 usable, 200 frozen, 12.50 yesterday. */
	public static Store.User user(String name, String mobile) {
		Store.User u = TestBackend.get().addUser(name, mobile, "pass1234");
		// The account tab shows ky + tb as the total, so 1500 + 200 gives 1700.00, and interest
		// 12.5 is shown as 12.50.
		u.ky = 1500;
		u.tb = 200;
		u.interest = 12.5;
		return u;
	}

	/** Logs in the way LoginActivity does: LoginTask gets the user token from the stand-in and stores the session. */
	/** Logs a stand-in user (password pass1234) in through the app's own LoginTask. */
	public static void logIn(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the handler lambda record the message code; 0 means no message
		// has arrived yet.
		int[] what = {0};
		// Returning true marks each message as handled, so only its what code is kept.
		Handler handler = new Handler(Looper.getMainLooper(), m -> {
			what[0] = m.what;
			return true;
		});
		new LoginTask(app, LoginActivity.LOGIN_TYPE_PASSWORD, name, "pass1234", false, null, null, null, false, 1, 2, false)
				.execute(handler);
		assertTrue(Screen.waitFor(() -> what[0] != 0));
		// Code 1 counts as a successful login; any other code fails here at once instead of
		// leaving the later steps logged out.
		assertEquals(1, what[0]);
	}

	/** The page the stand-in serves for a URL the WebView was given (Robolectric's WebView loads nothing itself). */
	public static String served(WebView webView) throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		// Only pages under the app's web root are fetched; the URL itself is the assertion
		// message.
		assertTrue(url, url.startsWith(SdkUtil.WAP_ROOT));
		URLConnection page = new URL(url).openConnection();
		// the token cookie the screen set for its page, as the WebView sends it
		if (CookieManager.getInstance().getCookie(url) != null) page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		try (InputStream in = page.getInputStream()) {
			// The whole body is decoded as UTF-8 so that the Chinese markers in the page can be
			// matched.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The screen's object that the page's JavaScript reaches as androidClient. */
	@SuppressWarnings("unchecked")
	public static <T> T bridge(WebView webView) {
		// The cast is unchecked: the caller picks T, and a wrong type only fails where the result
		// is used.
		return (T) shadowOf(webView).getJavascriptInterface("androidClient");
	}

	/** The next Activity of that class the app started (others, e.g. a lock screen, are passed over). */
	public static Intent started(Class<? extends Activity> cls) {
		Intent[] found = {null};
		Screen.waitFor(() -> {
			// Pulls intents until one matches or the queue runs dry; every intent of another class
			// is removed for good, so a later call cannot find it.
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
			}
			// Returning false makes waitFor poll again, so launches made by background work are
			// still picked up.
			return found[0] != null;
		});
		// Fails with the class name when nothing matching was started within the wait.
		assertNotNull("started " + cls.getSimpleName(), found[0]);
		return found[0];
	}

	public static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as the fragment switch,
		// before the caller reads any views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedInUserSeesBadgeProductsAndAccountTotals() throws Exception {
		Store.User u = user("tabs_main_in", "13910000001");
		logIn(u.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// home: message badge from kingdom.kifp.get_count_newmsg_by_custid (the welcome message is unread)
		TextView badge = main.findViewById(R.id.tv_msg_count);
		// The badge is filled by an asynchronous count request, so the test polls for it to become
		// visible before reading its text.
		assertTrue(Screen.waitFor(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals("1", badge.getText().toString());
		String home = served(main.findViewById(R.id.webView));
		// The custid in the served home page shows that the logged-in session reached the web
		// page.
		assertTrue(home, home.contains("首页推荐") && home.contains("custid = " + u.custid));

		// products: the list page with the user's token
		tab(main, R.id.rbtn_project);
		String products = served(main.findViewById(R.id.wv_detail));
		assertTrue(products, products.contains("产品列表") && products.contains("当前用户：" + u.name));

		// account: totals from kifp.get_account_general_info, the eye masks them
		tab(main, R.id.rbtn_account);
		TextView total = main.findViewById(R.id.tx_total_capital);
		// 1700.00 is 1500 usable plus 200 frozen, with two decimals; the wait covers the
		// asynchronous account request.
		assertTrue(Screen.waitFor(() -> "1700.00".equals(total.getText().toString())));
		assertEquals("12.50", text(main, R.id.tx_day_profit));
		assertEquals("1500.00", text(main, R.id.tx_canuse_capital));
		assertEquals("200.00", text(main, R.id.tx_frozen_capital));
		main.findViewById(R.id.img_eye).performClick();
		// The first click on the eye masks the total as five stars, and the second click restores
		// the figure.
		assertEquals("*****", total.getText().toString());
		main.findViewById(R.id.img_eye).performClick();
		assertEquals("1700.00", total.getText().toString());

		// more
		tab(main, R.id.rbtn_more);
		// Screen.texts gathers the texts under the decor view; the account heading must be gone,
		// which shows the more tab replaced the account fragment.
		List<String> shown = Screen.texts(main.getWindow().getDecorView());
		assertTrue(shown.contains("V3.14.17"));
		assertFalse(shown.contains("总资产（元）"));
	}

	@Test
	public void loggedOutUserIsSentToLoginAndComesBackToTheTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Drops any session left by earlier tests so that the products and account tabs are gated.
		CommonUtil.doLogout(app);
		Store.User u = user("tabs_main_out", "13910000002");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Clears the launches made during setup so that started finds the login launched by the
		// tab click.
		shadowOf(app).clearNextStartedActivities();

		tab(main, R.id.rbtn_project);
		// products keeps the first login intent; its return extras are replayed at the end of the
		// test.
		Intent products = started(LoginActivity.class), login = products;
		assertEquals(MainActivity.class.getName(), login.getStringExtra("return_activity_class"));
		assertEquals("projectfragment", login.getBundleExtra("return_activity_extra").getString("page"));
		// The gated tab is not selected: the home tab stays checked while the user is sent to log
		// in.
		assertTrue(((RadioButton) main.findViewById(R.id.rbtn_recommend)).isChecked());

		tab(main, R.id.rbtn_account);
		login = started(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), login.getStringExtra("return_activity_class"));
		assertEquals("mefragment", login.getBundleExtra("return_activity_extra").getString("page"));
		assertTrue(((RadioButton) main.findViewById(R.id.rbtn_recommend)).isChecked());

		// log in on the login screen; the "bind a card" tip is declined and the screen returns to MainActivity
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) screen.findViewById(R.id.et_username)).setText(u.name);
		((TextView) screen.findViewById(R.id.et_password)).setText("pass1234");
		screen.findViewById(R.id.btn_login).performClick();
		// The dialog with bt_Cancel only appears after the asynchronous login returns, so the test
		// polls until it is shown.
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_Cancel) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_Cancel).performClick();
		Intent back = started(MainActivity.class);
		assertTrue(screen.isFinishing());

		// MainActivity is singleTask: the intent reaches the running instance through onNewIntent
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// newIntent hands the return intent to the same instance, which must read the page extra,
		// select the account tab and load the totals.
		controller.newIntent(back);
		assertTrue(((RadioButton) main.findViewById(R.id.rbtn_account)).isChecked());
		assertTrue(Screen.waitFor(() -> "1700.00".equals(text(main, R.id.tx_total_capital))));

		// the products return (what LoginActivity starts with that extra) opens the list with the user's token
		controller.newIntent(new Intent(app, MainActivity.class).putExtras(products.getBundleExtra("return_activity_extra")));
		assertTrue(((RadioButton) main.findViewById(R.id.rbtn_project)).isChecked());
		// The list page now carries the user's name, so the session reached the products WebView.
		assertTrue(served(main.findViewById(R.id.wv_detail)).contains("当前用户：" + u.name));
	}

	@Test
	public void accountEntriesAndTotalsAfterAWithdrawal() throws Exception {
		Store.User u = user("tabs_main_acct", "13910000003");
		// An opened account with a bound card is needed for the withdrawal below.
		TestBackend.get().store.openAccount(u, "张三", "330102199001011234", "1001", "6222000000000001");
		logIn(u.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.rbtn_account);
		// The wait also requires the protocol entry to be visible, because it is clicked further
		// down.
		assertTrue(Screen.waitFor(() -> "1700.00".equals(text(main, R.id.tx_total_capital))
				&& main.findViewById(R.id.layout_protocol).getVisibility() == View.VISIBLE));
		// Clears the launches from setup and from the tab switch, so each started call below
		// matches the click just made.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		main.findViewById(R.id.layout_myprojects).performClick();
		started(MyProjectActivity.class);
		main.findViewById(R.id.layout_mytransations).performClick();
		started(MyBusinessActivity.class);
		main.findViewById(R.id.layout_mygolds).performClick();
		started(MyGoldCoinActivity.class);
		main.findViewById(R.id.layout_protocol).performClick();
		started(MyPortocolActivity.class);
		main.findViewById(R.id.layout_special).performClick();
		// The special-project page gets the user's custid as a query parameter.
		assertEquals(SdkUtil.WAP_ROOT + "/specialProject/init.do?custid=" + u.custid,
				started(com.teltefen.zhelitou.webview.WebPageActivity.class).getStringExtra("url"));

		// withdraw with the eye closed: the bound card lets AmounttoActivity open; coming back with result 1
		// reloads the totals from kingdom.kifp.get_accountinfo, still masked
		main.findViewById(R.id.img_eye).performClick();
		main.findViewById(R.id.tx_kiting).performClick();
		Intent withdraw = started(AmounttoActivity.class);
		// Usable funds change in the backend before the result comes back, so the reload must show
		// new figures: 1000 + 200 gives a total of 1200.00.
		u.ky = 1000;
		// Result code 1 is the one that triggers the reload, and a LoadingDialog shows while it
		// runs.
		shadowOf(main).receiveResult(withdraw, 1, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		assertTrue(Screen.waitFor(() -> !loading.isShowing()));
		// The total is still masked after the reload, so the eye state survives a refresh of the
		// figures.
		assertEquals("*****", text(main, R.id.tx_total_capital));
		main.findViewById(R.id.img_eye).performClick();
		assertEquals("1200.00", text(main, R.id.tx_total_capital));
		assertEquals("1000.00", text(main, R.id.tx_canuse_capital));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The pid is read first, because the exit kills the process and ShadowProcess records it
		// under this id.
		int pid = android.os.Process.myPid();

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first press only warns with a toast; the activity keeps running.
		assertFalse(main.isFinishing());
		// a second press after the 2 s window only warns again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowProcess.wasKilled(pid) || main.isFinishing());

		// This press comes within 2 s of the second one, which restarted the window, so the app
		// finishes and kills its own process.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	/** The home page's banners and the splash tap go through BannerOnClickListener. */
	@Test
	public void bannersAndTheSplashTapOpenTheirScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starts logged out, so that banners needing a session send the user to login.
		CommonUtil.doLogout(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home WebView's androidClient is the RecommendFragment itself, so the test calls its
		// banner method directly, as the page script would.
		com.teltefen.zhelitou.webview.RecommendFragment home = (com.teltefen.zhelitou.webview.RecommendFragment)
				shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("androidClient");
		shadowOf(app).clearNextStartedActivities();
		// logged out: a banner asks for login, but the M site (-114) opens without it
		home.androidBannerAction("-102", "", "banner");
		started(LoginActivity.class);
		home.androidBannerAction("-114", "http://127.0.0.1/m/item.html", "banner");
		// The VIEW intent for the M site is started before the download page, so
		// getNextStartedActivity takes it without skipping anything.
		Intent site = shadowOf(app).getNextStartedActivity();
		// The link is URL-encoded into the link parameter of ZJEX_WAP_ROOT.
		assertEquals(SdkUtil.ZJEX_WAP_ROOT + "?link=" + java.net.URLEncoder.encode("http://127.0.0.1/m/item.html", "UTF-8"), site.getDataString());
		assertEquals(SdkUtil.WAP_ROOT + "zjexAppDownload.do", started(com.teltefen.zhelitou.webview.SimpleWebviewActivity.class).getStringExtra("url"));

		Store.User u = user("banner_user", "13930000020");
		TestBackend.get().store.openAccount(u, "赵六", "330102199001011237", "1001", "6222000000000004");
		logIn(u.name);
		// Logged in with an opened account, a code such as 1001 is passed on as the product id.
		home.androidBannerAction("1001", "", "banner");
		assertEquals("1001", started(com.teltefen.zhelitou.webview.ProductDetailActivity.class).getStringExtra("id"));
		home.androidBannerAction("-102", "", "banner");
		// -102 and -109 restart MainActivity with the tab to show in whichTab.
		assertEquals("project", started(MainActivity.class).getStringExtra("whichTab"));
		home.androidBannerAction("-109", "", "banner");
		assertEquals("transfer", started(MainActivity.class).getStringExtra("whichTab"));
		String url = "http://127.0.0.1/page.html";
		home.androidBannerAction("-110", url, "banner");
		assertEquals(url, started(com.teltefen.zhelitou.webview.SimpleWebviewActivity.class).getStringExtra("url"));
		home.androidBannerAction("-105", url, "banner");
		assertEquals(url, started(com.teltefen.zhelitou.webview.LotteryActivity.class).getStringExtra("url"));
		home.androidBannerAction("-106", url, "banner");
		// -106 appends the user's custid to the link.
		assertEquals(url + "?custid=" + u.custid, started(com.teltefen.zhelitou.webview.QaWebviewActivity.class).getStringExtra("url"));
		home.androidBannerAction("-107", url, "banner");
		assertEquals(url, started(com.teltefen.zhelitou.webview.NewsDetailActivity.class).getStringExtra("detailUrl"));
		home.androidBannerAction("-108", "12", "banner");
		assertEquals("12", started(com.teltefen.zhelitou.webview.MsgDetailActivity.class).getStringExtra("id"));
		home.androidBannerAction("-111", "", "banner");
		// The mall codes -111, -112, -113 and -115 build URLs under WAP_ROOT; -113 and -115 insert
		// the link argument as id or orderid.
		assertEquals(SdkUtil.WAP_ROOT + "mall/index.do", started(com.teltefen.zhelitou.webview.MallCommonWebviewActivity.class).getStringExtra("url"));
		home.androidBannerAction("-112", "", "banner");
		assertEquals(SdkUtil.WAP_ROOT + "mall/products.do", started(com.teltefen.zhelitou.webview.MallCommonWebviewActivity.class).getStringExtra("url"));
		home.androidBannerAction("-113", "501", "banner");
		assertEquals(SdkUtil.WAP_ROOT + "mall/product_detail.do?id=501", started(com.teltefen.zhelitou.webview.MallCommonWebviewActivity.class).getStringExtra("url"));
		home.androidBannerAction("-115", "66", "banner");
		assertEquals(SdkUtil.WAP_ROOT + "mall/order/detail.do?orderid=66", started(com.teltefen.zhelitou.webview.MallCommonWebviewActivity.class).getStringExtra("url"));
		home.androidBannerAction("", url, "banner");
		// An empty code opens the link itself as a plain data intent.
		assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
		// logged in, the M site gets a one-time code for the user
		home.androidBannerAction("-114", url, "banner");
		// When logged in, the M-site link waits on a one-time code request, so the test peeks
		// until a VIEW intent is at the head of the queue instead of taking the next intent
		// blindly.
		assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction())));
		// The data ends with the custid, an eight-character code of word characters and the user
		// name, appended after the link.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().matches(".*&custid=" + u.custid + "&code=\\w{8}&username=banner_user"));

		// the splash image's tap reaches the same routes
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("splash_click_projectId", "-105").putExtra("splash_click_link", url)).setup();
		assertEquals(url, started(com.teltefen.zhelitou.webview.LotteryActivity.class).getStringExtra("url"));
		// a -114 tap without a link opens the M site's root
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("splash_click_projectId", "-114")).setup();
		assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction())));
		// Without a link the link parameter is empty, and the custid follows right after it.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(SdkUtil.ZJEX_WAP_ROOT + "?link=&custid=" + u.custid));
	}

	/** The init-page popup of the home and account tabs and its page's bridges. */
	@Test
	public void initPagePopupShowsItsPageAndItsBridgesCloseIt() throws Exception {
		Store.User u = user("init_popup", "13930000021");
		TestBackend.get().store.openAccount(u, "钱七", "330102199001011238", "1001", "6222000000000005");
		// initPage names the page the backend asks the app to show in a popup after login.
		u.initPage = "/activity/risk_notice.do";
		logIn(u.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The popup appears after an asynchronous request, so the test polls until the latest
		// dialog is a WebviewDailog.
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.teltefen.library.view.WebviewDailog));
		Dialog popup = ShadowDialog.getLatestDialog();
		WebView page = popup.findViewById(R.id.webview_content);
		String html = served(page);
		// The served page must echo the path, the customer number, the android client flag and the
		// user's name.
		assertTrue(html, html.contains("/activity/risk_notice.do") && html.contains("customerno = " + u.customerno)
				&& html.contains("client = android") && html.contains("当前用户：" + u.name));

		// The popup's Builder is the object registered as androidClient, so its bridge methods are
		// called directly.
		com.teltefen.library.view.WebviewDailog.Builder client = (com.teltefen.library.view.WebviewDailog.Builder) shadowOf(page).getJavascriptInterface("androidClient");
		client.setNativeTitle("风险提示");
		assertEquals("风险提示", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		client.alertMessage("请阅读完整内容", "知道了");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(Screen.texts(alert.getWindow().getDecorView()).containsAll(List.of("请阅读完整内容", "知道了")));
		// The alert is dismissed so that the latest dialog after submitSuccess is the result
		// message.
		alert.dismiss();
		// submitted: the popup closes, its message shows, OK reloads the home page
		client.submitSuccess("提交成功");
		assertFalse(popup.isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(Screen.texts(done.getWindow().getDecorView()).contains("提交成功"));
		WebView homePage = main.findViewById(R.id.webView);
		// Blanking the home WebView first means a URL under WAP_ROOT can only come from the reload
		// that OK triggers.
		homePage.loadUrl("about:blank");
		done.findViewById(R.id.bt_OK).performClick();
		assertTrue(Screen.waitFor(() -> shadowOf(homePage).getLastLoadedUrl().startsWith(SdkUtil.WAP_ROOT)));

		// the account tab asks too; the page closes it itself
		tab(main, R.id.rbtn_account);
		// The extra check against popup makes sure this is a new popup opened by the account tab,
		// not the one already closed.
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.teltefen.library.view.WebviewDailog && ShadowDialog.getLatestDialog() != popup));
		Dialog again = ShadowDialog.getLatestDialog();
		((com.teltefen.library.view.WebviewDailog.Builder) shadowOf((WebView) again.findViewById(R.id.webview_content)).getJavascriptInterface("androidClient")).closeDialog();
		assertFalse(again.isShowing());
	}
}
