/*
 * Drives the messages screen against TestBackend, checking both the list's adapter and the user's
 * message records in the backend. The first test pages, searches, reads, marks and deletes
 * messages, then returns to MainActivity to check that the home badge count follows. The helpers
 * reach the screen's own adapter and click rows built by it, so edit-mode ticking and detail
 * opening go through the screen's real listeners. The second test checks the logged-out hint,
 * which asks for login and reloads the list when login returns RESULT_OK.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.MsgDetailActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The messages screen from the home badge. */
@RunWith(AppTestRunner.class)
public class MessageActivityTest {

	static BaseAdapter adapter(Activity a) {
		// PullToRefreshListView wraps a ListView whose adapter is a HeaderViewListAdapter.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_msg)).getRefreshableView();
		// Unwrapping gives the screen's own adapter, so getCount counts data rows without headers
		// or footers.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the row at that position of the list. */
	static void tapRow(Activity a, int position) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_msg)).getRefreshableView();
		// Each call builds a fresh row view, with no recycled view, and clicks its ll_msg; the
		// listener set in getView either ticks the row in edit mode or opens its detail.
		adapter(a).getView(position, null, list).findViewById(R.id.ll_msg).performClick();
	}

	/** A row of the stand-in (a fastjson map of its own class loader) */
	static String field(Object row, String key) {
		// String.valueOf turns a missing key into null text and a number into its plain digits, so
		// ids and is_read can be compared as strings.
		return String.valueOf(((Map<?, ?>) row).get(key));
	}

	static String title(Activity a) {
		// The right title is the edit-mode switch, and its text tells which mode is on.
		return ((TextView) a.findViewById(R.id.tv_right_title)).getText().toString();
	}

	@Test
	public void pagesSearchReadMarkDeleteAndTheBadgeFollows() {
		Store.User u = TestBackend.get().addUser("msg_user", "13930000001", "pass1234");
		// Eleven added messages plus the welcome message give a badge count of 12.
		for (int i = 1; i <= 11; i++) TestBackend.get().store.addMessage(u, "系统消息", "还款通知 " + i);
		logIn(u.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.tv_msg_count);
		assertTrue(Screen.waitFor(() -> "12".equals(badge.getText().toString())));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.layout_msg).performClick();
		Intent open = started(MessageActivity.class);
		// The badge count travels to the screen as a string extra.
		assertEquals("12", open.getStringExtra("msgCount"));
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class, open).setup().get();

		// pages of 10; a pull up adds the last 2, a further one only says there are no more
		assertTrue(Screen.waitFor(() -> adapter(msg).getCount() == 10));
		PullToRefreshListView list = msg.findViewById(R.id.lv_msg);
		Screen.pull(list, false);
		assertTrue(Screen.waitFor(() -> adapter(msg).getCount() == 12));
		Screen.pull(list, false);
		// Advances the looper clock so that delayed work from the second pull runs before the
		// toast is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("没有更多信息了", ShadowToast.getTextOfLatestToast());
		// a row of the second page ticked, then a pull down back to one page: nothing stays ticked
		msg.findViewById(R.id.tv_right_title).performClick();
		// Row 11 is the last row of the second page; after the pull down cuts the list back to 10
		// rows, the refused mark shows the tick did not survive.
		tapRow(msg, 11);
		Screen.pull(list, true);
		assertTrue(Screen.waitFor(() -> adapter(msg).getCount() == 10));
		msg.findViewById(R.id.bt_mark).performClick();
		assertEquals("请选中要标记的站内信", ShadowToast.getTextOfLatestToast());
		msg.findViewById(R.id.tv_right_title).performClick();

		// keyword search, then a search that finds nothing
		((TextView) msg.findViewById(R.id.et_search)).setText("通知 1");
		msg.findViewById(R.id.tv_search).performClick();
		// The keyword matches messages 1, 10 and 11, so 3 rows.
		assertTrue(Screen.waitFor(() -> adapter(msg).getCount() == 3));
		((TextView) msg.findViewById(R.id.et_search)).setText("没有这条");
		msg.findViewById(R.id.tv_search).performClick();
		assertTrue(Screen.waitFor(() -> msg.findViewById(R.id.ll_msg_default).getVisibility() == View.VISIBLE));
		assertEquals("暂无此搜索内容", ((TextView) msg.findViewById(R.id.tv_msg_default)).getText().toString());
		((TextView) msg.findViewById(R.id.et_search)).setText("");
		msg.findViewById(R.id.tv_search).performClick();
		// An empty keyword brings back the first page of 10.
		assertTrue(Screen.waitFor(() -> adapter(msg).getCount() == 10));

		// a row: read in the stand-in and its detail opens
		Object first = u.messages.get(0);
		tapRow(msg, 0);
		assertEquals(field(first, "id"), started(MsgDetailActivity.class).getStringExtra("id"));
		// Reading is recorded in the backend asynchronously, hence the wait.
		assertTrue(Screen.waitFor(() -> "1".equals(field(first, "is_read"))));

		// edit mode: nothing selected is refused, then two marked read and one deleted
		msg.findViewById(R.id.tv_right_title).performClick();
		assertEquals("取消", title(msg));
		msg.findViewById(R.id.bt_mark).performClick();
		assertEquals("请选中要标记的站内信", ShadowToast.getTextOfLatestToast());
		tapRow(msg, 1);
		tapRow(msg, 2);
		msg.findViewById(R.id.bt_mark).performClick();
		// Marking ends edit mode, so the title returns to the edit label once the backend shows
		// row 1 as read.
		assertTrue(Screen.waitFor(() -> "1".equals(field(u.messages.get(1), "is_read")) && "编辑".equals(title(msg))));
		assertEquals("1", field(u.messages.get(2), "is_read"));
		// Row 3 was neither opened nor ticked, so it is still unread at this point.
		assertEquals("0", field(u.messages.get(3), "is_read"));
		// back out of edit mode, a row opens its detail again
		tapRow(msg, 3);
		assertEquals(field(u.messages.get(3), "id"), started(MsgDetailActivity.class).getStringExtra("id"));

		msg.findViewById(R.id.tv_right_title).performClick();
		String gone = field(u.messages.get(4), "id");
		tapRow(msg, 4);
		msg.findViewById(R.id.bt_delete).performClick();
		// After the delete the backend holds 11 messages, and the list refills to a full page of
		// 10.
		assertTrue(Screen.waitFor(() -> u.messages.size() == 11 && adapter(msg).getCount() == 10));
		for (Object m : u.messages) assertFalse(gone.equals(field(m, "id")));

		// Back reports the changed count; the home badge asks again: 12 - 4 read - 1 deleted unread
		msg.findViewById(R.id.btn_Back).performClick();
		// Back sets the changed-count result; receiveResult then hands it to MainActivity as if
		// the messages screen had returned.
		assertEquals(MessageActivity.RESULT_CODE_NEW_MSG_CHANGED, shadowOf(msg).getResultCode());
		shadowOf(main).receiveResult(open, MessageActivity.RESULT_CODE_NEW_MSG_CHANGED, null);
		// 7 is 12 minus rows 0 and 3 read by opening them, rows 1 and 2 marked, and row 4 deleted
		// while unread.
		assertTrue(Screen.waitFor(() -> "7".equals(badge.getText().toString())));
	}

	@Test
	public void loggedOutTheHintOpensLoginAndTheListFollows() {
		// Logging out before the screen is built makes it show the login hint instead of a list.
		com.jalvavio.util.CommonUtil.doLogout(RuntimeEnvironment.getApplication());
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("msgCount", "0")).setup().get();
		assertEquals("请登录后查看", ((TextView) msg.findViewById(R.id.tv_msg_default)).getText().toString());
		msg.findViewById(R.id.ll_msg_default).performClick();
		// The hint starts LoginActivity for a result, so the login comes back to this screen.
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(msg).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		TestBackend.get().addUser("msg_later", "13930000026", "pass1234");
		logIn("msg_later");
		shadowOf(msg).receiveResult(login.intent, Activity.RESULT_OK, null);
		// RESULT_OK makes the screen reload; the new user has only the welcome message, so the
		// list shows one row.
		assertTrue(Screen.waitFor(() -> adapter(msg).getCount() == 1));
	}
}
