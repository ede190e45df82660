/*
 * Exercises the address screen in three roles: the list built as the settings hub starts it, the
 * edit page it opens for one address, and the pick mode the mall's order page starts. Two
 * addresses are added to the backend for a logged-in user. The list page must show the user, the
 * custid and an address. Editing one and returning reloads the list. Picking one finishes with
 * RESULT_OK, whose data the mall page receives and passes to its JavaScript setAddress.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvavio.util.MallUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The address list with the user's custid and token; edit and reload; the mall's pick comes back as setAddress. */
@RunWith(AppTestRunner.class)
public class AddressWebviewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void addressListEditAndThePickForTheMall() throws Exception {
		Store.User u = MainActivityTest.user("address_pick", "13916000061");
		// The ids returned by addAddress are what the page lists and what gotoUpdate and
		// selectAddress take.
		String a1 = TestBackend.get().addAddress(u, "张三", "13916000061", "杭州市西湖区文三路1号");
		String a2 = TestBackend.get().addAddress(u, "张三", "13916000061", "杭州市上城区解放路8号");
		logIn(u.name);
		// as the settings hub's toAddressManage starts it
		AddressWebviewActivity list = Robolectric.buildActivity(AddressWebviewActivity.class, new Intent(app, AddressWebviewActivity.class)
				.putExtra("url", SdkUtil.WAP_ROOT + "user/address.do").putExtra("title", "地址管理")).setup().get();
		assertEquals("地址管理", ((TextView) list.findViewById(R.id.tv_top_title)).getText().toString());
		WebView web = list.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("当前用户：address_pick") && page.contains("custid = " + u.custid) && page.contains(a2 + "：张三 13916000061 杭州市上城区解放路8号"));

		list.gotoUpdate(a1);
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		// The edit opens for a result, with the update url for that id, so that its return can
		// reload the list.
		assertEquals(10001, edit.requestCode);
		assertEquals(SdkUtil.WAP_ROOT + "user/address/update.do?id=" + a1, edit.intent.getStringExtra("url"));
		// Building the edit screen from that Intent shows that its page loads the chosen address.
		AddressWebviewActivity update = Robolectric.buildActivity(AddressWebviewActivity.class, edit.intent).setup().get();
		assertTrue(served((WebView) update.findViewById(R.id.wv_detail)).contains("杭州市西湖区文三路1号"));
		String before = shadowOf(web).getLastLoadedUrl();
		// Even a cancelled edit reloads the list, and the new url differs from the last one.
		shadowOf(list).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		// The reload is posted, so the main looper runs it before the urls are compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(before, shadowOf(web).getLastLoadedUrl());

		// the mall's order page asks for an address (selectFlag=1); the chosen id goes back into its page
		MallUtil.gotoBuyConfirm(list, "1", "1", "", false);
		// gotoBuyConfirm starts the mall page, which is built from the Intent it started.
		MallCommonWebviewActivity mall = Robolectric.buildActivity(MallCommonWebviewActivity.class, started(MallCommonWebviewActivity.class)).setup().get();
		mall.gotoSelectAddress();
		// The mall starts the address screen for a result. Built from that Intent, the screen
		// opens in pick mode and its page asks the user to choose an address.
		Intent select = shadowOf(mall).getNextStartedActivityForResult().intent;
		AddressWebviewActivity pick = Robolectric.buildActivity(AddressWebviewActivity.class, select).setup().get();
		assertTrue(served((WebView) pick.findViewById(R.id.wv_detail)).contains("请选择收货地址"));
		// selectAddress sets RESULT_OK and finishes. Its result Intent is handed back to the mall
		// by hand below.
		pick.selectAddress(a2);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		shadowOf(mall).receiveResult(select, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("javascript:setAddress('" + a2 + "')", shadowOf((WebView) mall.findViewById(R.id.wv_detail)).getLastLoadedUrl());
	}
}
