/*
 * Drives the news and notice screen through Robolectric against the test backend. A logged-in user
 * opens NewsNoticeActivity on a named tab, and the helpers reach into the pager's fragment pages
 * to count rows, read titles, type searches and tap rows. The first test moves across the three
 * pages with both the radio group and the pager. It searches the news page down to one row and
 * then to the empty panel, and follows a product-notice row into NewsDetailActivity. The second
 * test seeds extra news to check that pulling loads the next page, and that a user without an
 * account sees the empty panel for product notices.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.adapter.ZltFregmentPagerAdapter;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.NewsDetailActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** News, notices and product notices from the More tab. */
@RunWith(AppTestRunner.class)
public class NewsNoticeActivityTest {

	/** The page of the pager at that index. */
	static View page(NewsNoticeActivity a, int index) {
		// The index must match the pager's order as these tests use it: 0 is news, 1 is notices
		// and 2 is product notices.
		ViewPager pager = a.findViewById(R.id.viewpage);
		return ((ZltFregmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	static Adapter rows(View page) {
		// The pull-to-refresh list adds header and footer views, so its adapter is a
		// HeaderViewListAdapter; unwrapping it makes counts and positions refer to data rows only.
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_news)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String rowTitle(View page, int position) {
		// Builds a fresh view for the position from the adapter instead of reading a laid-out
		// child, so it works whether or not the row is on screen.
		return ((TextView) rows(page).getView(position, null, null).findViewById(R.id.tv_news_title)).getText().toString();
	}

	static NewsNoticeActivity open(String whichTab) {
		// setup() runs create, start and resume, so the screen has asked for its first data by the
		// time this returns; whichTab picks the starting page, e.g. "notice" gives item 1 below.
		return Robolectric.buildActivity(NewsNoticeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsNoticeActivity.class).putExtra("whichTab", whichTab)).setup().get();
	}

	static void search(View page, String text) {
		((TextView) page.findViewById(R.id.et_search)).setText(text);
		// The search button reads the text field when clicked, so the text has to be set first.
		page.findViewById(R.id.tv_search).performClick();
	}

	@Test
	public void threePagesWithTheRadioGroupSearchAndDetail() throws Exception {
		Store.User u = TestBackend.get().addUser("news_holder", "13930000003", "pass1234");
		// The opened account makes this user a customer, which is what gives the product-notice
		// page its row; the visitor in the second test has none.
		TestBackend.get().store.openAccount(u, "李四", "330102199001011235", "1001", "6222000000000002");
		logIn(u.name);
		NewsNoticeActivity screen = open("notice");
		ViewPager pager = screen.findViewById(R.id.viewpage);
		View notice = page(screen, 1);
		// Rows arrive from a request, so the count is polled before any title is read.
		assertTrue(Screen.waitFor(() -> rows(notice).getCount() > 0));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_notice)).isChecked());
		assertEquals("关于节假日兑付安排的公告", rowTitle(notice, 0));

		// the radio group turns the pager; news only
		screen.findViewById(R.id.radio_news).performClick();
		assertEquals(0, pager.getCurrentItem());
		View news = page(screen, 0);
		assertTrue(Screen.waitFor(() -> rows(news).getCount() > 0));
		search(news, "小课堂");
		assertTrue(Screen.waitFor(() -> rows(news).getCount() == 1));
		assertEquals("理财小课堂：如何分散投资风险", rowTitle(news, 0));
		// A term with no match hides the list and shows the empty-text view instead of an empty
		// list.
		search(news, "没有这条");
		assertTrue(Screen.waitFor(() -> news.findViewById(R.id.tv_news_default).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, news.findViewById(R.id.lv_news).getVisibility());

		// a customer gets product notices; a row opens its detail by id and type
		pager.setCurrentItem(2);
		// Moving the pager must also check the matching radio button, the reverse of the click
		// above.
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_product_notice)).isChecked());
		View products = page(screen, 2);
		assertTrue(Screen.waitFor(() -> rows(products).getCount() == 1));
		assertEquals("稳盈宝1号成立公告", rowTitle(products, 0));
		// The click handler sits on the row's inner layout, so it is clicked on the built row view
		// and not through the list.
		rows(products).getView(0, null, null).findViewById(R.id.ll_news).performClick();
		// started returns the intent the row launched; the detail screen is built from it to check
		// its title and the page its web view served, which must name the current user.
		Intent detail = started(NewsDetailActivity.class);
		assertEquals("product_notice", detail.getStringExtra("type"));
		NewsDetailActivity shown = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		assertEquals("产品公告详情", ((TextView) shown.findViewById(R.id.tv_top_title)).getText().toString());
		String html = served(shown.findViewById(R.id.wv_detail));
		assertTrue(html, html.contains("稳盈宝1号成立公告") && html.contains("当前用户：" + u.name));
	}

	@Test
	public void pagingAndAVisitorWithoutProductNotices() {
		// Ten news items of type 3002 are added so the first page fills (10 rows) and more are
		// left for the next page.
		for (int i = 1; i <= 10; i++) TestBackend.get().store.addNews("3002", "平台动态 " + i);
		TestBackend.get().addUser("news_visitor", "13930000004", "pass1234");
		logIn("news_visitor");
		NewsNoticeActivity screen = open("news");
		View news = page(screen, 0);
		assertTrue(Screen.waitFor(() -> rows(news).getCount() == 10));
		// Pulling up (false) asks for the next page; the count going from 10 to 12 shows the new
		// rows were appended, not swapped in.
		Screen.pull(news.findViewById(R.id.lv_news), false);
		assertTrue(Screen.waitFor(() -> rows(news).getCount() == 12));

		((ViewPager) screen.findViewById(R.id.viewpage)).setCurrentItem(2);
		View products = page(screen, 2);
		// Without an opened account the product-notice page shows its empty panel and hides the
		// list.
		assertEquals(View.VISIBLE, products.findViewById(R.id.ll_news_default).getVisibility());
		assertEquals(View.GONE, products.findViewById(R.id.lv_news).getVisibility());
	}
}
