/*
 * Covers the product and transfer detail screen and the checks in front of buying. The helpers
 * build a fully set-up investor, wait for and read a message dialog, pull a bridge call's
 * arguments out of a served page, and open the screen with a cleared list of started intents. The
 * tests enter from MainActivity's home and product bridges and follow the share permission flow
 * and a protocol PDF. Users lacking a card, a risk test or a trading right must each land on the
 * matching screen. A transfer is handed on to its confirm screen.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.BondlistInvestActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.ModalActivity;
import com.teltefen.zhelitou.reader.PdfReaderActivity;
import com.teltefen.zhelitou.reader.TransferInvestActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The product / transfer detail page and the suitability gate in front of buying. */
@RunWith(AppTestRunner.class)
public class ProductDetailActivityTest {

	/** A stand-in user with a trading account, the risk test done and 100000 usable. */
	public static Store.User investor(String name, String mobile) {
		// MainActivityTest.user gives a logged-out user without a card; the account and flags
		// below add what the buying checks look for.
		Store.User u = MainActivityTest.user(name, mobile);
		TestBackend.get().store.openAccount(u, "李四", "330102199001011235", "1001", "6222000000000002");
		u.risktest = "1";
		u.ky = 100000;
		return u;
	}

	/** The message dialog now showing (after the app's background work and its loading dialog). */
	public static Dialog dialog() {
		// The dialog must be showing and hold R.id.content, which passes over a loading dialog
		// that may be the latest while background work runs; if none appears before waitFor gives
		// up, the assertion fails.
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.content) != null));
		return ShadowDialog.getLatestDialog();
	}

	public static String content(Dialog d) {
		return ((TextView) d.findViewById(R.id.content)).getText().toString();
	}

	/** The first javascript:androidClient.method('a','b',...) link of a page, as its arguments. */
	public static String[] call(String page, String method) {
		// Only the first link for the method is read, and its arguments end at the first ")".
		Matcher m = Pattern.compile("androidClient\\." + method + "\\(([^)]*)\\)").matcher(page);
		assertTrue(page, m.find());
		// Quotes are stripped and the text is split on commas, keeping empty trailing fields, so
		// "'a','b',''" gives ["a","b",""]; an empty call gives an empty array. Arguments must not
		// contain a comma, a quote or ")".
		return m.group(1).isEmpty() ? new String[0] : m.group(1).replace("'", "").split(",", -1);
	}

	/** The detail screen as the starter's intent opens it. */
	static ProductDetailActivity open(Intent intent) {
		// Clearing first means started() only sees intents this screen starts, not leftovers from
		// earlier screens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
	}

	@Test
	public void homeBridgeOpensTheDetailWithShareAndItsProtocolFiles() throws Exception {
		Store.User u = investor("inv_detail", "13920000001");
		logIn(u.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecommendFragment home = (RecommendFragment) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("androidClient");
		home.gotoProjectDetail("1001", "1001,1002");
		Intent intent = started(ProductDetailActivity.class);
		assertEquals("1001", intent.getStringExtra("id"));
		ProductDetailActivity detail = open(intent);
		// The comma list given to gotoProjectDetail reaches the detail screen unchanged.
		assertEquals("1001,1002", detail.getBondlistIds());
		assertEquals(u.custid, detail.getCustId());
		String page = served(detail.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("产品详情") && page.contains("稳盈宝1号（编号 1001）"));

		// the page sets the title and shows "分享"; the share needs the storage permission first
		detail.setHeadTitle(call(page, "doProductInvest")[1]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("稳盈宝1号", ((TextView) detail.findViewById(R.id.tv_top_title)).getText().toString());
		TextView share = detail.findViewById(R.id.tv_right_title);
		assertEquals(View.GONE, share.getVisibility());
		detail.showShare(call(page, "showShare")[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals("分享", share.getText().toString());
		share.performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertTrue(content(dialog()).contains("分享功能需要申请存储权限"));
		dialog().dismiss();
		// granted: the Umeng board opens (the stand-in has no share targets installed), no new request
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		share.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The last request is still the earlier one, so with both permissions held the click goes
		// on without asking again.
		assertEquals(asked, shadowOf(detail).getLastRequestedPermission());
		assertFalse(detail.isFinishing());

		// a protocol file of the page opens in the PDF reader
		String pdf = call(page, "doOpenProductRes")[0];
		assertTrue(pdf, pdf.endsWith("1001_buy_protocol.pdf"));
		detail.doOpenProductRes(pdf);
		assertEquals(pdf, started(PdfReaderActivity.class).getStringExtra("url"));

		// the account tab's recommended card: the first product on sale
		main.findViewById(R.id.rbtn_account).performClick();
		assertTrue(Screen.waitFor(() -> Screen.texts(main.getWindow().getDecorView()).contains("稳盈宝1号")));
		main.findViewById(R.id.tv_go_invest).performClick();
		assertEquals("1001", started(ProductDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void theGateSendsEachUserToWhatIsMissingBeforeBuying() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "1001");

		// no bank card: the bind-card tip screen; such a visitor gets a tip instead of a detail page
		logIn(MainActivityTest.user("gate_nocard", "13920000011").name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RecommendFragment) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("androidClient")).gotoProjectDetail("1001", "");
		// A user with no card gets a tip dialog from the home bridge instead of a detail page.
		assertTrue(content(dialog()).contains("尽快完成认定"));
		dialog().dismiss();
		open(intent).doProductInvest("1001", "稳盈宝1号", "1", "", "1000000", "350000", "bond");
		// Called directly on a freshly opened screen, the check starts ModalActivity with the
		// bind-card tip layout.
		assertEquals(R.layout.tip_bindcard_view, started(ModalActivity.class).getIntExtra("view_layout", 0));

		// no risk test: a tip whose button goes to the survey
		Store.User u = investor("gate_norisk", "13920000012");
		// Resetting risktest to "0" on an otherwise complete investor leaves only the risk test
		// missing; the tradflag case below does the same.
		u.risktest = "0";
		logIn(u.name);
		open(intent).doProductInvest("1001", "稳盈宝1号", "1", "", "1000000", "350000", "bond");
		Dialog d = dialog();
		assertEquals("您还未进行风险测评，请先完成风险测评", content(d));
		d.findViewById(R.id.bt_OK).performClick();
		started(SurveyActivity.class);

		// no trading right: a tip whose button goes to the audit
		u = investor("gate_noright", "13920000013");
		u.tradflag = "0";
		logIn(u.name);
		open(intent).doProductInvest("1001", "稳盈宝1号", "1", "", "1000000", "350000", "bond");
		d = dialog();
		assertEquals("您还未完成合格投资者认定，请先开通交易权限", content(d));
		d.findViewById(R.id.bt_OK).performClick();
		started(AuditActivity.class);

		// all done: a sold-out product gets its tip, an open one goes on to the subscription page
		logIn(investor("gate_ok", "13920000014").name);
		ProductDetailActivity detail = open(intent);
		detail.doProductInvest("1003", "年年丰2号", "1", "", "2000000", "0", "bond");
		// The two calls differ in product and in the sixth argument: "0" there brings the sold-out
		// tip, while "350000" lets the purchase go on to BondlistInvestActivity.
		assertEquals("该产品已售罄或暂不可认购", content(dialog()));
		detail.doProductInvest("1001", "稳盈宝1号", "1", "", "1000000", "350000", "bond");
		Intent buy = started(BondlistInvestActivity.class);
		assertEquals("1001", buy.getStringExtra("bondlist_id"));
		// back from buying: the list behind is told to refresh and the page reloads
		shadowOf(detail).receiveResult(buy, Activity.RESULT_CANCELED, null);
		// Even a cancelled return from buying sets RESULT_CODE_REFRESH_LIST as the screen's
		// result.
		assertEquals(ProductDetailActivity.RESULT_CODE_REFRESH_LIST, shadowOf(detail).getResultCode());
	}

	@Test
	public void transferDetailHasNoShareAndBuysThroughTheGate() throws Exception {
		Store.User seller = investor("trd_seller", "13920000021"), buyer = investor("trd_buyer", "13920000022");
		// A 5000 holding of product 1002 is listed for transfer at 4990; the returned map holds
		// the onlyid and serial number the transfer screens use.
		Map<String, Object> listing = TestBackend.get().publishTransfer(seller, TestBackend.get().addHolding(seller, "1002", 5000), "4990", null);
		String onlyid = (String) listing.get("onlyid"), list = (String) listing.get("appsheetserialno");
		logIn(buyer.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbtn_project).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		com.teltefen.zhelitou.reader.ProjectFragment products = (com.teltefen.zhelitou.reader.ProjectFragment)
				shadowOf((WebView) main.findViewById(R.id.wv_detail)).getJavascriptInterface("androidClient");
		products.gotoTransferDetail("1002", onlyid, list, "月月盈3号");
		ProductDetailActivity detail = open(started(ProductDetailActivity.class));
		// Transfer details keep the share button hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_right_title).getVisibility());
		String page = served(detail.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("转让详情") && page.contains("转让价格 4990.00 元") && page.contains("转让人 trd_seller"));

		String[] args = call(page, "doTransProductInvest");
		// The four arguments of the page's doTransProductInvest link are passed through as the
		// page would pass them; the fully set-up buyer reaches TransferInvestActivity with the
		// listing's ids.
		detail.doTransProductInvest(args[0], args[1], args[2], args[3]);
		Intent confirm = started(TransferInvestActivity.class);
		assertEquals(onlyid, confirm.getStringExtra("onlyid"));
		assertEquals(list, confirm.getStringExtra("appsheetserialno"));
	}
}
