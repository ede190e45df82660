/*
 * Covers the feedback screen and holds dialogText, which the other tests import to read tip
 * dialogs. The test logs a user in and keeps the backend's feedback list. It submits once empty
 * and once filled, then checks the new row's fields and that closing the success tip finishes the
 * screen.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** More → 产品建议 sends kifp.add_feedback; an empty content is refused on screen. */
@RunWith(AppTestRunner.class)
public class FeedbackActivityTest {

	/** The text of the tip dialog on top (null while a loading dialog or none shows). */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog without R.id.content, such as a loading dialog, gives null as well.
		TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.content);
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void emptyContentIsRefusedAndASentOneReachesTheBackend() {
		Store.User u = TestBackend.get().addUser("feedback_user", "13930000001", "pass1234");
		logIn(u.name);
		// rows are fastjson maps of the stand-in's class loader: read them as Maps
		List<?> received = TestBackend.get().feedback();
		// The same list is read again after the send, so it must show the new row without being
		// fetched anew.
		int before = received.size();
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
		((TextView) screen.findViewById(R.id.et_contact)).setText("13930000001");

		screen.findViewById(R.id.btn_save).performClick();
		// There is no wait here: empty content is refused on the screen before any request.
		assertEquals("请输入建议内容", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK).performClick();

		((TextView) screen.findViewById(R.id.et_content)).setText("希望增加夜间模式");
		screen.findViewById(R.id.btn_save).performClick();
		assertTrue(Screen.waitFor(() -> "提交成功，感谢您的宝贵意见".equals(dialogText())));
		assertEquals(before + 1, received.size());
		Map<?, ?> sent = (Map<?, ?>) received.get(received.size() - 1);
		// The row holds the logged-in user's custid together with the typed contact and content.
		assertEquals(u.custid, sent.get("custid"));
		assertEquals("13930000001", sent.get("contact"));
		assertEquals("希望增加夜间模式", sent.get("content"));

		ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK).performClick();
		assertTrue(screen.isFinishing());
	}
}
