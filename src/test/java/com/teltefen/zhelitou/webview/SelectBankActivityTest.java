/*
 * Tests the bank choice WebView for a person and for an institution. The served page decides which
 * bridge call each bank entry makes: gotoBindBank for a person, gotoOrgBindBank when the Intent
 * carries userType 1. The person test also checks back handling, which depends on the second-step
 * flag the page sets through the bridge. While that flag is true, back runs gotoFirstStep in the
 * page instead of leaving; once it is false, back finishes the activity.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choosing the bank: the person's list (BindIdentityActivity.gotoSelectBank) and the institution's (userType "1"). */
@RunWith(AppTestRunner.class)
public class SelectBankActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aPersonChoosesABankAndBackLeavesTheSecondStepFirst() throws Exception {
		TestBackend.get().addUser("bind_select", "13914000061", "pass1234");
		MainActivityTest.logIn("bind_select");
		SelectBankActivity a = Robolectric.buildActivity(SelectBankActivity.class,
				new Intent(app, SelectBankActivity.class).putExtra("certificateno", "330102199001011234")).setup().get();
		WebView web = a.findViewById(R.id.webView);
		String page = served(web);
		// A person's page lists bank 1052 through gotoBindBank and has no institution call.
		assertTrue(page, page.contains("<h1>选择银行</h1>") && page.contains("androidClient.gotoBindBank('1052','152')") && !page.contains("gotoOrgBindBank"));

		SelectBankActivity b = bridge(web);
		// Set as the page would on reaching its second step.
		b.setSecondStepFlag(true);
		a.onBackPressed();
		assertEquals("javascript:gotoFirstStep()", shadowOf(web).getLastLoadedUrl());
		b.setSecondStepFlag(true);
		// The header back button follows the same rule and keeps the activity open.
		a.findViewById(R.id.btn_Back).performClick();
		assertFalse(a.isFinishing());
		b.setSecondStepFlag(false);

		// The certificate number from the starting Intent must be passed on to BindBankAcivity
		// with the chosen codes.
		b.gotoBindBank("1002", "102");
		Intent bind = started(BindBankAcivity.class);
		assertEquals("1002", bind.getStringExtra("bankcode"));
		assertEquals("102", bind.getStringExtra("bankid"));
		assertEquals("330102199001011234", bind.getStringExtra("certificateno"));
		// With the flag now false, back finishes.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void anInstitutionChoosesABankForItsOwnForm() throws Exception {
		// Marks the backend user as an institution before logging in.
		TestBackend.get().addUser("bind_select_org", "13914000062", "pass1234").userType = "1";
		MainActivityTest.logIn("bind_select_org");
		SelectBankActivity a = Robolectric.buildActivity(SelectBankActivity.class,
				new Intent(app, SelectBankActivity.class).putExtra("userType", "1")).setup().get(); // as UserinfoActivity.institutionalBindCard sends
		WebView web = a.findViewById(R.id.webView);
		String page = served(web);
		// The institution page carries userType 1 and only the org call, without the person's bank
		// 1052.
		assertTrue(page, page.contains("userType = 1") && page.contains("androidClient.gotoOrgBindBank('9002','423')") && !page.contains("'1052'"));
		((SelectBankActivity) bridge(web)).gotoOrgBindBank("9002", "423");
		Intent org = started(OrgBindBankAcivity.class);
		assertEquals("9002", org.getStringExtra("bankcode"));
		assertEquals("423", org.getStringExtra("bankid"));
	}
}
