/*
 * Covers MyBusinessActivity's trade list, its date-range search through MyBusinessSearchActivity,
 * and its capital-flow tab, all fed from TestBackend. The test seeds eleven holdings for one
 * investor, moves one trade before the default range and marks another as a cancellation, and then
 * expects nine rows. The search leg follows a fixed order: read the range the list passes, refuse
 * a start after the end, pick an earlier start, then replay the search screen's result with
 * receiveResult so the list reloads. Row counting, reading and pulling come from
 * AmountToRecordActivityTest's helpers.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.pull;
import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.row;
import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.rows;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.content;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.dialog;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My transactions, bond trades and capital flow, and the date range search. */
@RunWith(AppTestRunner.class)
public class MyBusinessActivityTest {

	/**
	 * Casts the found view to TextView, so an id naming any other kind of view throws
	 * ClassCastException.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks a date in the search screen's picker (id 1 start, 2 end) as a user does. */
	static void pick(MyBusinessSearchActivity search, int field, LocalDate day) {
		search.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based and LocalDate months are one-based, so month 3
		// goes in as 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's date callback is posted to the main looper, and idling it lets the
		// field text change before the assertion reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day.toString(), ((TextView) search.findViewById(field)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tradesWithoutCancellationsCapitalFlowAndASearchedRange() {
		Store.User u = investor("biz_trades", "13920000071");
		// Holdings of 1000 through 1010, one per loop pass; the lines below then edit entries 10
		// and 0 of u.trades.
		for (int i = 0; i < 11; i++) TestBackend.get().addHolding(u, "1001", 1000 + i);
		// the oldest trade is from before the default range; a cancelled transfer leaves a "撤单" record
		LocalDate today = LocalDate.now(), old = today.minusMonths(1).withDayOfMonth(1).minusDays(1);
		((Map<String, Object>) u.trades.get(10)).put("sbrq", old.toString().replace("-", ""));
		((Map<String, Object>) u.trades.get(0)).put("typeid", "转让撤单");
		TestBackend.get().capital(u, "12001", 500);
		logIn(u.name);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MyBusinessActivity screen = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
		PullToRefreshListView trades = screen.findViewById(R.id.first_list);
		assertTrue(Screen.waitFor(() -> rows(trades) == 9));
		View first = row(trades, 0);
		// The top row shows today's date as plain digits and the amount 1009.00.
		assertEquals(today.toString().replace("-", ""), text(first, R.id.my_business_first_value01));
		assertEquals("稳盈宝1号", text(first, R.id.my_business_first_value02));
		assertEquals("1009.00元", text(first, R.id.my_business_first_value03));
		assertEquals("认购", text(first, R.id.my_business_first_value04));
		pull(trades, false);
		// After a pull-up with nothing more to load, advancing the looper 1100 ms lets the
		// end-of-list toast appear before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("没有更多信息了", ShadowToast.getTextOfLatestToast());

		// 查询: the range opens at the default one; a start after the end is refused; an earlier start reloads the trades
		screen.findViewById(R.id.tv_right_title).performClick();
		Intent asked = started(MyBusinessSearchActivity.class);
		LocalDate from = today.minusMonths(1).withDayOfMonth(1);
		assertEquals(from.toString(), asked.getStringExtra("start_time"));
		assertEquals(today.toString(), asked.getStringExtra("end_time"));
		MyBusinessSearchActivity search = Robolectric.buildActivity(MyBusinessSearchActivity.class, asked).setup().get();
		pick(search, R.id.ed_start_time, today.plusDays(1));
		search.findViewById(R.id.bt_sure).performClick();
		assertEquals("起始时间不能晚于截止时间", content(dialog()));
		dialog().dismiss();
		pick(search, R.id.ed_start_time, old);
		search.findViewById(R.id.bt_sure).performClick();
		// The search screen must hand back result code 100 with the chosen start_time and finish
		// itself.
		assertEquals(100, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());
		assertEquals(old.toString(), shadowOf(search).getResultIntent().getStringExtra("start_time"));
		// Replaying that result on the list screen starts the reload over the widened range.
		shadowOf(screen).receiveResult(asked, 100, shadowOf(search).getResultIntent());
		assertTrue(Screen.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// Right after the reload there are still nine rows, and the tenth, which appears only with
		// the widened range, arrives with the next pull-up.
		assertEquals(9, rows(trades));
		pull(trades, false);
		assertTrue(Screen.waitFor(() -> rows(trades) == 10));
		assertEquals("1000.00元", text(row(trades, 9), R.id.my_business_first_value03));

		// capital flow: the top-up and the purchases, newest first
		screen.findViewById(R.id.my_business_top_nav_item2).performClick();
		PullToRefreshListView capital = screen.findViewById(R.id.second_list);
		// Only one capital-flow row is expected, the 500 top-up.
		assertTrue(Screen.waitFor(() -> rows(capital) == 1));
		assertEquals("充值", text(row(capital, 0), R.id.my_business_second_value02));
		assertEquals("500.00元", text(row(capital, 0), R.id.my_business_second_value03));
		// The balance column shows 100500.00 after the 500 top-up.
		assertEquals("100500.00元", text(row(capital, 0), R.id.my_business_second_value04));
	}
}
