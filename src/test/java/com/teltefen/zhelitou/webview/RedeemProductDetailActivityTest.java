/*
 * Checks that the points screen opens the redeem product detail, and that the detail's WebView
 * page and page-facing methods work. The Intent started by gotoRedeemProductDetail is reused to
 * build RedeemProductDetailActivity. Its served page must carry the product id, the user name and
 * the custid. The page-facing methods then set the title, hide the header and show a toast.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.investor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A redeem product's detail from the points page. */
@RunWith(AppTestRunner.class)
public class RedeemProductDetailActivityTest {

	@Test
	public void thePointsPageOpensTheProductsDetailPage() throws Exception {
		Store.User u = investor("redeem_detail", "13920000091");
		logIn(u.name);
		GainPointActivity points = Robolectric.buildActivity(GainPointActivity.class).setup().get();
		points.gotoRedeemProductDetail("501");
		// Builds the detail from the exact Intent the points screen started, so every extra it set
		// reaches the activity.
		RedeemProductDetailActivity detail = Robolectric.buildActivity(RedeemProductDetailActivity.class, started(RedeemProductDetailActivity.class)).setup().get();
		TextView title = detail.findViewById(R.id.tv_top_title);
		assertEquals("权益说明", title.getText().toString());
		String page = served(detail.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("<h1>权益说明</h1>") && page.contains("productid = 501") && page.contains("当前用户：redeem_detail")
				&& page.contains("custid = " + u.custid));

		// These three are the calls the page makes; each one changes native UI.
		detail.setNativeTitle("保温杯");
		detail.hideNativeHead();
		detail.showToast("兑换成功", 1);
		// Runs pending main-thread tasks, so any work the three calls posted is done before the
		// checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保温杯", title.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_title).getVisibility());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
	}
}
