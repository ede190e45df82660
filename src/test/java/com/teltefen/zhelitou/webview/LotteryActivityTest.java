/*
 * Drives the lottery page end to end under Robolectric. A backend user is logged in, and an
 * app-link view intent on MainActivity is expected to start LotteryActivity with the lottery URL.
 * The page's "androidClient" bridge object is then called directly, as the page script would call
 * it. The share call is first refused and then granted the storage permission. The user's chance
 * count in the backend is checked before and after the share, and again through a reload of the
 * page.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.MsgDetailActivityTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivity;
import com.umeng.socialize.ShareAction;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The lottery page from the app link; sharing it earns a chance. */
@RunWith(AppTestRunner.class)
public class LotteryActivityTest {

	@Test
	public void sharingAfterTheStoragePermissionAddsAChance() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store.User u = TestBackend.get().addUser("lottery_user", "13930000013", "pass1234");
		logIn(u.name);
		// setup() runs the full lifecycle, so MainActivity handles the ACTION_VIEW link while it
		// is created; started() then reads the intent it launched.
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zhelitou://app/open?target=lotteryqa"))).setup();
		Intent open = started(LotteryActivity.class);
		assertEquals(SdkUtil.WAP_ROOT + "/lotteryqa.do", open.getStringExtra("url"));
		LotteryActivity screen = Robolectric.buildActivity(LotteryActivity.class, open).setup().get();
		WebView web = screen.findViewById(R.id.wv_detail);
		assertTrue(served(web).contains("剩余抽奖机会：0"));

		// no storage permission: asked for; refused, the code's tip
		LotteryActivity client = (LotteryActivity) bridge(web);
		// The bridge object is the activity itself, so the custid it reports must be the logged-in
		// user's.
		assertEquals(u.custid, client.getCustId());
		client.doShare("幸运抽奖", "分享再得一次机会", "zlotj");
		// The request code is read from the shadow's last recorded request, so both results below
		// answer that same request.
		int code = shadowOf(screen).getLastRequestedPermission().requestCode;
		// Robolectric does not call onRequestPermissionsResult on its own, so the denial is fed in
		// by hand; the chance count must stay at 0.
		screen.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享功能需要申请存储权限，请为浙里投应用设置存储权限"));
		assertEquals(0, u.chances);

		// granted: the share board opens with the page; its start adds a chance and the page refreshes it
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant is recorded on the application shadow before the result is replayed, so any
		// permission check made while handling the result sees it granted.
		screen.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(ShareAction.lastShared().startsWith("[WEIXIN, WEIXIN_CIRCLE, QQ, QZONE] 幸运抽奖|分享再得一次机会|" + SdkUtil.WAP_ROOT + "/lotteryqa.do|"));
		// Screen.waitFor polls until the screen loads the refresh script into the page; only after
		// that is the backend's chance counter read.
		assertTrue(Screen.waitFor(() -> "javascript:refreshChance()".equals(shadowOf(web).getLastLoadedUrl())));
		assertEquals(1, u.chances);
		// refresh() reloads the page, and idling the main looper lets that load run before the
		// served HTML is read again.
		client.refresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(served(web).contains("剩余抽奖机会：1"));
	}
}
