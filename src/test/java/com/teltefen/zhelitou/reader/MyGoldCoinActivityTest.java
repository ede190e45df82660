/*
 * Checks the three pager pages of MyGoldCoinActivity, usable, used and expired, and
 * MyGoldCoinDetailActivity, for coins seeded in the backend store. The coins helper walks from the
 * pager adapter's fragment view down to the data adapter under the pull-to-refresh header wrapper.
 * The detail helper clicks a row and builds the detail screen from the intent that click started.
 * Four coins are seeded, one back-dated fourteen months, and each page is expected to hold exactly
 * one coin.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvavio.pulltorefresh.library.PullToRefreshListView;
import com.teltefen.adapter.ZltFregmentPagerAdapter;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Gold coins from the account tab, three pages and a coin's detail. */
@RunWith(AppTestRunner.class)
public class MyGoldCoinActivityTest {

	/**
	 * Needs the fragment at that index to have created its view already; before that getView()
	 * returns null and the lookup throws.
	 */
	static Adapter coins(MyGoldCoinActivity a, int index) {
		ViewPager pager = a.findViewById(R.id.viewpage);
		View page = ((ZltFregmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		// The refreshable ListView holds a HeaderViewListAdapter around the data adapter, so the
		// data adapter is unwrapped before its rows are counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static MyGoldCoinDetailActivity detail(MyGoldCoinActivity a, int index, int position) {
		// Gets a row view from the adapter and clicks it directly, so the row need not be laid out
		// in the list.
		coins(a, index).getView(position, null, null).performClick();
		return Robolectric.buildActivity(MyGoldCoinDetailActivity.class, started(MyGoldCoinDetailActivity.class)).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void usableUsedAndExpiredCoinsWithTheirDetail() {
		Store.User u = TestBackend.get().addUser("gold_user", "13930000005", "pass1234");
		Store s = TestBackend.get().store;
		// given 14 months ago: outside the dictionary's 12 months
		((Map<String, Object>) s.addGold(u, "20", "00", "活动奖励")).put("obtaindate", LocalDate.now().minusMonths(14).format(DateTimeFormatter.BASIC_ISO_DATE));
		s.addGold(u, "10", "00", "注册奖励");
		s.addGold(u, "30", "33", "投资奖励");
		s.addGold(u, "5", "22", "注册奖励");
		logIn(u.name);
		MyGoldCoinActivity screen = Robolectric.buildActivity(MyGoldCoinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyGoldCoinActivity.class)).setup().get();
		// the pages load 500 ms after the dictionary's months arrive
		assertTrue(Screen.waitFor(() -> {
			// Each poll advances the main looper 100 ms so the delayed page load gets to run, and
			// waitFor keeps polling until page 0 holds one coin.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return coins(screen, 0).getCount() == 1;
		}));
		MyGoldCoinDetailActivity usable = detail(screen, 0, 0);
		assertEquals("10", text(usable, R.id.tvFaceValue));
		assertEquals("注册奖励", text(usable, R.id.tvSource));
		String today = LocalDate.now().toString();
		// The validity runs from today to the same day one year later, joined by 至.
		assertEquals(today + "至" + LocalDate.now().plusYears(1), text(usable, R.id.tvUsefulLife));
		assertEquals(View.GONE, usable.findViewById(R.id.rlDikouProj).getVisibility());

		// the used page: the coin shows the project it paid for instead of its source
		screen.findViewById(R.id.radio_used).performClick();
		// Clicking the radio button moves the pager to page 1.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpage)).getCurrentItem());
		assertTrue(Screen.waitFor(() -> coins(screen, 1).getCount() == 1));
		MyGoldCoinDetailActivity used = detail(screen, 1, 0);
		assertEquals(View.VISIBLE, used.findViewById(R.id.rlDikouProj).getVisibility());
		assertEquals(View.GONE, used.findViewById(R.id.rlSource).getVisibility());
		assertEquals("稳盈宝1号", text(used, R.id.tvDikouProj));
		assertEquals("30", text(used, R.id.tvDikouMoney));
		assertEquals(today, text(used, R.id.tvUseDate));

		((ViewPager) screen.findViewById(R.id.viewpage)).setCurrentItem(2);
		// In the other direction, moving the pager checks the matching radio button.
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_expired)).isChecked());
		assertTrue(Screen.waitFor(() -> coins(screen, 2).getCount() == 1));

		// the help button: the rules page
		screen.findViewById(R.id.head_massage).performClick();
		// The rules page opens in SimpleWebviewActivity with a URL under SdkUtil.WAP_ROOT.
		assertEquals(SdkUtil.WAP_ROOT + "user/goldrule.do", started(SimpleWebviewActivity.class).getStringExtra("url"));
	}
}
