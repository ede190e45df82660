/*
 * Seeds a +100 and a -30 point entry, opens the records page and checks that both appear. The
 * title's right button must load the page's rule script. reloadPage("1") reloads with a filter
 * under which only the +100 entry remains. The bridge's navigation calls then open the gold coin
 * screen and an order detail in the mall.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.MsgDetailActivityTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MyGoldCoinActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The points records page, its rules and its filter. */
@RunWith(AppTestRunner.class)
public class PointRecordsActivityTest {

	@Test
	public void recordsRulesFilterAndBridges() throws Exception {
		Store.User u = TestBackend.get().addUser("points_rec", "13930000006", "pass1234");
		TestBackend.get().store.addPoints(u, 100, "每日签到");
		TestBackend.get().store.addPoints(u, -30, "兑换保温杯");
		logIn(u.name);
		PointRecordsActivity screen = Robolectric.buildActivity(PointRecordsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PointRecordsActivity.class)).setup().get();
		WebView web = screen.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("积分记录") && page.contains("每日签到 +100") && page.contains("兑换保温杯 -30"));

		// The right title text is a native button that hands over to the page by loading showRule.
		screen.findViewById(R.id.tv_right_title).performClick();
		assertEquals("javascript:showRule()", shadowOf(web).getLastLoadedUrl());

		PointRecordsActivity client = (PointRecordsActivity) bridge(web);
		client.reloadPage("1");
		// reloadPage posts its load, so the looper is idled before the served page is read again.
		shadowOf(Looper.getMainLooper()).idle();
		page = served(web);
		assertTrue(page, page.contains("type = 1") && page.contains("每日签到 +100"));
		assertFalse(page, page.contains("兑换保温杯"));

		client.gotoMygold();
		started(MyGoldCoinActivity.class);
		client.gotoOrderDetail("77");
		// The order id goes into the mall's order detail path under WAP_ROOT; for example, "77"
		// gives mall/order/detail.do?orderid=77.
		assertEquals(SdkUtil.WAP_ROOT + "mall/order/detail.do?orderid=77", started(MallCommonWebviewActivity.class).getStringExtra("url"));
	}
}
