package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The native "绑定成功" landing (CmbcWebViewActivity's last step and others start it plainly): OK goes to the home tab. */
@RunWith(AppTestRunner.class)
public class BindBankSuccessActivityTest {

	@Test
	public void okGoesToTheHomeTab() {
		BindBankSuccessActivity a = Robolectric.buildActivity(BindBankSuccessActivity.class).setup().get();
		assertEquals("绑定成功", text(a, R.id.tv_top_title));
		a.findViewById(R.id.bt_OK).performClick();
		// The "recommend" page extra selects the home tab. OK also finishes the landing.
		assertEquals("recommend", started(MainActivity.class).getStringExtra("page"));
		assertTrue(a.isFinishing());
	}
}
