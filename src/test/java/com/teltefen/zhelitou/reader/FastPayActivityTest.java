/*
 * Drives quick-pay account opening on FastPayActivity. The first test reaches the screen through
 * SelectPayStateActivityTest.route and runs the whole flow to BindCardSuccessActivity. The second
 * builds the intent itself from the bank and pay-state ordinals and walks the form's checks one at
 * a time. fill types any subset of the six fields, and tipOf clicks a button, waits for the tip it
 * raises, closes it and returns its text.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.AmounttoActivityTest.ok;
import static com.teltefen.zhelitou.reader.FeedbackActivityTest.dialogText;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltefen.library.util.Constant;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.BindCardSuccessActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Quick-pay account opening (from SelectPayStateActivity, which nothing starts): the form's checks, the SMS code by bank, the account opened. */
@RunWith(AppTestRunner.class)
public class FastPayActivityTest {
	/** ID numbers that no other test's user holds (the stand-in refuses an ID opened elsewhere). */
	static final String CERT = "330106198503152011", CERT2 = "33010619850315202X";

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Fills the form's fields (null leaves one as it is). */
	static void fill(Activity a, String name, String cert, String card, String pwd, String again, String mobile) {
		// The two arrays run in parallel, in the order of fill's parameters.
		int[] ids = {R.id.et_name_val, R.id.et_id_number, R.id.et_bankcard_id, R.id.et_pwd, R.id.et_pwd_act, R.id.et_tel_no};
		String[] v = {name, cert, card, pwd, again, mobile};
		for (int i = 0; i < ids.length; i++) {
			// Null values are skipped, and so are fields this bank's layout lacks, where
			// findViewById returns null.
			if (v[i] != null && a.findViewById(ids[i]) != null) type(a, ids[i], v[i]);
		}
	}

	/** Clicks and reads the tip it shows, then closes it. */
	static String tipOf(Activity a, int id) {
		a.findViewById(id).performClick();
		// This is a one-element array because the lambda may only capture effectively final locals
		// but has to hand the text out.
		String[] shown = {null};
		// If no tip shows, shown[0] stays null and the caller's assertEquals fails.
		Screen.waitFor(() -> (shown[0] = dialogText()) != null);
		// Closing the tip matters because dialogText is null only for a dialog that is not
		// showing. Otherwise the next wait would read this tip again.
		ok();
		return shown[0];
	}

	@Test
	public void icbcOpensTheAccountWithTheCodeItSent() {
		Store.User u = TestBackend.get().addUser("open_icbc", "13914000131", "pass1234");
		MainActivityTest.logIn(u.name);
		FastPayActivity a = Robolectric.buildActivity(FastPayActivity.class,
				SelectPayStateActivityTest.route(Constant.PayValue.ICBC, R.id.rl_fastpay, FastPayActivity.class)).setup().get();
		assertEquals("工行快捷支付", text(a, R.id.head_title));
		assertTrue(Screen.waitFor(() -> a.findViewById(R.id.img_scan).getVisibility() == View.GONE)); // the OCR licence is refused
		fill(a, "张三", CERT, "6222020000001234", "123456", "123456", u.mobile);
		assertEquals("验证码已发送至" + u.mobile, tipOf(a, R.id.btn_getcode));
		type(a, R.id.et_text_verify, TestBackend.get().lastSmsCode(u.mobile));
		((CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(true);
		a.findViewById(R.id.btn_next).performClick();

		Intent done = started(BindCardSuccessActivity.class);
		// The success screen gets the channel code, the user's capital account and "0" for no file
		// upload. The backend record now holds the card and the trade password in Store.desEnc
		// form.
		assertEquals("1052", done.getStringExtra("channelcode"));
		assertEquals(u.capitalaccount, done.getStringExtra("capitalaccount"));
		assertEquals("0", done.getStringExtra("isNeedUploadFile"));
		assertEquals("6222020000001234", u.bankaccount);
		assertEquals(Store.desEnc("123456"), u.tradepwd);
		// The app's local UserInfoMgr has taken the customer number and the safe-question flag.
		assertEquals(u.customerno, UserInfoMgr.getInstance(RuntimeEnvironment.getApplication()).getCustNo());
		assertEquals("0", UserInfoMgr.getInstance(RuntimeEnvironment.getApplication()).hasSafeQuestion());
	}

	@Test
	public void theFormRefusesBadFieldsAndTheStandInAWrongCode() {
		Store.User u = TestBackend.get().addUser("open_hz", "13914000132", "pass1234");
		u.needCheck = "1";
		MainActivityTest.logIn(u.name);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FastPayActivity.class).putExtra("which_bank", Constant.PayValue.HCBC.ordinal())
				.putExtra("pay_state", Constant.PayState.FAST_PAY.ordinal());
		FastPayActivity a = Robolectric.buildActivity(FastPayActivity.class, i).setup().get();
		// The checks run in field order, and each fill corrects the field just refused while
		// leaving the next one bad. First comes a Latin name, then an ID ending in Y; then CERT2,
		// ending in X, passes and the card number is missing.
		fill(a, "Zhang", null, null, null, null, null);
		assertEquals("请输入2-4个中文字符的真实姓名", tipOf(a, R.id.btn_next));
		fill(a, "张三", "33010619850315202Y", null, null, null, null);
		assertEquals("请输入正确身份证号", tipOf(a, R.id.btn_next));
		fill(a, null, CERT2, null, null, null, null);
		assertEquals("请输入银行卡号", tipOf(a, R.id.btn_next));
		fill(a, null, null, "6222020000005678", "12345", null, null);
		// The password checks run on the code button as well as on next; "12345" has only five
		// digits.
		assertEquals("请输入6位交易密码", tipOf(a, R.id.btn_getcode));
		fill(a, null, null, null, "123456", "654321", null);
		assertEquals("请输入一致的6位交易密码", tipOf(a, R.id.btn_next));
		// A ten-digit mobile is refused. With the right one, next still needs a code to have been
		// sent, and none was.
		fill(a, null, null, null, null, "123456", "1391400013");
		assertEquals("请输入正确手机号", tipOf(a, R.id.btn_getcode));
		fill(a, null, null, null, null, null, u.mobile);
		assertEquals("请先获取短信验证码", tipOf(a, R.id.btn_next));
		assertNull(TestBackend.get().lastSmsCode(u.mobile));

		assertEquals("验证码发送成功", tipOf(a, R.id.btn_getcode)); // kingdom.kifp.get_bank_phone_code for this bank
		String code = TestBackend.get().lastSmsCode(u.mobile);
		// Types a six-digit code sure to differ from the sent one: "111111" if the sent code is
		// "000000", otherwise "000000".
		type(a, R.id.et_text_verify, "000000".equals(code) ? "111111" : "000000");
		// The agreement is checked before the code, so the wrong code is refused only once the box
		// is ticked.
		assertEquals("请勾选资金存管协议", tipOf(a, R.id.btn_next));
		((CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(true);
		assertEquals("短信验证码错误", tipOf(a, R.id.btn_next));
		assertEquals("", u.bankaccount);
		type(a, R.id.et_text_verify, code);
		a.findViewById(R.id.btn_next).performClick();
		Intent done = started(BindCardSuccessActivity.class);
		assertEquals("9002", done.getStringExtra("channelcode"));
		assertEquals("1", done.getStringExtra("isNeedUploadFile")); // the identity still needs checking: ID photos
	}
}
