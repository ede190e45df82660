package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.webview.FacePrepareActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.ImagePicActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;

/** UD face check, bind type "01": params from the stand-in, the UD comparison, the log and the confirmation, the next onboarding step. */
public class FaceIdentityActivityTest extends AppTest {

	/** A logged-in user with a bound card whose withdrawals wait for the face check. */
	static Store.User faceUser(String name, String mobile, String certificateno) {
		Store.User u = TestBackend.get().addUser(name, mobile, "pass1234");
		TestBackend.get().store.openAccount(u, "李四", certificateno, "1001", "6222000000000002");
		// needCheck "1" holds withdrawals until the face check passes. The tests read it
		// afterwards.
		u.needCheck = "1";
		MainActivityTest.logIn(name);
		return u;
	}

	/** The user's only face order at the stand-in: its id, and whether it was confirmed. */
	static String orderOf(Store.User u) {
		// This takes the first key, so each user must have exactly one face order.
		return TestBackend.get().faceOrders(u).keySet().iterator().next();
	}

	private static String confirmed(Store.User u) {
		// The order is stored as JSON text. Its "confirmed" is "1" after a confirmation and "0"
		// otherwise.
		return JSON.parseObject(TestBackend.get().faceOrders(u).get(orderOf(u))).getString("confirmed");
	}

	@Test
	public void bindCheckFromTheBoundCardPassesAndGoesOnToTheNextStep() throws Exception {
		Store.User u = faceUser("face_ud_ok", "13900008201", "330102199001011234");
		BindCardSuccessActivity bound = Robolectric.buildActivity(BindCardSuccessActivity.class).setup().get();
		// This drops the Intents sent during setup, so started sees the face screen's Intent.
		shadowOf(app).clearNextStartedActivities();
		bound.gotoFaceAuth(); // what the page's JS calls
		Intent intent = MainActivityTest.started(FaceIdentityActivity.class);
		assertEquals(FaceIdentityActivity.FACE_TYPE_BIND_CHECK, intent.getStringExtra("type"));
		FaceIdentityActivity face = Robolectric.buildActivity(FaceIdentityActivity.class, intent).setup().get();
		String page = MainActivityTest.served(face.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("人脸识别认证") && page.contains("type = 01") && page.contains("绑卡前请本人完成人脸识别"));

		face.startLiveness();
		// The pass shows a tip, and only its OK button leads on to the next onboarding step.
		tip("人脸核验通过，身份认证已完成").findViewById(R.id.bt_OK).performClick();
		Intent next = MainActivityTest.started(SetSafeQuestionActivity.class);
		assertTrue(next.getBooleanExtra("isNext", false));
		String order = orderOf(u);
		assertEquals("1", confirmed(u));
		// A passed bind check clears needCheck to "0".
		assertEquals("0", u.needCheck);
		assertTrue(Screen.waitFor(() -> TestBackend.get().faceLogs(u).contains(order + " 身份认证成功")));
	}

	@Test
	public void failedComparisonShowsTheFailureAndLogsIt() {
		// the check digit of this ID number does not hold, so the UD comparison fails
		Store.User u = faceUser("face_ud_bad", "13900008202", "330102199001011235");
		Intent intent = new Intent(app, FaceIdentityActivity.class).putExtra("type", FaceIdentityActivity.FACE_TYPE_BIND_CHECK);
		FaceIdentityActivity face = Robolectric.buildActivity(FaceIdentityActivity.class, intent).setup().get();
		face.startLiveness();
		// A failure shows a tip, keeps the screen open, leaves the order unconfirmed and keeps
		// needCheck at "1".
		tip("人脸与身份证信息比对不一致");
		String order = orderOf(u);
		assertTrue(Screen.waitFor(() -> TestBackend.get().faceLogs(u).contains(order + " 人脸与身份证信息比对不一致")));
		assertEquals("0", confirmed(u));
		assertEquals("1", u.needCheck);
		assertTrue(!face.isFinishing());

		// skip: the ID photos go up instead
		shadowOf(app).clearNextStartedActivities();
		// Skipping the check sends the user to the ID photo upload and closes the face screen.
		face.disableFaceIdentifyUD();
		assertTrue(MainActivityTest.started(ImagePicActivity.class).getBooleanExtra("isNext", false));
		assertTrue(face.isFinishing());
	}
}
