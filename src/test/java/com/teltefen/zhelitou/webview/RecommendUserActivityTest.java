/*
 * Checks the invite page and the share helper. The page served to RecommendUserActivity carries
 * the host's name and invite code. Its bridge opens a share board and the invite-records list, and
 * shareImage shows a board with one more target. A second case checks AboutActivity's bridge for
 * the app version and a share to a single target. ShareAction.lastShared is compared as a text
 * form of the last board: its targets, then title, text, link and image.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.MsgDetailActivityTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.ShareManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Invite friends (share, invite records); the share helper's image board. */
@RunWith(AppTestRunner.class)
public class RecommendUserActivityTest {

	@Test
	public void shareTheInviteAndSeeWhoCame() throws Exception {
		Store.User u = TestBackend.get().addUser("invite_host", "13930000014", "pass1234");
		// The guest's invitor is set to the host's custid, so the records page has exactly one
		// name to list.
		TestBackend.get().addUser("invite_guest", "13930000015", "pass1234").invitor = u.custid;
		logIn(u.name);
		RecommendUserActivity screen = Robolectric.buildActivity(RecommendUserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendUserActivity.class)).setup().get();
		String page = served(screen.findViewById(R.id.webview));
		assertTrue(page, page.contains("推荐用户") && page.contains("userName = invite_host") && page.contains("我的邀请码：invite_host"));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RecommendUserActivity client = (RecommendUserActivity) bridge(screen.findViewById(R.id.webview));
		// the page calls the bridge on its own thread: the board opens on the main thread
		Thread bridgeThread = new Thread(() -> client.doShare("邀请好友", "注册即送浙金币", SdkUtil.WAP_ROOT + "user/register.do?u=abc"));
		bridgeThread.start();
		// join only waits for the bridge call to return. The board appears once the main looper
		// runs, so it is checked both before and after idle().
		bridgeThread.join();
		String board = "[WEIXIN, WEIXIN_CIRCLE, QQ, QZONE] 邀请好友|注册即送浙金币|" + SdkUtil.WAP_ROOT + "user/register.do?u=abc|drawable " + R.drawable.icon_rect;
		assertNotEquals(board, ShareAction.lastShared());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(board, ShareAction.lastShared());

		client.gotoInviteRecord();
		Intent records = started(WebPageActivity.class);
		// The records link carries the logged-in host's custid as its query parameter.
		assertEquals(SdkUtil.WAP_ROOT + "user/invite_records.do?custid=" + u.custid, records.getStringExtra("url"));
		WebPageActivity list = Robolectric.buildActivity(WebPageActivity.class, records).setup().get();
		assertTrue(served(list.findViewById(R.id.wv_detail)).contains("<li>invite_guest</li>"));

		// an image to share: the board adds WeChat favourites
		ShareManager.shareImage(screen, new UMImage(screen, R.drawable.icon_rect), null);
		// An image-only share has no title, text or link, so the expected text is just the target
		// list and the image.
		assertEquals("[WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE] drawable " + R.drawable.icon_rect, ShareAction.lastShared());
	}

	@Test
	public void aboutSharesToWeChatOnly() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
		AboutActivity client = (AboutActivity) bridge(about.findViewById(R.id.wv_detail));
		assertEquals("3.14.17", client.getAppVersion());
		client.doshare("关于我们", "稳健理财", "http://127.0.0.1/about");
		// idle() runs the posted share before the board is read. The expected board offers a
		// single target and uses a different logo than the invite share.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[WEIXIN] 关于我们|稳健理财|http://127.0.0.1/about|drawable " + R.drawable.zlt_weixin_logo, ShareAction.lastShared());
	}
}
