/*
 * Checks the native settings screen through its rows. settings() logs a user in and builds the
 * activity. row() clicks a row and returns the Intent it started, checking its class and request
 * code. The first test fills an opened account with identity, risk and tag data and waits for the
 * asynchronous replies to fill the rows. It then walks each row action, the unbinding refusal once
 * a holding exists, and logout. The second test uses an account with no card and checks that its
 * rows ask for binding instead.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AddressWebviewActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BindIdentityActivity;
import com.teltefen.zhelitou.webview.CancelAccountPrepareActivity;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.teltefen.zhelitou.webview.WechatConfigActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The native settings page (a backup copy nothing starts), by its Intent: rows from the account info, row actions, logout. */
@RunWith(AppTestRunner.class)
public class UserinfoActivityBakTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static UserinfoActivityBak settings(Store.User u) {
		logIn(u.name);
		UserInfoMgr.getInstance(RuntimeEnvironment.getApplication()).saveUserType(u.userType); // as LoginActivity saves it
		return Robolectric.buildActivity(UserinfoActivityBak.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a row and returns what it started, checked against the class and request code. */
	private static Intent row(Activity a, int id, Class<? extends Activity> cls, int requestCode) {
		a.findViewById(id).performClick();
		// A one-element array lets the lambda store what it found, since a lambda can only capture
		// effectively final locals.
		ShadowActivity.IntentForResult[] next = {null};
		// Some clicks act only after a backend reply, so the start is polled rather than read
		// once.
		assertTrue(cls.getSimpleName(), Screen.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null));
		assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
		assertEquals(requestCode, next[0].requestCode);
		return next[0].intent;
	}

	@Test
	public void rowsFromTheAccountInfoAndTheirActions() throws Exception {
		Store.User u = MainActivityTest.user("bak_rows", "13916000101");
		TestBackend.get().store.openAccount(u, "周九", "330102199001011239", "1001", "6222000000000006");
		// checkstatus, risktest, riskrate and the tag are the values the authority, survey and tag
		// rows below display or act on.
		u.checkstatus = "2";
		u.risktest = "1";
		u.riskrate = "稳健型";
		u.tags.add("短期理财");
		UserinfoActivityBak s = settings(u);
		// Name and risk level come from the backend asynchronously, so the test waits until both
		// are shown before reading the other rows.
		assertTrue(Screen.waitFor(() -> "周九".equals(text(s, R.id.userinfo_name_val)) && "稳健型".equals(text(s, R.id.userinfo_survey_val))));
		assertEquals(u.mobile + "|330102199001011239|" + u.capitalaccount + "|6222000000000006|已设置|重新评测", text(s, R.id.userinfo_cid_val) + "|"
				+ text(s, R.id.userinfo_id_val) + "|" + text(s, R.id.userinfo_q_val) + "|" + text(s, R.id.userinfo_bank_val) + "|"
				+ text(s, R.id.tv_tag_status) + "|" + text(s, R.id.userinfo_survey_edit));
		assertEquals("申请更换银行卡", text(s, R.id.tv_change_bank));
		// each label names the value the code writes beside it
		List<String> shown = Screen.texts(s.getWindow().getDecorView());
		// Screen.texts lists texts in view order, so the entry just before each value must be its
		// label.
		assertEquals(Arrays.asList("手机号", u.mobile), shown.subList(shown.indexOf(u.mobile) - 1, shown.indexOf(u.mobile) + 1));
		assertEquals(Arrays.asList("资金账号", u.capitalaccount), shown.subList(shown.indexOf(u.capitalaccount) - 1, shown.indexOf(u.capitalaccount) + 1));
		assertTrue(Screen.waitFor(() -> "已获得".equals(text(s, R.id.tv_authority))));
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_fill_invitor).getVisibility());

		row(s, R.id.layout_set_head, HeadSetActivity.class, 1052);
		// A request code of -1 means the row used plain startActivity, which Android records as
		// startActivityForResult with -1.
		row(s, R.id.layout_pwd_manage, PasswordManagerActivity.class, -1);
		assertEquals(SdkUtil.WAP_ROOT + "user/address.do", row(s, R.id.layout_address, AddressWebviewActivity.class, -1).getStringExtra("url"));
		row(s, R.id.layout_wechat, WechatConfigActivity.class, 1053);
		assertEquals(SdkUtil.WAP_ROOT + "user/tag/init.do?custid=" + u.custid, row(s, R.id.layout_tag, WebPageActivity.class, 65029).getStringExtra("url"));
		assertEquals("补填推荐人", row(s, R.id.tv_fill_invitor, SimpleWebviewActivity.class, -1).getStringExtra("title"));
		row(s, R.id.layout_cancel_account, CancelAccountPrepareActivity.class, -1);
		// survey and investor class check the bound card first (kifp.get_bindbank_status)
		row(s, R.id.userinfo_survey_edit, SurveyActivity.class, 65019);
		row(s, R.id.layout_authority, AuditActivity.class, 65003);
		// unbinding: kingdom.kifp.get_zlt_investamount_count "0" lets it go on, holdings refuse it
		Intent unbind = row(s, R.id.tv_cancel_bank, CancelbankActivity.class, 4);
		// The unbind screen receives the card number, bank code and sign status 2 of the opened
		// account.
		assertEquals("6222000000000006|1001|2", unbind.getStringExtra("bankaccount") + "|" + unbind.getStringExtra("bankcode") + "|" + unbind.getStringExtra("signstatus"));
		// Once a holding exists, the same click shows a refusal dialog instead of starting the
		// unbind screen.
		TestBackend.get().addHolding(u, "1001", 5000);
		s.findViewById(R.id.tv_cancel_bank).performClick();
		Screen.dialog("账户有持仓，不能解绑").findViewById(R.id.bt_OK).performClick();

		// logout after the confirmation
		s.findViewById(R.id.layout_logout).performClick();
		Screen.dialog("确定要退出当前帐号?").findViewById(R.id.bt_OK).performClick();
		started(LoginActivity.class);
		assertTrue(s.isFinishing());
		// Logout resets the stored custid to -1.
		assertEquals("-1", UserInfoMgr.getInstance(app).getCustID());
	}

	@Test
	public void withoutACardTheRowsAskToBindFirst() throws Exception {
		UserinfoActivityBak s = settings(MainActivityTest.user("bak_nocard", "13916000102"));
		// Waiting on both the bank row label and a non-empty authority text ensures both replies
		// landed before the asserts that follow.
		assertTrue(Screen.waitFor(() -> "绑卡".equals(text(s, R.id.userinfo_bank_edit)) && text(s, R.id.tv_authority).length() > 0)); // two replies
		assertEquals("去评测|未获得", text(s, R.id.userinfo_survey_edit) + "|" + text(s, R.id.tv_authority));
		row(s, R.id.userinfo_bank_edit, BindIdentityActivity.class, 0);
		// Without a card, the survey row opens a modal with the bind-card tip layout instead of
		// the survey. The default of 0 would fail the check if the extra were missing.
		assertEquals(R.layout.tip_bindcard_view, row(s, R.id.userinfo_survey_edit, ModalActivity.class, 65002).getIntExtra("view_layout", 0));
	}
}
