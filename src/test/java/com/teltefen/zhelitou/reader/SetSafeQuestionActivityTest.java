/*
 * Tests setting three security questions. open creates a user with an opened account, logs in,
 * starts the screen with isNext and waits until the first spinner has an adapter, which means the
 * question list has loaded. choose sends a touch before it selects, because touching makes a
 * spinner rebuild its items without the other spinners' choices. The tests cover a failed load,
 * the full pick, review and save flow checked against the stored qanda map, and skip under both
 * values of isNext.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static com.teltefen.zhelitou.reader.TransPwdResetActivityTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.zhelitou.backend.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Security questions: dict D00006 into three spinners that exclude each other, review, kingdom.kifp.insert_qanda; skip; the next step by isNext. */
public class SetSafeQuestionActivityTest extends AppTest {
	private SetSafeQuestionActivity open(String name, String mobile, boolean isNext) {
		Store.User u = backend.addUser(name, mobile, "pass1234");
		backend.store.openAccount(u, "冯二", "330102199001011234", "1001", "6222000000000010");
		MainActivityTest.logIn(name);
		Intent i = new Intent(app, SetSafeQuestionActivity.class).putExtra("isNext", isNext); // as BindBankSuccessActivity opens it
		SetSafeQuestionActivity a = Robolectric.buildActivity(SetSafeQuestionActivity.class, i).setup().get();
		// The adapter is set only after the dictionary request returns, so without this wait the
		// tests would pick from an empty spinner.
		assertTrue(Screen.waitFor(() -> ((Spinner) a.findViewById(R.id.spinner_q1)).getAdapter() != null));
		return a;
	}

	/** The user touches the spinner (its list is rebuilt without the others' choices) and picks the question. */
	private static void choose(Spinner s, String question) {
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
		// ACTION_DOWN alone is enough for the rebuild, so no ACTION_UP is sent. The event is
		// recycled because obtain takes it from a shared pool.
		s.dispatchTouchEvent(down);
		down.recycle();
		// The index is looked up after the rebuild, since positions shift once the other spinners'
		// picks are removed.
		s.setSelection(items(s).indexOf(question));
	}

	@Test
	public void withNoQuestionListNextAsksForTheQuestion() {
		backend.addUser("safeq_none", "13913800002", "pass1234");
		MainActivityTest.logIn("safeq_none");
		// Inside Screen.offline the dictionary request fails, so no spinner has questions and next
		// stops at the check for the first question.
		Screen.offline(() -> {
			SetSafeQuestionActivity a = Robolectric.buildActivity(SetSafeQuestionActivity.class, new Intent(app, SetSafeQuestionActivity.class)).setup().get();
			Screen.dialog("获取数据失败").findViewById(R.id.bt_OK).performClick();
			a.findViewById(R.id.bt_next).performClick();
			Screen.dialog("请选择密保问题一");
		});
	}

	@Test
	public void threeDistinctQuestionsAreReviewedAndSavedThenTheSurveyOpens() {
		SetSafeQuestionActivity a = open("safeq_set", "13913800001", true);
		Spinner q1 = a.findViewById(R.id.spinner_q1), q2 = a.findViewById(R.id.spinner_q2), q3 = a.findViewById(R.id.spinner_q3);
		assertEquals(6, items(q1).size());
		assertEquals("请选择", items(q1).get(0));
		// The call count is kept so the next assertion can prove that the empty form sends no
		// request.
		int calls = backend.methodsCalled.size();
		a.findViewById(R.id.bt_next).performClick();
		Screen.dialog("请选择密保问题一").findViewById(R.id.bt_OK).performClick();
		assertEquals(calls, backend.methodsCalled.size());

		choose(q1, "您的出生地是？");
		choose(q2, "您母亲的姓名是？");
		choose(q3, "您最喜欢的食物是？");
		// After its touch, q3's list holds neither question picked in q1 or q2.
		assertFalse(items(q3).contains("您的出生地是？") || items(q3).contains("您母亲的姓名是？"));
		type(a, R.id.et_answer1, "杭州");
		type(a, R.id.et_answer2, "王芳");
		type(a, R.id.et_answer3, "米饭");
		// The first valid next shows the review panel; the second click on the same button saves.
		a.findViewById(R.id.bt_next).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_review).getVisibility());
		assertEquals("您的出生地是？", ((TextView) a.findViewById(R.id.tv_q1)).getText().toString());
		assertEquals("米饭", ((TextView) a.findViewById(R.id.tv_answer3)).getText().toString());
		a.findViewById(R.id.bt_next).performClick();
		Screen.dialog("您的密保已成功设置").findViewById(R.id.bt_OK).performClick();
		assertTrue(MainActivityTest.started(SurveyActivity.class).getBooleanExtra("isNext", false));
		assertTrue(a.isFinishing());
		// The keys are the dictionary codes of the chosen questions, and the answers are stored as
		// typed.
		assertEquals(Map.of("03", "杭州", "01", "王芳", "05", "米饭"), backend.store.userByName("safeq_set").qanda);
	}

	@Test
	public void skipGoesOnByTheOnboardingStateOrJustCloses() {
		SetSafeQuestionActivity a = open("safeq_skip", "13913800002", true);
		// With these risk-test and trade flags saved, skip leads to AuditActivity and passes
		// isNext on.
		UserInfoMgr.getInstance(app).saveRisktest("1");
		UserInfoMgr.getInstance(app).saveTradflag("0");
		a.findViewById(R.id.tv_right_title).performClick();
		assertTrue(MainActivityTest.started(AuditActivity.class).getBooleanExtra("isNext", false));
		// Logging out before the second user means its logIn starts with a fresh session.
		CommonUtil.doLogout(app);

		SetSafeQuestionActivity b = open("safeq_close", "13913800003", false);
		// With isNext false, skip only closes the screen: no activity is started and no answers
		// are stored.
		b.findViewById(R.id.tv_right_title).performClick();
		assertTrue(b.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertTrue(backend.store.userByName("safeq_close").qanda.isEmpty());
	}
}
