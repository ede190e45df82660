/*
 * Sets up an institutional user with an opened depository account and a bank name, then lets
 * UserinfoActivity start the account page. That screen is built from the captured intent, and its
 * served page must show the binding with the account's last four digits. The test then reuses the
 * bridge checks shared with the bank form.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The institution's depository account page, from the settings' toInstitutionalBindAccount. */
@RunWith(AppTestRunner.class)
public class OrgBindCapitalAcivityTest {

	@Test
	public void theDepositoryAccountPageFromTheSettings() throws Exception {
		Store.User u = TestBackend.get().addUser("bind_org_cap", "13914000082", "pass1234");
		u.userType = "1";
		TestBackend.get().store.openAccount(u, "某某科技有限公司", "91330100MA0000000X", "9002", "33050161000000000001");
		u.bankname = "杭州银行";
		MainActivityTest.logIn(u.name);
		UserinfoActivity settings = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		settings.toInstitutionalBindAccount();
		// The settings screen starts the page for a result, so the intent is read from the
		// for-result record, not the plain started list.
		Intent start = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity a = Robolectric.buildActivity(OrgBindCapitalAcivity.class, start).setup().get();
		String page = served(a.findViewById(R.id.webView));
		// The account number given to openAccount ends in 0001, hence that tail on the page.
		assertTrue(page, page.contains("<h1>第三方存管账户绑定</h1>") && page.contains("已绑定 杭州银行 尾号0001"));
		OrgBindBankAcivityTest.titleHelpLoginAndSettings(a);
	}
}
