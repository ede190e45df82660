/*
 * Gives a card user eleven recharges and one withdrawal, opens the recharge history and runs the
 * shared paging checks with 11 rows in all. It then reads the newest row and pulls up once offline
 * and once online.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmountToRecordActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Recharge history: businesscode 12001, rows with "+" in red, paged as the withdrawal history. */
@RunWith(AppTestRunner.class)
public class AmountRecordActivityTest {

	@Test
	public void rechargesPageByPulling() {
		Store.User u = AmounttoActivityTest.cardUser("money_rc_rec", "13914000023", "1002");
		// Recharges of 100, 200 and so on up to 1100; the newest, 1100, becomes the first row.
		for (int i = 1; i <= 11; i++) TestBackend.get().capital(u, "12001", i * 100);
		TestBackend.get().capital(u, "12002", 50); // a withdrawal stays out of this list
		Activity a = Robolectric.buildActivity(AmountRecordActivity.class).setup().get();
		AmountToRecordActivityTest.pagesOf(a, 11);

		View first = row((PullToRefreshListView) a.findViewById(R.id.lvRecord), 0);
		assertEquals("充值", ((TextView) first.findViewById(R.id.tv_record_type)).getText().toString());
		CharSequence money = ((TextView) first.findViewById(R.id.tv_change_money)).getText();
		assertEquals("+1100.00元", money.toString());
		// The span over the first character colours the plus sign red.
		assertEquals(0xfff74e61, ((Spanned) money).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		// The eleven recharges add 100+200+…+1100 = 6600 to the balance this row reports.
		assertEquals("可用余额：8100.00元", ((TextView) first.findViewById(R.id.tv_avail_money)).getText().toString());

		// a pull up while the network is down: the next pull up asks for that page again
		PullToRefreshListView list = a.findViewById(R.id.lvRecord);
		Screen.offline(() -> {
			Screen.pull(list, false);
			// The error dialog is found by its text and its OK is clicked while still offline.
			Screen.dialog("获取充值记录失败!").findViewById(R.id.bt_OK).performClick();
		});
		// The list is back at 10 rows after pagesOf's final pull down, so reaching 11 means the
		// second page loaded after the failure.
		Screen.pull(list, false);
		assertTrue(Screen.waitFor(() -> AmountToRecordActivityTest.rows(list) == 11));
	}
}
