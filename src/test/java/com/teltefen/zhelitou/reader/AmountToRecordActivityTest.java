/*
 * Drives history screens the way a finger does. pull scrolls the list to its top or end and then
 * drags 300 px, while row and rows read the adapter without counting the list's header. pagesOf
 * checks the paging that every history screen shares. The test makes a withdrawal through
 * AmounttoActivity, opens its history from the header and checks the new first row before paging.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Withdrawal history: pages of 10 of businesscode 12002, pull down reloads, pull up appends, the end is told. */
@RunWith(AppTestRunner.class)
public class AmountToRecordActivityTest {

	/** A user's drag on the list: from near the top downwards, or from near the bottom upwards. */
	static void pull(PullToRefreshListView v, boolean down) {
		ListView lv = v.getRefreshableView();
		// Scrolls at most 1000 steps of 100 px, stopping once the list can't move further, so the
		// drag starts with the list already at its top or end.
		for (int i = 0; i < 1000 && lv.canScrollList(down ? -1 : 1); i++) lv.scrollListBy(down ? -100 : 100);
		// The drag starts 20 px inside the top or bottom edge and moves 300 px away from it,
		// passing through a halfway move.
		float x = v.getWidth() / 2f, from = down ? 20 : v.getHeight() - 20, to = down ? from + 300 : from - 300;
		long t = SystemClock.uptimeMillis();
		// dispatchTouchEvent sends the gesture through the view's normal dispatch, with the events
		// 10 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** The rows' views (the list's own header row left out), laid out by the list's adapter. */
	static View row(PullToRefreshListView v, int i) {
		ListView lv = v.getRefreshableView();
		// A null convertView makes the adapter build a fresh view; with one header, row 0 is
		// adapter position 1.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static int rows(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		// Gives zero before the list has an adapter.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Pages of a history screen: 10, pull up to 11, pull up again tells the end, pull down back to 10. */
	static void pagesOf(Activity a, int firstTotal) {
		PullToRefreshListView list = a.findViewById(R.id.lvRecord);
		assertTrue(Screen.waitFor(() -> rows(list) == 10));
		pull(list, false);
		assertTrue(Screen.waitFor(() -> rows(list) == firstTotal));
		pull(list, false);
		// Advances the main looper's clock by 1.1 s so that work posted with a delay has run
		// before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("没有更多信息了", ShadowToast.getTextOfLatestToast());
		// Reaching the end of the list adds no rows.
		assertEquals(firstTotal, rows(list));
		pull(list, true);
		assertTrue(Screen.waitFor(() -> rows(list) == 10));
	}

	@Test
	public void aWithdrawalAppearsAndPagesLoadByPulling() {
		Store.User u = AmounttoActivityTest.cardUser("money_wd_rec", "13914000011", "1002");
		for (int i = 0; i < 10; i++) TestBackend.get().capital(u, "12002", 10);
		TestBackend.get().capital(u, "12001", 50); // a top-up stays out of this list

		// a withdrawal through the screen, then its header's "提现记录"
		AmounttoActivity w = Robolectric.buildActivity(AmounttoActivity.class).setup().get();
		// The balance loads in the background; 1,450.00 is what it reads after ten withdrawals of
		// 10 and a top-up of 50.
		assertTrue(Screen.waitFor(() -> text(w, R.id.amountto_cur).contains("1,450.00")));
		AmounttoActivityTest.type(w, "300.5");
		((TextView) w.findViewById(R.id.amount_password)).setText("123456");
		w.findViewById(R.id.amount_submit).performClick();
		assertTrue(Screen.waitFor(() -> "提现成功".equals(FeedbackActivityTest.dialogText())));
		w.findViewById(R.id.tv_right_title).performClick();
		// The header click only records the started intent, so the test builds the record screen
		// from that intent.
		Activity a = Robolectric.buildActivity(AmountToRecordActivity.class, started(AmountToRecordActivity.class)).setup().get();
		assertEquals("提现记录", text(a, R.id.tv_top_title));

		PullToRefreshListView list = a.findViewById(R.id.lvRecord);
		assertTrue(Screen.waitFor(() -> rows(list) == 10));
		View first = row(list, 0);
		assertEquals("提现", ((TextView) first.findViewById(R.id.tv_record_type)).getText().toString());
		CharSequence money = ((TextView) first.findViewById(R.id.tv_change_money)).getText();
		assertEquals("300.50元", money.toString());
		ForegroundColorSpan green = ((Spanned) money).getSpans(0, money.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xff08b82d, green.getForegroundColor());
		// The green span ends one character before the end, leaving the unit uncoloured.
		assertEquals(money.length() - 1, ((Spanned) money).getSpanEnd(green));
		// 1149.50 is 1450.00 less the 300.50 just withdrawn.
		assertEquals("可用余额：1149.50元", ((TextView) first.findViewById(R.id.tv_avail_money)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.tv_time)).getText().toString().startsWith(LocalDate.now() + " "));
		// The ten earlier withdrawals plus the new one make 11 rows.
		pagesOf(a, 11);
	}
}
