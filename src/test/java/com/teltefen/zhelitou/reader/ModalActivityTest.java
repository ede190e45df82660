/*
 * Drives ModalActivity under Robolectric with a layout passed as the "view_layout" extra, then
 * checks how the bind-card tip and its no-jump variant react to clicks and returned results. The
 * single test resets the user-info singleton, creates and logs in a backend user, and builds every
 * screen through the static modal helper. The bind steps must run in this order: the first
 * replayed result comes before the account is opened, and the second comes after a fresh logIn, so
 * the tip finishes only on the second.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** ModalActivity's bind-card tips and backdrop (its call view is MoreFragmentTest's). */
@RunWith(AppTestRunner.class)
public class ModalActivityTest {

	/**
	 * Builds a new ModalActivity and runs it through create, start and resume with setup(), so
	 * each call yields its own screen showing the given layout resource.
	 */
	static ModalActivity modal(int layout) {
		return Robolectric.buildActivity(ModalActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class).putExtra("view_layout", layout)).setup().get();
	}

	@Test
	public void bindCardTipClosesOnceBoundBackdropAndNoJump() {
		// the session lives in this test's application, where the screen reads the stored customer number
		ReflectionHelpers.setStaticField(UserInfoMgr.class, "mUserInfoMgr", null);
		Store.User u = TestBackend.get().addUser("modal_user", "13930000025", "pass1234");
		logIn(u.name);
		ModalActivity tip = modal(R.layout.tip_bindcard_view);
		tip.findViewById(R.id.layout_bindcard).performClick();
		ShadowActivity.IntentForResult bind = shadowOf(tip).getNextStartedActivityForResult();
		assertEquals(UserinfoActivity.class.getName(), bind.intent.getComponent().getClassName());
		// The tip must start the profile screen for a result with exactly this request code, and
		// receiveResult below replays that same intent.
		assertEquals(65004, bind.requestCode);
		// back without a card: the tip stays; once bound (customer number stored) it closes
		shadowOf(tip).receiveResult(bind.intent, 0, null);
		assertFalse(tip.isFinishing());
		// Opening the account gives the user a customer number, and logging in again refreshes the
		// session so the next replayed result sees it.
		TestBackend.get().store.openAccount(u, "孙八", "330102199001011239", "1001", "6222000000000006");
		logIn(u.name);
		shadowOf(tip).receiveResult(bind.intent, 0, null);
		assertTrue(tip.isFinishing());

		// the backdrop reports result 1 with back_flag
		ModalActivity backdrop = modal(R.layout.tip_bindcard_view_nojump);
		// Tapping the modal's root view rather than a button is the backdrop case.
		backdrop.findViewById(R.id.modal_parent).performClick();
		assertEquals(1, shadowOf(backdrop).getResultCode());
		assertEquals(ModalActivity.BACK_FLAG, shadowOf(backdrop).getResultIntent().getStringExtra("back_flag"));
		ModalActivity sure = modal(R.layout.tip_bindcard_view_nojump);
		sure.findViewById(R.id.layout_sure).performClick();
		assertTrue(sure.isFinishing());
	}
}
