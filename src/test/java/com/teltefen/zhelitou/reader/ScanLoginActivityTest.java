/*
 * Tests the screen that confirms a computer login from a scanned token. The backend's scanLogins
 * map is the shared state: open builds the activity with the token extra and waits for the scan
 * request, and status reads the token's entry. Confirming moves the status from "1" to "2" and
 * records the customer id. Cancel sets it to "-1". A token that was already used or invalidated
 * shows the error tip. A logged-out user is sent to LoginActivity, and the token stays at "1".
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Scan login for the computer: the token marked scanned, confirm (login required), cancel, rescan. */
public class ScanLoginActivityTest extends AppTest {
	/** ScanLoginActivity as ScanHelper's -94 opens it, once the token is marked scanned (or refused). */
	private ScanLoginActivity open(String token) {
		ScanLoginActivity a = Robolectric.buildActivity(ScanLoginActivity.class, new Intent(app, ScanLoginActivity.class).putExtra("loginToken", token)).setup().get();
		// Taken right after setup, this is the loading dialog of the scan request. Waiting for it
		// to close means the status change has been applied.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Screen.waitFor(() -> !loading.isShowing()));
		return a;
	}

	private String status(String token) {
		// Works only for tokens made by newScanLogin; any other token has no entry, and the get on
		// null throws.
		return backend.store.scanLogins.get(token).get("status");
	}

	@Test
	public void confirmingLogsTheComputerInAndAUsedCodeAsksForARescan() {
		Store.User u = backend.addUser("scanlogin_ok", "13914100001", "pass1234");
		MainActivityTest.logIn(u.name);
		String token = backend.newScanLogin();
		ScanLoginActivity a = open(token);
		assertEquals("1", status(token));
		a.findViewById(R.id.btn_dologin).performClick();
		assertTrue(Screen.waitFor(a::isFinishing));
		assertEquals("授权登录成功", Screen.toast());
		assertEquals("2", status(token));
		assertEquals(u.custid, backend.store.scanLogins.get(token).get("custid"));

		// Opening a token that already reached "2" is refused, and the screen shows the rescan
		// tip.
		ScanLoginActivity again = open(token);
		assertEquals("二维码已失效，请在电脑上刷新后重新扫描", ((TextView) again.findViewById(R.id.tv_error_tip)).getText().toString());
		again.findViewById(R.id.btn_rescan).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The rescan button only sends a broadcast, and the last intent sent is that request;
		// after it the screen finishes.
		Intent rescan = sent.get(sent.size() - 1);
		assertEquals("com.zhelitou.recommend", rescan.getAction());
		assertEquals("event_type_recommend_open_sacn", rescan.getStringExtra("event_type"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void cancelInvalidatesAnInvalidatedCodeShowsTheTipAndConfirmNeedsALogin() {
		backend.addUser("scanlogin_cancel", "13914100002", "pass1234");
		MainActivityTest.logIn("scanlogin_cancel");
		String token = backend.newScanLogin();
		ScanLoginActivity a = open(token);
		a.findViewById(R.id.btn_cancel).performClick();
		assertTrue(Screen.waitFor(a::isFinishing));
		assertEquals("-1", status(token));

		String refreshed = backend.newScanLogin();
		ScanLoginActivity b = open(refreshed);
		// Changing the store after the screen has opened invalidates the token on the server side
		// only, so the refusal comes back to the confirm request itself.
		backend.store.scanLogins.get(refreshed).put("status", "-1"); // the computer's page refreshed its code meanwhile
		b.findViewById(R.id.btn_dologin).performClick();
		assertTrue(Screen.waitFor(() -> b.findViewById(R.id.tv_error_tip).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, b.findViewById(R.id.btn_dologin).getVisibility());

		CommonUtil.doLogout(app);
		String later = backend.newScanLogin();
		ScanLoginActivity c = open(later);
		c.findViewById(R.id.btn_dologin).performClick();
		// Confirming while logged out asks for a login before any request is sent, so the later
		// token keeps the "1" it got on the scan.
		Screen.dialog("请先登录").findViewById(R.id.bt_OK).performClick();
		MainActivityTest.started(LoginActivity.class);
		assertEquals("1", status(later));
	}
}
