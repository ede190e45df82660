/*
 * Tests for the trading rights screen. The helper opens an account, marks trading as not opened,
 * logs in, saves the user type the way login would, and builds the screen with the isNext flag.
 * The saved type chooses the personal or institutional title and page. Outside onboarding, success
 * is reported as a result code only when Back is pressed. In onboarding, a skip entry appears, and
 * both skip and success move straight on to BindBankSuccessActivity.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BindBankSuccessActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The trading rights page by user type; success reported on Back; the onboarding skip; the upload and recharge screens. */
@RunWith(AppTestRunner.class)
public class AuditActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The order matters: the account, tradflag, login and saved user type all have to exist before
	 * the build, because the screen reads them when it is created.
	 */
	static AuditActivity audit(Store.User u, boolean isNext) {
		TestBackend.get().store.openAccount(u, "赵六", "330102199001011237", "1001", "6222000000000004");
		u.tradflag = "0";
		logIn(u.name);
		Application app = RuntimeEnvironment.getApplication();
		UserInfoMgr.getInstance(app).saveUserType(u.userType); // as LoginActivity saves it from get_safe_status
		return Robolectric.buildActivity(AuditActivity.class, new Intent(app, AuditActivity.class).putExtra("isNext", isNext)).setup().get();
	}

	@Test
	public void personalRightsPageSuccessGivesResultOneOnBack() throws Exception {
		Store.User u = MainActivityTest.user("audit_person", "13916000041");
		AuditActivity audit = audit(u, false);
		assertEquals("合格个人投资者交易权限", ((TextView) audit.findViewById(R.id.tv_top_title)).getText().toString());
		String page = served((WebView) audit.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("合格个人投资者交易权限") && page.contains("客户：赵六") && page.contains("交易权限：未开通"));
		// With isNext false the right title stays empty, so there is no skip entry.
		assertEquals("", ((TextView) audit.findViewById(R.id.tv_right_title)).getText().toString());

		audit.gotoUploadEntReport();
		started(UploadEntReportActivity.class);
		audit.gotoUploadFinancial();
		assertTrue(started(UploadFinancialActivity.class).hasExtra("isNext"));
		audit.gotoCmbcRecharge();
		Intent recharge = started(CustomWebViewActivity.class);
		assertEquals("民生市场通充值", recharge.getStringExtra("title"));
		// The URL is WAP_ROOT plus custid and the current access token, so it changes with each
		// login.
		assertEquals(SdkUtil.WAP_ROOT + "cmc_recharge_tip.do?custid=" + u.custid + "&tk=" + TokenUtil.getKOAuthAccessToken(app), recharge.getStringExtra("url"));

		// onAuditSuccess alone does not finish the screen; the result code is set only when Back
		// is pressed.
		audit.onAuditSuccess();
		audit.findViewById(R.id.btn_Back).performClick();
		assertTrue(audit.isFinishing());
		assertEquals(AuditActivity.RESULT_CODE_SUCCESS, shadowOf(audit).getResultCode());
	}

	@Test
	public void agentPageAndTheOnboardingSkip() throws Exception {
		Store.User u = MainActivityTest.user("audit_agent", "13916000042");
		// User type "1" selects the institutional title and page.
		u.userType = "1";
		AuditActivity audit = audit(u, true);
		assertEquals("合格机构投资者交易权限", ((TextView) audit.findViewById(R.id.tv_top_title)).getText().toString());
		assertTrue(served((WebView) audit.findViewById(R.id.wv_detail)).contains("合格机构投资者交易权限"));
		View skip = audit.findViewById(R.id.tv_right_title);
		// With isNext true the right title reads as the skip entry.
		assertEquals("跳过", ((TextView) skip).getText().toString());
		skip.performClick();
		started(BindBankSuccessActivity.class);
		// In onboarding, success goes straight to BindBankSuccessActivity instead of waiting for
		// Back.
		audit.onAuditSuccess();
		started(BindBankSuccessActivity.class);
		audit.gotoUploadFinancial();
		// isNext passes through as true here, unlike the presence-only check in the personal test.
		assertTrue(started(UploadFinancialActivity.class).getBooleanExtra("isNext", false));
	}
}
