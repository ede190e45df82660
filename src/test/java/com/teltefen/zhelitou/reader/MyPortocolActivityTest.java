/*
 * Checks that a transfer published for one buyer shows up in MyPortocolActivity for that buyer.
 * The seller publishes two listings, one addressed to me's mobile and one with no recipient, and
 * the list must hold only the addressed one. The test reaches the screen through the account tab's
 * protocol entry and checks the intents for the product detail and TransferInvestActivity. It then
 * edits the listing's status so that the reload after returning shows the empty state.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.row;
import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.rows;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Protocol transfers offered to me, from the account tab. */
@RunWith(AppTestRunner.class)
public class MyPortocolActivityTest {

	@Test
	public void anOfferedTransferIsListedAndOpensItsDetailAndTheGatedConfirmPage() {
		Store.User seller = investor("ptc_seller", "13920000061"), me = investor("ptc_me", "13920000062");
		// The returned listing map is kept, and its onlyid, appsheetserialno and yqannualrate
		// values are compared with what the screen shows and sends.
		Map<String, Object> listing = TestBackend.get().publishTransfer(seller, TestBackend.get().addHolding(seller, "1001", 8000), "7900", me.mobile);
		TestBackend.get().publishTransfer(seller, TestBackend.get().addHolding(seller, "1002", 3000), "2900", null);
		logIn(me.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbtn_account).performClick();
		// The new-protocol badge and the entry row appear asynchronously once the account tab
		// loads, so both visibilities are polled together.
		assertTrue(Screen.waitFor(() -> main.findViewById(R.id.image_new_protocol).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.layout_protocol).getVisibility() == View.VISIBLE));
		// Clears the started activities so that started() below sees only the intent from the
		// protocol click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.layout_protocol).performClick();

		MyPortocolActivity screen = Robolectric.buildActivity(MyPortocolActivity.class, started(MyPortocolActivity.class)).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.lv_protocol);
		// One row only: the listing published with a null recipient is not listed.
		assertTrue(Screen.waitFor(() -> rows(list) == 1));
		View row = row(list, 0);
		assertEquals("稳盈宝1号", ((TextView) row.findViewById(R.id.tv_proj_name)).getText().toString());
		assertEquals("7900.00", ((TextView) row.findViewById(R.id.tv_transfer_price)).getText().toString());
		assertEquals("ptc_seller", ((TextView) row.findViewById(R.id.tv_start_person)).getText().toString());
		// The annual rate is shown as the listing's own value with a percent sign.
		assertEquals(listing.get("yqannualrate") + "%", ((TextView) row.findViewById(R.id.tv_trans_annual_rate)).getText().toString());

		row.findViewById(R.id.rl_proj_name).performClick();
		Intent detail = started(ProductDetailActivity.class);
		assertEquals(listing.get("onlyid"), detail.getStringExtra("id"));
		assertEquals("protocol", detail.getStringExtra("transferType"));
		// The detail intent marks the product as a protocol transfer.
		assertTrue(detail.getBooleanExtra("is_trans", false));

		row.findViewById(R.id.bt_view).performClick();
		Intent confirm = started(TransferInvestActivity.class);
		assertEquals(listing.get("onlyid"), confirm.getStringExtra("onlyid"));
		assertEquals(listing.get("appsheetserialno"), confirm.getStringExtra("appsheetserialno"));
		// bought meanwhile: back on the list it reloads, and there is nothing left
		listing.put("status", "2");
		// A returned result, here code 0 without data, makes the list reload.
		shadowOf(screen).receiveResult(confirm, 0, null);
		assertTrue(Screen.waitFor(() -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE));
		// With no rows the list is hidden and the no-data view shows instead.
		assertEquals(View.GONE, list.getVisibility());
	}
}
