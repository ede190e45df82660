/*
 * Drives the app's QR scan handling against the test backend. A logged-in home screen is built,
 * and a scanned text is fed either through the menu's capture screen result or straight into a
 * ScanHelper. Each check asserts which activity or browser Intent follows. home prepares the user,
 * account and login, then clears earlier starts so each later started() or viewed() check sees
 * only what the scan caused. qr builds addresses on the backend host; the test expects these to
 * open without a prompt, while an address on another host goes through a confirm dialog.
 */
package com.teltefen.zhelitou.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvavio.util.CommonUtil;
import com.teltefen.event.ScanHelper;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.RegisterActivity;
import com.teltefen.zhelitou.reader.ScanLoginActivity;
import com.zhelitou.backend.Store;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** QR scan from the home menu: the capture screen's text goes to kifp.process_app_scan_result and each zltCode opens its screen. */
public class RecommendFragmentTest extends AppTest {
	private String qr(String page) {
		return backend.baseUrl() + "/wap/" + page;
	}

	/** The address of the next ACTION_VIEW (the browser) the app started. */
	private String viewed() {
		// A one-element array lets the lambda below keep the Intent it polls, since a lambda may
		// only capture effectively final locals.
		Intent[] i = {null};
		// getNextStartedActivity removes each start it returns, so a pending start with another
		// action is dropped while the poll keeps looking for ACTION_VIEW.
		assertTrue("browser opened", Screen.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(i[0].getAction())));
		return i[0].getDataString();
	}

	/**
	 * Adds a user with the fixed password and an opened account, logs in as them and builds
	 * MainActivity through setup().
	 */
	private MainActivity home(String name, String mobile) {
		Store.User u = backend.addUser(name, mobile, "pass1234");
		backend.store.openAccount(u, "陈三", "330102199001011234", "1001", "6222000000000011");
		MainActivityTest.logIn(name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the starts made while MainActivity set up, so the first started() in a test sees
		// the scan's target.
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	@Test
	public void theMenuScanOpensTheScannedProject() {
		MainActivity main = home("scan_menu", "13914000001");
		main.findViewById(R.id.img_menu).performClick();
		// The menu opens a popup whose scan entry starts CaptureActivity for a result, which is
		// recorded on MainActivity's shadow.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Queued before create(), since the capture screen must already hold this text in its
		// result Intent when it is read below.
		CaptureActivity.setNextResult(qr("projectDetail.do?id=1002"));
		ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).create();
		// Returns the capture screen's result to MainActivity as RESULT_OK; the id 1002 from the
		// scanned query must arrive as ProductDetailActivity's id extra.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
		Intent detail = MainActivityTest.started(ProductDetailActivity.class);
		assertEquals("1002", detail.getStringExtra("id"));
	}

	@Test
	public void eachCodeOfTheStandInOpensItsScreen() {
		MainActivity main = home("scan_routes", "13914000002");
		// A second user with an account; its custid builds the org/face.do route, and its
		// certificate number is what FacePrepareActivity must receive.
		Store.User org = backend.addUser("scan_org", "13914000003", "pass1234");
		backend.store.openAccount(org, "机构经办人", "11010519491231002X", "1001", "6222000000000012");
		// A fresh scan-login token, reused at the end to check the logged-out case.
		String login = backend.newScanLogin();
		// Each row holds the path under /wap/, the expected activity, the extra to check (null
		// skips it) and its expected value; the mall row expects the address rebuilt on
		// SdkUtil.WAP_ROOT, not on the backend's base URL.
		Object[][] routes = {
				{"user/register.do?u=scan_inviter", RegisterActivity.class, "investor", "scan_inviter"},
				{"user/register_fast.do?u=scan_inviter", RegisterFastActivity.class, "investor", "scan_inviter"},
				{"scanLogin.do?loginToken=" + login, ScanLoginActivity.class, "loginToken", login},
				{"wechat/manager.do", WechatConfigActivity.class, null, null},
				{"mall/product_detail.do?id=P01", MallCommonWebviewActivity.class, "url", com.teltefen.library.util.SdkUtil.WAP_ROOT + "mall/product_detail.do?id=P01"},
				{"org/face.do?applyid=" + org.custid, FacePrepareActivity.class, "certificateno", "11010519491231002X"}};
		ScanHelper helper = new ScanHelper(main); // as MsgDetailActivity's processQRcodeResult uses it
		for (Object[] r : routes) {
			helper.processScanResult(qr((String) r[0]));
			@SuppressWarnings("unchecked")
			Intent next = MainActivityTest.started((Class<? extends Activity>) r[1]);
			// The path serves as the failure message, so a mismatch names its route.
			if (r[2] != null) assertEquals(r[0].toString(), r[3], next.getStringExtra((String) r[2]));
		}
		// A backend-host address that matches no route goes straight to the browser, with no
		// dialog.
		helper.processScanResult(qr("help.do"));
		assertEquals(qr("help.do"), viewed());
		// An address off the backend host opens only after the dialog's OK is pressed.
		helper.processScanResult("https://example.org/pay?o=1");
		Screen.dialog("该二维码不是本平台的，是否在浏览器中打开？").findViewById(R.id.bt_OK).performClick();
		assertEquals("https://example.org/pay?o=1", viewed());

		// After logout the same scan-login code shows a login prompt instead of ScanLoginActivity,
		// and OK leads to LoginActivity.
		CommonUtil.doLogout(app);
		helper.processScanResult(qr("scanLogin.do?loginToken=" + login));
		Screen.dialog("请先登录后再扫码").findViewById(R.id.bt_OK).performClick();
		MainActivityTest.started(LoginActivity.class);
	}
}
