/*
 * Tests GainPointActivity, whose page shows the user's points from TestBackend and is loaded again
 * on each resume, and its JS bridge methods, each of which starts one screen, some with a URL or
 * product id. It then checks MemberCenterActivity's page and the upgrade guide its title-bar
 * button opens. served reads what a WebView was given, started asserts the next started Activity,
 * and bridge returns the object the page calls.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.MsgDetailActivityTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

/** Earn points, reloaded on every return, and its bridges; the member centre. */
@RunWith(AppTestRunner.class)
public class GainPointActivityTest {

	@Test
	public void pageReloadsOnResumeAndItsBridgesOpenTheirScreens() throws Exception {
		Store.User u = TestBackend.get().addUser("points_gain", "13930000007", "pass1234");
		// 260 points put on the backend must show on the page.
		TestBackend.get().store.addPoints(u, 260, "投资奖励");
		logIn(u.name);
		ActivityController<GainPointActivity> controller = Robolectric.buildActivity(GainPointActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GainPointActivity.class)).setup();
		GainPointActivity screen = controller.get();
		WebView web = screen.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("领积分") && page.contains("我的积分：260"));
		// A blank page first, so only a reload on resume can bring the points back.
		web.loadUrl("about:blank");
		// pause then resume runs the reload that onResume performs.
		controller.pause().resume();
		assertTrue(served(web).contains("我的积分：260"));

		// The right-hand title button opens the points records.
		screen.findViewById(R.id.tv_right_title).performClick();
		started(PointRecordsActivity.class);
		GainPointActivity client = (GainPointActivity) bridge(web);
		client.gotoMygold();
		started(MyGoldCoinActivity.class);
		client.gotoRecommendFriends();
		started(RecommendUserActivity.class);
		client.gotoAddress();
		// A relative path built on WAP_ROOT.
		assertEquals(SdkUtil.WAP_ROOT + "user/address.do", started(AddressWebviewActivity.class).getStringExtra("url"));
		// An absolute URL is passed through to LotteryActivity unchanged.
		client.gotoLotteryPoints(SdkUtil.WAP_ROOT + "lotteryqa.do");
		assertEquals(SdkUtil.WAP_ROOT + "lotteryqa.do", started(LotteryActivity.class).getStringExtra("url"));
		client.gotoRedeemProductDetail("501");
		assertEquals("501", started(RedeemProductDetailActivity.class).getStringExtra("productid"));
	}

	@Test
	public void memberCentreAndItsUpgradeGuide() throws Exception {
		Store.User u = TestBackend.get().addUser("points_member", "13930000008", "pass1234");
		// 50 points must appear in the member centre page.
		TestBackend.get().store.addPoints(u, 50, "每日签到");
		logIn(u.name);
		MemberCenterActivity screen = Robolectric.buildActivity(MemberCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MemberCenterActivity.class)).setup().get();
		String page = served(screen.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("会员中心") && page.contains("我的积分：50"));
		// The title button opens the guide in SimpleWebviewActivity with its title and WAP_ROOT
		// URL.
		screen.findViewById(R.id.tv_right_title).performClick();
		Intent guide = started(SimpleWebviewActivity.class);
		assertEquals("升级攻略", guide.getStringExtra("title"));
		assertEquals(SdkUtil.WAP_ROOT + "membership/upgradeStrategy.do", guide.getStringExtra("url"));
	}
}
