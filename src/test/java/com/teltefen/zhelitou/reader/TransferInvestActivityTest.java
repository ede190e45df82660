/*
 * Drives the transfer confirm screen end to end against the in-process test backend. A seller's
 * holding is listed for transfer, then the buyer logs in. The activity is built with the listing's
 * ids as extras, and the page its WebView serves is checked and submitted. Helpers shared with the
 * other screen tests do the login, read the served page, submit its form and assert which activity
 * was started next. The second test opens the screen for a listing that matches nothing, then
 * calls each bridge method directly and checks the Intent each one starts.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.BondlistInvestActivityTest.submit;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.call;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AmountActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Buying a transfer on its confirm page. */
@RunWith(AppTestRunner.class)
public class TransferInvestActivityTest {

	@Test
	public void theConfirmPageBuysTheTransferFromItsSeller() throws Exception {
		Store.User seller = investor("trf_seller", "13920000041"), buyer = investor("trf_buyer", "13920000042");
		// A holding of 10000 under product 1001 is the principal the page later shows, and the
		// amount the buyer holds after the sale.
		Map<String, Object> held = TestBackend.get().addHolding(seller, "1001", 10000);
		// The price of 9800 is below the principal. The returned map carries the onlyid and
		// appsheetserialno the screen needs, and it is read again after the sale for its status.
		Map<String, Object> listing = TestBackend.get().publishTransfer(seller, held, "9800", null);
		logIn(buyer.name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferInvestActivity.class).putExtra("borrowid", "1001")
				.putExtra("onlyid", (String) listing.get("onlyid")).putExtra("appsheetserialno", (String) listing.get("appsheetserialno"));
		// Cleared first so that started() below sees only what this screen launches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		TransferInvestActivity confirm = Robolectric.buildActivity(TransferInvestActivity.class, intent).setup().get();
		String page = served(confirm.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("转让确认") && page.contains("稳盈宝1号 转让价格 9800.00 元 本金 10000.00 元") && page.contains("channel = ")
				&& page.contains("当前用户：trf_buyer"));

		String result = submit(page);
		assertTrue(result, result.contains("受让成功：稳盈宝1号 9800.00 元"));
		// The 9800 price moves between the two balances: from the 100000 the asserts start from,
		// the buyer ends at 90200 and the seller at 109800.
		assertEquals(100000 - 9800, buyer.ky, 0.001);
		assertEquals(100000 + 9800, seller.ky, 0.001);
		assertEquals("1", held.get("transferred"));
		assertEquals("10000.00", ((Map<?, ?>) buyer.holdings.get(0)).get("amount"));
		assertEquals("2", listing.get("status"));
		// The result page must offer the gotoMyprojects bridge. The test then invokes the Java
		// side itself, which opens the projects list and finishes the confirm screen.
		call(result, "gotoMyprojects");
		confirm.gotoMyprojects();
		started(MyProjectActivity.class);
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void pageBridgesOpenTheirScreens() throws Exception {
		logIn(investor("trf_bridges", "13920000043").name);
		// Ids 1 and T1 match no published listing, so the page shows the closed-or-withdrawn
		// notice, but its bridges can still be called.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferInvestActivity.class).putExtra("borrowid", "1001")
				.putExtra("onlyid", "1").putExtra("appsheetserialno", "T1");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		TransferInvestActivity confirm = Robolectric.buildActivity(TransferInvestActivity.class, intent).setup().get();
		assertTrue(served(confirm.findViewById(R.id.wv_detail)).contains("转让已成交或已撤销"));
		confirm.gotoCharge();
		started(AmountActivity.class);
		// An outside link leaves the app as an ACTION_VIEW Intent rather than opening an in-app
		// screen.
		confirm.doOpenProductRes("http://127.0.0.1/notice.html");
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// The tab key passes through as whichTab, with page set to projectfragment, so the home
		// screen opens on that list tab and the confirm screen finishes.
		confirm.gotoTransferList("ppcb");
		Intent list = started(MainActivity.class);
		assertEquals("projectfragment", list.getStringExtra("page"));
		assertEquals("ppcb", list.getStringExtra("whichTab"));
		assertTrue(confirm.isFinishing());
	}
}
