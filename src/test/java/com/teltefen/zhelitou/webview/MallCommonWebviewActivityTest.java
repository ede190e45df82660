/*
 * Exercises the points-mall WebView screen through its MallUtil entries and its "androidClient"
 * bridge. open() runs an entry from a bare Activity and builds the MallCommonWebviewActivity that
 * entry started. submit() fetches a backend path with the user's token, as a page form would, and
 * web() finds the page view. The tests cover sharing a product, ordering and paying from the
 * balance, an Alipay cancel and success switched by PayTask's test status, uploading an album
 * image, and a URL on another host. Each page in a chain is built from the intent the previous
 * screen started.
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

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.umeng.socialize.ShareAction;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The points mall pages, sharing a product, uploading an image, paying an order. */
@RunWith(AppTestRunner.class)
public class MallCommonWebviewActivityTest {

	/** The mall screen that MallUtil's entry starts from a screen, shown. */
	static MallCommonWebviewActivity open(java.util.function.Consumer<Activity> entry) {
		// A plain Activity is enough as the caller; the entry only needs something to start from,
		// and started() then picks up the intent it sent.
		entry.accept(Robolectric.buildActivity(Activity.class).setup().get());
		return Robolectric.buildActivity(MallCommonWebviewActivity.class, started(MallCommonWebviewActivity.class)).setup().get();
	}

	/** What a page's form sends to the backend (the WebView would post it with the user's token). */
	static String submit(String path) throws Exception {
		// The path is appended to WAP_ROOT as is, and "&tk=" is added after it, so every path
		// passed must already carry a query string. For example,
		// "mall/order/submit.do?productid=501&num=1" becomes that URL followed by "&tk=" and the
		// token.
		try (InputStream in = new URL(SdkUtil.WAP_ROOT + path + "&tk=" + TokenUtil.getKOAuthAccessToken(RuntimeEnvironment.getApplication())).openStream()) {
			// The whole response is read and decoded as UTF-8, so the Chinese markers in it can be
			// matched.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.wv_detail);
	}

	@Test
	public void productSharedOrderedAndPaidFromTheBalance() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store.User u = TestBackend.get().addUser("mall_buyer", "13930000009", "pass1234");
		// The user starts with 1000 points and a usable balance of 100 before login, so the
		// confirm page shows 1000 and the order can be paid from the balance.
		TestBackend.get().store.addPoints(u, 1000, "投资奖励");
		u.ky = 100;
		logIn(u.name);
		MallCommonWebviewActivity detail = open(a -> MallUtil.gotoProductDetail(a, "501", false));
		String page = served(web(detail));
		assertTrue(page, page.contains("保温杯") && page.contains("当前用户：" + u.name) && page.contains("custid = " + u.custid));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_share).getVisibility());

		// the page hands its share text; the share button asks for storage first, then opens the board
		MallCommonWebviewActivity client = (MallCommonWebviewActivity) bridge(web(detail));
		client.setShareText("{\"title\":\"保温杯\",\"content\":\"800积分换购\"}");
		detail.findViewById(R.id.img_share).performClick();
		// Only the first requested permission is checked; while nothing is granted, the click must
		// ask rather than share.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
		// Both storage permissions are granted, then the same button is clicked again to go
		// through to the share board.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		detail.findViewById(R.id.img_share).performClick();
		// lastShared records platforms, title, content, URL and image in one string; the title and
		// content come from the JSON handed to setShareText, and the image is the app's icon
		// resource.
		assertEquals("[WEIXIN, WEIXIN_CIRCLE, QQ, QZONE] 保温杯|800积分换购|" + SdkUtil.WAP_ROOT + "mall/product_detail.do?id=501|drawable " + R.drawable.icon_rect,
				ShareAction.lastShared());
		// a detail page whose script has not handed its share text yet shares nothing
		MallCommonWebviewActivity early = open(a -> MallUtil.gotoProductDetail(a, "501", false));
		// This second screen never got setShareText, and the recorded share still begins with the
		// first product's text, so the click added no new share.
		early.findViewById(R.id.img_share).performClick();
		assertTrue(ShareAction.lastShared().startsWith("[WEIXIN, WEIXIN_CIRCLE, QQ, QZONE] 保温杯|800积分换购|"));
		// hideNativeHead's change is posted, so the looper is idled before the header's visibility
		// is read.
		client.hideNativeHead();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, detail.findViewById(R.id.header).getVisibility());

		// buy one: the confirm page, its form places the order (800 points), the page goes to pay
		client.gotoBuyConfirm("501", "1");
		MallCommonWebviewActivity confirm = Robolectric.buildActivity(MallCommonWebviewActivity.class, started(MallCommonWebviewActivity.class)).setup().get();
		assertTrue(served(web(confirm)).contains("保温杯 × 1，我的积分：1000"));
		// The order submission returns a page naming the new order id; the regex captures its
		// digits for the pay steps.
		Matcher m = Pattern.compile("订单已提交：(\\d+)").matcher(submit("mall/order/submit.do?productid=501&num=1"));
		assertTrue(m.find());
		String orderId = m.group(1);
		// 1000 points minus one item at 800 leaves 200.
		assertEquals(200, u.points);
		((MallCommonWebviewActivity) bridge(web(confirm))).gotoPay(orderId);
		// gotoPay both starts the pay page and finishes the confirm screen.
		assertTrue(confirm.isFinishing());
		MallCommonWebviewActivity pay = Robolectric.buildActivity(MallCommonWebviewActivity.class, started(MallCommonWebviewActivity.class)).setup().get();
		assertTrue(served(web(pay)).contains("订单" + orderId));

		// balance pay: the page charges the balance, then hands over to the result page
		submit("mall/order/pay.do?orderId=" + orderId + "&paytype=balancepay");
		((MallCommonWebviewActivity) bridge(web(pay))).doPay("", "balancepay", orderId);
		MallCommonWebviewActivity result = Robolectric.buildActivity(MallCommonWebviewActivity.class, started(MallCommonWebviewActivity.class)).setup().get();
		String paid = served(web(result));
		assertTrue(paid, paid.contains("支付结果") && paid.contains("订单" + orderId) && paid.contains("已支付"));
	}

	@Test
	public void alipayUnpaidShowsTheErrorAndPaidOpensTheResult() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store.User u = TestBackend.get().addUser("mall_alipay", "13930000010", "pass1234");
		TestBackend.get().store.addPoints(u, 5000, "投资奖励");
		logIn(u.name);
		Matcher m = Pattern.compile("订单已提交：(\\d+)").matcher(submit("mall/order/submit.do?productid=502&num=1"));
		assertTrue(m.find());
		String orderId = m.group(1);
		MallCommonWebviewActivity pay = open(a -> MallUtil.gotoDoPay(a, orderId, false));
		String info = submit("mall/order/pay.do?orderId=" + orderId + "&paytype=alipay");
		// The Alipay order info for product 502 carries a total of 49.00, which the 5000 points
		// given above do not affect.
		assertTrue(info, info.contains("total_amount=49.00"));
		MallCommonWebviewActivity client = (MallCommonWebviewActivity) bridge(web(pay));

		client.doPay("out_trade_no=" + orderId, "alipay", orderId);
		// With no test status set, PayTask reports the payment as not made: its message shows in a
		// dialog and the pay screen stays open.
		Screen.dialog("用户中途取消");
		assertFalse(pay.isFinishing());

		// With the status set to "9000", doPay starts the result page with the order id and an
		// empty productid and finishes the pay screen; the finally block resets the status so
		// later tests start unpaid.
		PayTask.setResultStatusForTest("9000");
		try {
			client.doPay("out_trade_no=" + orderId, "alipay", orderId);
			Intent result = started(MallCommonWebviewActivity.class);
			assertEquals(SdkUtil.WAP_ROOT + "mall/pay_result.do?orderId=" + orderId + "&productid=", result.getStringExtra("url"));
			assertTrue(pay.isFinishing());
		} finally {
			PayTask.setResultStatusForTest(null);
		}
	}

	@Test
	public void anImageFromTheAlbumIsUploadedToThePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.get().addUser("mall_upload", "13930000011", "pass1234");
		logIn("mall_upload");
		MallCommonWebviewActivity screen = open(a -> MallUtil.gotoOrderList(a, false));
		((MallCommonWebviewActivity) bridge(web(screen))).uploadFile();
		shadowOf(Looper.getMainLooper()).idle();
		// uploadFile opens a popup menu; its second child is the album entry.
		ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The read permission is granted before the click, so the album pick starts at once with
		// no request.
		menu.getChildAt(1).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = new File(app.getCacheDir(), "album_photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40x30 JPEG is written so the screen has actual image data to read and upload
			// from the picked file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The upload finishes off the main thread, so waitFor polls until the page receives its
		// nativeUploadSuccess call; the next line checks the file name that call ends with.
		assertTrue(Screen.waitFor(() -> String.valueOf(shadowOf(web(screen)).getLastLoadedUrl()).startsWith("javascript:nativeUploadSuccess(")));
		assertTrue(shadowOf(web(screen)).getLastLoadedUrl().endsWith(",'financial_upload_photo.jpg')"));
	}

	@Test
	public void aPageOfAnotherHostGetsNoToken() {
		TestBackend.get().addUser("mall_other", "13930000012", "pass1234");
		logIn("mall_other");
		MallCommonWebviewActivity screen = Robolectric.buildActivity(MallCommonWebviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallCommonWebviewActivity.class).putExtra("url", "http://shop.example/item.do?id=1")).setup().get();
		// A URL outside the backend host is loaded unchanged, with no token appended, and the
		// share button stays hidden.
		assertEquals("http://shop.example/item.do?id=1", shadowOf(web(screen)).getLastLoadedUrl());
		assertEquals(View.GONE, screen.findViewById(R.id.img_share).getVisibility());
	}
}
