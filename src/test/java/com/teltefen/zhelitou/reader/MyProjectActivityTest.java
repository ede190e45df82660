/*
 * Tests MyProjectActivity's three tabs of held, transferred and repaid holdings, the actions on
 * each row, and paging. Each tab's list is found by the class of its adapter instead of by view
 * id. Holdings are seeded in TestBackend with extra fields such as transferred, repaydate,
 * checktag and next_repaydate, which decide the tab a holding lands in and the label on the row's
 * action button. Actions are driven by clicking row buttons and the OK button of
 * ProductDetailActivityTest's dialog, and asynchronous changes are polled through Screen.waitFor.
 * The transfer leg submits the form served in MyProjectTransferActivity's WebView through
 * BondlistInvestActivityTest.submit.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.pull;
import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.row;
import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.rows;
import static com.teltefen.zhelitou.reader.BondlistInvestActivityTest.submit;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.content;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.dialog;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.adapter.MyProjectListAdapter;
import com.teltefen.adapter.MyProjectRepayListAdapter;
import com.teltefen.adapter.MyProjectTransferListAdapter;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My holdings, its three tabs, paging and the row actions. */
@RunWith(AppTestRunner.class)
public class MyProjectActivityTest {

	/** The pull-to-refresh list in the screen whose adapter is of that class. */
	public static PullToRefreshListView list(View root, Class<?> adapter) {
		// Depth-first search in child order for the first PullToRefreshListView whose adapter,
		// unwrapped if it sits in a HeaderViewListAdapter, is an instance of the given class.
		if (root instanceof PullToRefreshListView) {
			ListView lv = ((PullToRefreshListView) root).getRefreshableView();
			Object a = lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
			// A list with some other adapter is not searched into, and the null return lets the
			// caller's loop move on to the next sibling.
			return adapter.isInstance(a) ? (PullToRefreshListView) root : null;
		}
		// The instanceof check is part of the loop condition, so a leaf view skips the loop and
		// gets null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			PullToRefreshListView found = list(((ViewGroup) root).getChildAt(i), adapter);
			if (found != null) return found;
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static MyProjectActivity open() {
		// Clearing started activities before the screen is built keeps the started() calls in each
		// test limited to intents from that test's clicks.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(MyProjectActivity.class).setup().get();
	}

	@Test
	public void tabsShowHeldTransferredAndRepaidAndATransferStartsFromARow() throws Exception {
		Store.User u = investor("hold_tabs", "13920000051");
		Map<String, Object> held = TestBackend.get().addHolding(u, "1001", 10000);
		// transferred "1" moves the 1002 holding to the second tab, and a repaydate of yesterday
		// moves 1003 to the third, so only the 1001 holding stays in the held list.
		TestBackend.get().addHolding(u, "1002", 3000).put("transferred", "1");
		TestBackend.get().addHolding(u, "1003", 2000).put("repaydate", LocalDate.now().minusDays(1).toString().replace("-", ""));
		logIn(u.name);
		MyProjectActivity screen = open();
		PullToRefreshListView hold = list(screen.getWindow().getDecorView(), MyProjectListAdapter.class);
		assertTrue(Screen.waitFor(() -> rows(hold) == 1));
		View row = row(hold, 0);
		assertEquals("稳盈宝1号", text(row, R.id.tv_proj_name));
		assertEquals("10000", text(row, R.id.tv_total_invest));
		assertEquals("发起转让", text(row, R.id.bt_transfer));

		// start a transfer: the check passes, the transfer page publishes it, back with result 1 the list reloads
		row.findViewById(R.id.bt_transfer).performClick();
		Intent transfer = started(MyProjectTransferActivity.class);
		assertEquals(held.get("onlyid"), transfer.getStringExtra("onlyid"));
		MyProjectTransferActivity page = Robolectric.buildActivity(MyProjectTransferActivity.class, transfer).setup().get();
		// served returns the page loaded in the WebView, and that form must name the product, the
		// 10000.00 principal and the user's customer number.
		String form = served(page.findViewById(R.id.wv_detail));
		assertTrue(form, form.contains("发起转让") && form.contains("稳盈宝1号 持有本金 10000.00 元") && form.contains("customerno = " + u.customerno));
		// Submitting a price of 9900 with an empty mobile publishes the transfer with no named
		// buyer.
		assertTrue(submit(form, "price", "9900", "mobile", "").contains("转让已发布：9900 元"));
		// gotoMyprojects must set MyProjectActivity.resultCode as the result and finish the page,
		// as the next two assertions check.
		page.gotoMyprojects();
		assertEquals(MyProjectActivity.resultCode, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
		// Handing the page's result code back to the holdings screen triggers the reload, after
		// which the row offers 撤销转让 and a rate ending in %.
		shadowOf(screen).receiveResult(transfer, shadowOf(page).getResultCode(), null);
		assertTrue(Screen.waitFor(() -> "撤销转让".equals(text(row(hold, 0), R.id.bt_transfer))));
		assertTrue(text(row(hold, 0), R.id.tv_transfer_rate), text(row(hold, 0), R.id.tv_transfer_rate).endsWith("%"));

		// the other tabs
		((RadioButton) screen.findViewById(R.id.my_project_top_nav_item2)).performClick();
		PullToRefreshListView sold = list(screen.getWindow().getDecorView(), MyProjectTransferListAdapter.class);
		assertTrue(Screen.waitFor(() -> rows(sold) == 1));
		assertEquals("月月盈3号", text(row(sold, 0), R.id.tv_proj_name));
		((RadioButton) screen.findViewById(R.id.my_project_top_nav_item3)).performClick();
		PullToRefreshListView repaid = list(screen.getWindow().getDecorView(), MyProjectRepayListAdapter.class);
		assertTrue(Screen.waitFor(() -> rows(repaid) == 1));
		assertEquals("年年丰2号", text(row(repaid, 0), R.id.tv_proj_name));
	}

	@Test
	public void rowActionsVoucherCancelBackSaleChecksAndDetail() throws Exception {
		Store.User u = investor("hold_rows", "13920000052");
		Map<String, Object> sale = TestBackend.get().addHolding(u, "1002", 4000);
		// checktag 13 makes this holding offer 回售, listed gets a published transfer, and near's
		// next payment is tomorrow; the assertions below find near at row 0, listed at row 1 and
		// the back-sale holding at row 2.
		sale.put("checktag", "13");
		Map<String, Object> listed = TestBackend.get().addHolding(u, "1001", 5000);
		TestBackend.get().publishTransfer(u, listed, "5000", null);
		Map<String, Object> near = TestBackend.get().addHolding(u, "1001", 6000);
		near.put("next_repaydate", LocalDate.now().plusDays(1).toString());
		logIn(u.name);
		MyProjectActivity screen = open();
		PullToRefreshListView hold = list(screen.getWindow().getDecorView(), MyProjectListAdapter.class);
		assertTrue(Screen.waitFor(() -> rows(hold) == 3));

		// voucher: a PDF on the file server, opened by a viewer app
		row(hold, 2).findViewById(R.id.btn_voucher).performClick();
		// The one-slot array lets the lambda store the intent it finds, because locals captured by
		// a lambda must be effectively final.
		Intent[] viewed = {null};
		assertTrue(Screen.waitFor(() -> (viewed[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		Intent voucher = viewed[0];
		assertEquals(Intent.ACTION_VIEW, voucher.getAction());
		// Downloads the voucher URL and checks that the body starts with the PDF signature;
		// ISO-8859-1 maps each byte to one char.
		try (InputStream in = new URL(voucher.getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
		}

		// the next payment is near: the check asks first, "是" goes on to the transfer page
		assertEquals("发起转让", text(row(hold, 0), R.id.bt_transfer));
		row(hold, 0).findViewById(R.id.bt_transfer).performClick();
		Dialog ask = dialog();
		// A payment one day away falls under the three-day limit named in the warning.
		assertTrue(content(ask), content(ask).contains("不足3天"));
		ask.findViewById(R.id.bt_OK).performClick();
		assertEquals(near.get("onlyid"), started(MyProjectTransferActivity.class).getStringExtra("onlyid"));
		// without the trading right the check refuses with its tip
		u.tradflag = "0";
		row(hold, 0).findViewById(R.id.bt_transfer).performClick();
		assertEquals("您的交易权限未开通，暂不能发起转让", content(dialog()));
		dialog().dismiss();

		// cancel the listed transfer
		assertEquals("撤销转让", text(row(hold, 1), R.id.bt_transfer));
		row(hold, 1).findViewById(R.id.bt_transfer).performClick();
		Dialog confirm = dialog();
		assertEquals("确定要撤销转让吗?", content(confirm));
		// Confirming the dialog cancels the transfer; first the toast appears, then the button
		// goes back to 发起转让.
		confirm.findViewById(R.id.bt_OK).performClick();
		assertTrue(Screen.waitFor(() -> "已撤销转让".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Screen.waitFor(() -> "发起转让".equals(text(row(hold, 1), R.id.bt_transfer))));

		// back-sale: apply, then cancel
		assertEquals("回售", text(row(hold, 2), R.id.bt_transfer));
		row(hold, 2).findViewById(R.id.bt_transfer).performClick();
		// Confirming the back-sale applies it, and the button turns into 撤销回售; clicking and
		// confirming again withdraws it.
		dialog().findViewById(R.id.bt_OK).performClick();
		assertTrue(Screen.waitFor(() -> "撤销回售".equals(text(row(hold, 2), R.id.bt_transfer))));
		assertEquals("回售申请已提交", ShadowToast.getTextOfLatestToast());
		row(hold, 2).findViewById(R.id.bt_transfer).performClick();
		dialog().findViewById(R.id.bt_OK).performClick();
		assertTrue(Screen.waitFor(() -> "回售".equals(text(row(hold, 2), R.id.bt_transfer))));

		// the product's detail
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		row(hold, 2).findViewById(R.id.rl_proj_name).performClick();
		assertEquals("1002", started(ProductDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void pagesLoadByPulling() {
		Store.User u = investor("hold_pages", "13920000053");
		for (int i = 0; i < 12; i++) TestBackend.get().addHolding(u, "1001", 1000 + i);
		logIn(u.name);
		MyProjectActivity screen = open();
		PullToRefreshListView hold = list(screen.getWindow().getDecorView(), MyProjectListAdapter.class);
		// Twelve holdings give a first page of ten rows, and a pull-up loads the other two.
		assertTrue(Screen.waitFor(() -> rows(hold) == 10));
		pull(hold, false);
		assertTrue(Screen.waitFor(() -> rows(hold) == 12));
		pull(hold, false);
		// A further pull-up finds nothing, and idling 1100 ms lets the end-of-list toast appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("没有更多信息了", ShadowToast.getTextOfLatestToast());
		// Pulling down refreshes from the start, leaving only the first page of ten rows.
		pull(hold, true);
		assertTrue(Screen.waitFor(() -> rows(hold) == 10));
	}
}
