/*
 * Tests changing the trade password through PasswordActivityTest.submit, which takes the old
 * password, the new one, and the expected dialog text. A four-digit new password is refused on the
 * device, and a wrong old password is refused by the server. The right one stores the new password
 * and returns RESULT_CODE_SUCCESS.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.PasswordActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltefen.zhelitou.AppTest;
import com.zhelitou.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change of trade password: six digits, the old one checked by kingdom.kifp.upd_com_trade_password, result 1. */
public class TransPwdEditActivityTest extends AppTest {
	@Test
	public void theOldTradePasswordIsCheckedAndTheNewOneStored() {
		Store.User u = TransPwdActivityTest.tradeUser("transedit", "13913700011", false);
		TransPwdEditActivity a = Robolectric.buildActivity(TransPwdEditActivity.class).setup().get();
		int calls = backend.methodsCalled.size();
		submit(a, "135790", "2468", "新密码必须为6位数字");
		// No backend call is added, which proves the length check runs before any request.
		assertEquals(calls, backend.methodsCalled.size());
		submit(a, "111111", "246800", "原交易密码错误");
		submit(a, "135790", "246800", "交易密码修改成功");
		assertEquals(TransPwdActivity.RESULT_CODE_SUCCESS, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		assertEquals(Store.desEnc("246800"), u.tradepwd);
	}
}
