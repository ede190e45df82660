/*
 * Hosts ProjectFragmentBak in a bare FragmentActivity and tests it against the test backend. The
 * gate test moves one user through account, risk test and trading right, resuming the host after
 * each backend change and checking which activity the tip's button starts. An institution that
 * skipped the risk test still lands on the tab it asked for. The list tests read rows of the
 * new-issue and transfer pages, drive the filter popup and sort radios, run a countdown against a
 * shifted server clock, pass a captcha, and end each flow by buying a row. settled and waitFor
 * keep steps from reading a list while a request is still loading.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.row;
import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.rows;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.call;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.library.view.CaptchaDailog;
import com.teltefen.library.view.CaptchaWebview;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The native product tab, hosted in a plain FragmentActivity: its gate, the new-issue list and the transfer lists. */
@RunWith(AppTestRunner.class)
public class ProjectFragmentBakTest {

	static ProjectFragmentBak show(FragmentActivity host) {
		ProjectFragmentBak tab = new ProjectFragmentBak();
		// commitNow attaches the fragment at once, so getView is ready on return; the
		// started-activity queue is then cleared so intents fired during loading cannot satisfy a
		// later started check.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return tab;
	}

	/** A page of the tab once the pager has made all three: the new issues (type null) or a transfer list ("ppcb", "others"). */
	static View page(ProjectFragmentBak tab, String type) {
		// The pages are waited for until all three have views, so the lookup below sees each of
		// them.
		assertTrue(Screen.waitFor(() -> tab.getChildFragmentManager().getFragments().stream().filter(f -> f.getView() != null).count() == 3));
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// The new-issue page is told apart by class, the transfer pages by their "type"
			// argument; a type that matches nothing fails with an AssertionError naming it.
			if (type == null ? f instanceof ProjectListFragment : f instanceof TransferListFregment && type.equals(f.getArguments().getString("type"))) return f.getView();
		}
		throw new AssertionError(type);
	}

	static List<String> titles(PullToRefreshListView list) {
		List<String> l = new ArrayList<String>();
		// rows and row come from AmountToRecordActivityTest and give the data-row count and a
		// built row view.
		for (int i = 0; i < rows(list); i++) l.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
		return l;
	}

	/** No request of the screen is pending (each shows its loading dialog). */
	static boolean settled() {
		// Each request shows a loading dialog, so none still showing means none is pending; the
		// waits pair this with visibility checks.
		return ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing);
	}

	static List<String> prices(PullToRefreshListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) l.add(text(row(list, i), R.id.tv_transfer_price));
		return l;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Picks item i of a filter grid, then confirms the popup. */
	static void filter(int grid, int i) {
		// The popup must already be open from a bt_filter click; the grid item picks the option
		// and ll_filter_project confirms and closes the popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView g = popup.getContentView().findViewById(grid);
		g.performItemClick(null, i, i);
		popup.getContentView().findViewById(R.id.ll_filter_project).performClick();
		assertTrue(!popup.isShowing());
	}

	@Test
	public void theGateSendsToCardRiskTestAndTradingRightInTurn() {
		Store.User u = MainActivityTest.user("tab_gate", "13920000101");
		logIn(u.name);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		View root = show(host.get()).getView();
		View tip = root.findViewById(R.id.layout_project_tip), products = root.findViewById(R.id.rlayout_project);
		// With no account the tip is shown and the products hidden; its button starts
		// UserinfoActivity.
		assertTrue(Screen.waitFor(() -> tip.getVisibility() == View.VISIBLE && settled()));
		assertEquals(View.GONE, products.getVisibility());
		root.findViewById(R.id.btn_to_complete).performClick();
		started(UserinfoActivity.class);

		TestBackend.get().store.openAccount(u, "王五", "330102199001011236", "1001", "6222000000000003");
		// pause then resume makes the tab check the user again, so each backend change is seen
		// without rebuilding the fragment.
		host.pause().resume();
		assertTrue(Screen.waitFor(() -> tip.getVisibility() == View.VISIBLE && settled()));
		root.findViewById(R.id.btn_to_complete).performClick();
		started(SurveyActivity.class);

		// risktest "1" with tradflag "0" means only the trading right is missing, so the button
		// now starts AuditActivity.
		u.risktest = "1";
		u.tradflag = "0";
		host.pause().resume();
		assertTrue(Screen.waitFor(() -> tip.getVisibility() == View.VISIBLE && settled()));
		root.findViewById(R.id.btn_to_complete).performClick();
		started(AuditActivity.class);

		u.tradflag = "1";
		host.pause().resume();
		assertTrue(Screen.waitFor(() -> products.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void anInstitutionWithoutTheRiskTestLandsOnTheTabItAskedFor() {
		Store.User u = MainActivityTest.user("tab_org", "13920000103");
		TestBackend.get().store.openAccount(u, "赵六", "330102199001011239", "1001", "6222000000000004");
		// userType "1" with risktest "0" is the institution case; whichTab "ppcb" must still land
		// on pager item 1.
		u.userType = "1";
		u.risktest = "0";
		logIn(u.name);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProjectFragmentBak tab = new ProjectFragmentBak();
		Bundle args = new Bundle();
		args.putString("whichTab", "ppcb");
		tab.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		assertTrue(Screen.waitFor(() -> tab.getView().findViewById(R.id.rlayout_project).getVisibility() == View.VISIBLE));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the tab waits 1 s for the safety status
		assertEquals(1, ((ViewPager) tab.getView().findViewById(R.id.proj_pages)).getCurrentItem());
	}

	@Test
	public void newIssuesFilterCountDownOpenAndBuy() {
		logIn(investor("tab_list", "13920000102").name);
		// a product that opens 6 s from now by the server's clock, which runs 60 s ahead of this machine
		TestBackend.get().ntpOffsetMillis = 60_000;
		Map<String, Object> soon = TestBackend.get().addProduct("1101", "预约宝1号");
		soon.put("allowtime", "1");
		// 66 s ahead of local time is 6 s ahead of a server clock shifted by 60 s, written as
		// yyyyMMddHHmmss.
		soon.put("allowinvesttime", LocalDateTime.now().plusSeconds(66).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			ProjectFragmentBak tab = show(host);
			View root = tab.getView();
			PullToRefreshListView list = page(tab, null).findViewById(R.id.sub_list);
			assertTrue(Screen.waitFor(() -> titles(list).contains("预约宝1号")));
			List<String> names = titles(list);
			assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("稳盈宝1号", "月月盈3号", "年年丰2号")));
			assertEquals("立即认购", text(row(list, names.indexOf("稳盈宝1号")), R.id.tv_btn_text));
			assertEquals("已投满", text(row(list, names.indexOf("年年丰2号")), R.id.tv_btn_text));
			View clock = row(list, names.indexOf("预约宝1号"));
			assertEquals(View.VISIBLE, clock.findViewById(R.id.layout_clock).getVisibility());
			// The minute shows 0 because less than a minute remains by the server's clock; by the
			// local clock more than a minute would remain.
			assertEquals("0", text(clock, R.id.tv_clock_minute));
			// with the server's offset the countdown ends in seconds, and the row turns to "立即认购"
			assertTrue(Screen.waitFor(() -> "立即认购".equals(text(row(list, titles(list).indexOf("预约宝1号")), R.id.tv_btn_text))));

			// filter by term (1 to 6 months): only the 90-day product; its detail gets the filtered ids; reset brings all back
			root.findViewById(R.id.bt_filter).performClick();
			// Item 2 of the term grid is the 1 to 6 month range; the other two filters stay at 全部
			// in the button text.
			filter(R.id.gv_1, 2);
			assertEquals("1个月-6个月 | 全部 | 全部", text(root, R.id.bt_filter));
			assertTrue(Screen.waitFor(() -> titles(list).equals(java.util.Arrays.asList("月月盈3号"))));
			// The only data row is at position 1 of the refreshable view, after its header.
			list.getRefreshableView().performItemClick(null, 1, 1);
			Intent detail = started(ProductDetailActivity.class);
			assertEquals("1002", detail.getStringExtra("id"));
			// ids carries the ids left by the filter, here only 1002.
			assertEquals("1002", detail.getStringExtra("ids"));
			root.findViewById(R.id.bt_filter_reset).performClick();
			assertTrue(Screen.waitFor(() -> titles(list).size() == names.size()));
			assertEquals("筛选", text(root, R.id.bt_filter));

			// buy: the gate passes, the subscription page opens for the parent fragment
			row(list, titles(list).indexOf("稳盈宝1号")).findViewById(R.id.layout_btn_container).performClick();
			// The buy button passes the gate for this investor and BondlistInvestActivity gets the
			// product id.
			assertEquals("1001", started(BondlistInvestActivity.class).getStringExtra("bondlist_id"));
		} finally {
			// The clock offset and added product are undone so later tests see the backend as
			// before.
			TestBackend.get().ntpOffsetMillis = 0;
			TestBackend.get().store.products.remove(soon);
		}
	}

	@Test
	public void transferListsWithTotalsRecommendedRowsSortFilterAndTheCaptcha() throws Exception {
		Store.User seller = investor("tab_seller", "13920000103"), me = investor("tab_buyer", "13920000104");
		// 9500 for a 10000 holding is a 500 discount, and 20100 for 20000 is a 100 premium.
		Map<String, Object> cheap = TestBackend.get().publishTransfer(seller, TestBackend.get().addHolding(seller, "1001", 10000), "9500", null);
		TestBackend.get().publishTransfer(seller, TestBackend.get().addHolding(seller, "1001", 20000), "20100", null);
		Map<String, Object> sold = TestBackend.get().publishTransfer(seller, TestBackend.get().addHolding(seller, "1001", 5000), "5000", null);
		// Status "2" with today's date turned from yyyy-MM-dd into yyyyMMdd marks this listing
		// sold today, so it counts in the total below.
		sold.put("status", "2");
		sold.put("solddate", java.time.LocalDate.now().toString().replace("-", ""));
		logIn(me.name);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProjectFragmentBak tab = show(host);
		View page = page(tab, "ppcb");
		// The second top tab brings the ppcb page to the front before its list is read.
		tab.getView().findViewById(R.id.proj_top_nav_item2).performClick();
		PullToRefreshListView list = page.findViewById(R.id.listView);

		// the bargain comes first as recommended, then the market, newest first; the header has the day's and total amounts
		assertTrue(Screen.waitFor(() -> prices(list).indexOf("20100.00") > 0));
		assertEquals(0, prices(list).indexOf("9500.00"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_recommend).getVisibility());
		assertEquals("折价：500.00元", text(row(list, 0), R.id.tv_discount));
		assertEquals("溢价：100.00元", text(row(list, prices(list).indexOf("20100.00")), R.id.tv_discount));
		assertTrue(prices(list).lastIndexOf("9500.00") > prices(list).indexOf("20100.00"));
		double total = 0;
		// The expected total sums auctionbaseprice over every sold ppcb transfer in the store,
		// then formats it to two decimals through the app's money formatter and string resource.
		for (Object t : TestBackend.get().store.transfers) {
			if ("2".equals(((Map<?, ?>) t).get("status")) && "ppcb".equals(((Map<?, ?>) t).get("type"))) total += Double.parseDouble((String) ((Map<?, ?>) t).get("auctionbaseprice"));
		}
		assertEquals(String.format(host.getString(R.string.total_transfer), com.jalvavio.util.NumberUtil.formatMoney(String.format("%.2f", total))),
				text(list, R.id.total_transfer));

		// the yield radio sorts high to low, a second tap low to high (the bargain yields more)
		View yield = page.findViewById(R.id.rdo_syl);
		yield.performClick();
		// After the yield sort the bargain appears only once, so the recommended copy is gone, and
		// it leads because a discount yields more.
		assertTrue(Screen.waitFor(() -> java.util.Collections.frequency(prices(list), "9500.00") == 1 && prices(list).indexOf("9500.00") < prices(list).indexOf("20100.00")));
		yield.performClick();
		assertTrue(Screen.waitFor(() -> prices(list).indexOf("20100.00") >= 0 && prices(list).indexOf("9500.00") > prices(list).indexOf("20100.00")));

		// filter by yield of 7% and more: the bargain stays, the premium goes
		page.findViewById(R.id.bt_filter).performClick();
		// Item 4 of the yield grid is 7% and up.
		filter(R.id.gv_2, 4);
		assertTrue(Screen.waitFor(() -> prices(list).contains("9500.00") && !prices(list).contains("20100.00")));
		page.findViewById(R.id.bt_filter_reset).performClick();
		// Reset brings the premium back; settled makes sure no request is running before the
		// captcha step.
		assertTrue(Screen.waitFor(() -> prices(list).contains("20100.00") && settled()));

		// too many queries: the server asks for the captcha; its page completes it and the list comes back
		TestBackend.get().store.transferQueries.put(me.customerno, 1000);
		page.findViewById(R.id.rdo_default).performClick();
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDailog));
		CaptchaDailog captcha = (CaptchaDailog) ShadowDialog.getLatestDialog();
		CaptchaWebview web = captcha.findViewById(R.id.aliyunFas);
		String[] done;
		// The completion values come from the backend's captcha page, from its complete call, and
		// are handed to the web view as that page would hand them over.
		try (java.io.InputStream in = new java.net.URL(com.teltefen.library.util.SdkUtil.WAP_ROOT + "tencentCaptcha.do").openStream()) {
			done = call(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), "complete");
		}
		web.complete(done[0], done[1], done[2]);
		assertTrue(!captcha.isShowing());
		// The count reset to 0 shows the backend accepted the captcha, and the list reloads with
		// the bargain first.
		assertTrue(Screen.waitFor(() -> Integer.valueOf(0).equals(TestBackend.get().store.transferQueries.get(me.customerno))
				&& prices(list).indexOf("9500.00") == 0));

		// buy the bargain: the gate passes and the confirm page opens for it
		row(list, 0).findViewById(R.id.layout_btn_container).performClick();
		// Buying the bargain hands its onlyid to TransferInvestActivity.
		assertEquals(cheap.get("onlyid"), started(TransferInvestActivity.class).getStringExtra("onlyid"));
	}
}
