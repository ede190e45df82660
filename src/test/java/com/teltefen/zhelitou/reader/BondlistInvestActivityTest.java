/*
 * Buys a bond through the web subscription page that BondlistInvestActivity hosts. The test posts
 * the page's form over HTTP the way the WebView would, then checks the balance, the product's
 * remaining amount and the holdings screen. A second test calls the page's bridge methods directly
 * and checks which screens they open. submit parses the served HTML for the form action, the
 * hidden fields and the page's directory, and product finds a product in the backend store by id.
 * open clears earlier activity starts so that started() reports only this screen's launches.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.call;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.WebviewDailog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AmountActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buying a bond on the subscription page; the purchase shows in the holdings. */
@RunWith(AppTestRunner.class)
public class BondlistInvestActivityTest {

	/** Posts a page's form as the WebView would: its hidden fields plus the given name/value pairs; returns the page served. */
	public static String submit(String page, String... fields) throws Exception {
		Matcher f = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">").matcher(page);
		// The form must be written exactly as the pattern expects; when it isn't, the assertion
		// message prints the whole page.
		assertTrue(page, f.find());
		StringBuilder body = new StringBuilder();
		Matcher h = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(page);
		while (h.find()) body.append(h.group(1)).append('=').append(URLEncoder.encode(h.group(2).replace("&amp;", "&"), "UTF-8")).append('&');
		// fields are taken as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the missing value.
		for (int i = 0; i < fields.length; i += 2) body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
		Matcher p = Pattern.compile("<p>页面：(/[^<]*/)?").matcher(page);
		// The greedy group keeps the path up to its last slash, so a page line of /m/buy.do gives
		// the prefix m/; without one the action is resolved against WAP_ROOT alone.
		String dir = p.find() && p.group(1) != null ? p.group(1).substring(1) : "";
		HttpURLConnection c = (HttpURLConnection) new URL(SdkUtil.WAP_ROOT + dir + f.group(1)).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The reply is read only after the body is written; getInputStream throws on an error
		// status, which fails the test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A product of the stand-in, as its fields. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> product(String id) {
		// A linear scan; it throws an AssertionError carrying the id when no product matches.
		for (Object p : TestBackend.get().store.products) {
			if (id.equals(((Map<String, Object>) p).get("id"))) return (Map<String, Object>) p;
		}
		throw new AssertionError(id);
	}

	static BondlistInvestActivity open(String id) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(BondlistInvestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BondlistInvestActivity.class).putExtra("bondlist_id", id)).setup().get();
	}

	@Test
	public void aPurchaseOnTheSubscriptionPageShowsInTheHoldings() throws Exception {
		Store.User u = investor("buy_bond", "13920000031");
		logIn(u.name);
		// The remaining amount is read before buying so the decrease can be checked as exactly
		// 20000.
		double left = Double.parseDouble((String) product("1002").get("leftamount"));
		BondlistInvestActivity buy = open("1002");
		String page = served(buy.findViewById(R.id.wv_detail));
		// The custid line must match this user, which shows the page was served for the logged-in
		// session.
		assertTrue(page, page.contains("认购") && page.contains("月月盈3号（编号 1002）") && page.contains("可用余额：100000.00 元")
				&& page.contains("custid = " + u.custid));

		String result = submit(page, "amount", "20000");
		assertTrue(result, result.contains("认购成功：月月盈3号 20000 元"));
		// Usable 100000 − 20000 leaves 80000.
		assertEquals(80000, u.ky, 0.001);
		assertEquals(left - 20000, Double.parseDouble((String) product("1002").get("leftamount")), 0.001);

		call(result, "gotoMyprojects");
		// The page's gotoMyprojects bridge is then invoked on the activity directly, which
		// finishes it and starts the holdings screen.
		buy.gotoMyprojects();
		assertTrue(buy.isFinishing());
		MyProjectActivity holdings = Robolectric.buildActivity(MyProjectActivity.class, started(MyProjectActivity.class)).setup().get();
		assertTrue(Screen.waitFor(() -> Screen.texts(holdings.getWindow().getDecorView()).contains("月月盈3号")));
		assertTrue(Screen.texts(holdings.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("20000", "发起转让")));
	}

	@Test
	public void pageBridgesOpenTheirScreens() throws Exception {
		logIn(investor("buy_bridges", "13920000032").name);
		BondlistInvestActivity buy = open("1001");
		buy.gotoCharge();
		started(AmountActivity.class);
		buy.gotoTransactionRight();
		started(AuditActivity.class);
		buy.setNativeTitle("认购稳盈宝1号");
		// An always-true wait gives queued UI work a turn before the title is read.
		Screen.waitFor(() -> true);
		assertEquals("认购稳盈宝1号", ((android.widget.TextView) buy.findViewById(R.id.tv_top_title)).getText().toString());
		buy.showDialog(SdkUtil.WAP_ROOT + "activity_notice.do");
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebviewDailog));
		String notice = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview_content)).getLastLoadedUrl();
		// The loaded URL has a tk parameter and client=android appended to the given address.
		assertTrue(notice, notice.startsWith(SdkUtil.WAP_ROOT + "activity_notice.do?tk=") && notice.contains("&client=android"));
		buy.gotoLottery(SdkUtil.WAP_ROOT + "lotteryday.do");
		assertEquals(SdkUtil.WAP_ROOT + "lotteryday.do", started(LotteryActivity.class).getStringExtra("url"));
		// gotoLottery finishes the screen, so a fresh one is opened for the last bridge.
		assertTrue(buy.isFinishing());

		buy = open("1001");
		buy.gotoProjectsList();
		Intent list = started(MainActivity.class);
		assertEquals("projectfragment", list.getStringExtra("page"));
		assertEquals("project", list.getStringExtra("whichTab"));
		assertTrue(buy.isFinishing());
	}
}
