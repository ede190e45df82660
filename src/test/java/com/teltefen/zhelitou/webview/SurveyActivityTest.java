/*
 * Tests the risk survey screen and the risk disclosure screen. With isNext true, as in onboarding,
 * the survey's served page must show the customer's number and name and an untaken test.
 * onSurveySuccess then starts AuditActivity with isNext still true and finishes. The header back
 * button goes to UserinfoActivity instead of only closing. SurveyProtocolActivity is built with no
 * extras and closes on back.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The risk survey page for the customer; its success goes on to the trading rights; the risk disclosure by its Intent. */
@RunWith(AppTestRunner.class)
public class SurveyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void surveyPageForTheCustomerThenTradingRights() throws Exception {
		Store.User u = MainActivityTest.user("survey_next", "13916000031");
		TestBackend.get().store.openAccount(u, "王五", "330102199001011236", "1001", "6222000000000003");
		logIn(u.name);
		// as ImagePicActivity's next step starts it
		SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, new Intent(app, SurveyActivity.class).putExtra("isNext", true)).setup().get();
		String page = served((WebView) survey.findViewById(R.id.wv_detail));
		// The customer number and name come from the opened account, not from the Intent.
		assertTrue(page, page.contains("风险调查问卷") && page.contains("customerno = " + u.customerno) && page.contains("客户：王五") && page.contains("风险测评：未测评"));

		survey.onSurveySuccess();
		// The flag must be carried on to AuditActivity; the default false fails the check if it is
		// missing.
		assertTrue(started(AuditActivity.class).getBooleanExtra("isNext", false));
		assertTrue(survey.isFinishing());

		// Back during onboarding leads to the settings hub
		SurveyActivity again = Robolectric.buildActivity(SurveyActivity.class, new Intent(app, SurveyActivity.class).putExtra("isNext", true)).setup().get();
		again.findViewById(R.id.btn_Back).performClick();
		started(UserinfoActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void riskDisclosureByItsIntent() throws Exception {
		// Built without an Intent, so the page it shows depends on no extras.
		SurveyProtocolActivity protocol = Robolectric.buildActivity(SurveyProtocolActivity.class).setup().get();
		assertTrue(served((WebView) protocol.findViewById(R.id.news_webview)).contains("风险揭示书"));
		protocol.findViewById(R.id.btn_Back).performClick();
		assertTrue(protocol.isFinishing());
	}
}
