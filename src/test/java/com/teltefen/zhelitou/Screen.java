package com.teltefen.zhelitou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.TimerButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The host's part for tests and the start: wait for the app's background work, read and draw a screen. */
public final class Screen {
	private Screen() {
	}

	/**
	 * Ends what a test leaves running, so that nothing reaches the next one while Robolectric sets it up:
	 * countdown buttons' timers (their screens are never destroyed here) and requests still in flight.
	 */
	public static void settle() {
		// Every window root, activities' and dialogs' alike, is walked for countdown buttons.
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			stopTimers(windows.getRootView(name));
		}
		// AsyncTask's pool is a ThreadPoolExecutor; it is drained when nothing runs and nothing
		// waits.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// After 10 s settle goes on even with work still running.
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Replies the finished tasks posted are delivered here, not in the next test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void stopTimers(View v) {
		// A TimerButton is not walked into; its onDestroy stops its timer.
		if (v instanceof TimerButton) {
			((TimerButton) v).onDestroy();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stopTimers(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Runs the steps while the API server can't be reached, as with the network down. */
	public static void offline(Runnable steps) {
		String api = SdkUtil.REQUESTAPIURL;
		// Nothing listens on port 1, so a request fails at once, as on a device without network.
		SdkUtil.REQUESTAPIURL = "http://127.0.0.1:1/rest.json";
		try {
			steps.run();
		} finally {
			// Restored even when the steps throw, so later tests reach the server.
			SdkUtil.REQUESTAPIURL = api;
		}
	}

	/** Runs the main looper until the condition holds (replies come from real threads), at most 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// 200 rounds of 50 ms give at most 10 s. The looper is idled before each check, since a
		// reply arrives as a posted message.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag. Later sleeps then throw at once, so the loop ends
				// quickly.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** Waits for a showing dialog with a text that contains the given one, and returns it. */
	public static Dialog dialog(String text) {
		Dialog[] found = {null};
		waitFor(() -> {
			// Every matching dialog is checked, so the last one found wins. None within 10 s
			// throws AssertionError.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) found[0] = d;
			}
			return found[0] != null;
		});
		if (found[0] == null) throw new AssertionError("no dialog shows " + text);
		return found[0];
	}

	/** The text of the latest toast, plain or in its own view (ToastCommom); null when none was shown. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A toast with its own view has no plain text, so the texts of its view are joined.
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("\n", texts(t.getView()));
	}

	/** A finger pulls the list or page down from its top (or up at its end) far enough to refresh. */
	public static void pull(PullToRefreshBase<?> view, boolean down) {
		if (view.getRefreshableView() instanceof ListView) {
			ListView list = (ListView) view.getRefreshableView();
			// One full height per item scrolls to the top (or end) before the pull.
			for (int i = 0; i < list.getCount(); i++) list.scrollListBy(down ? -list.getHeight() : list.getHeight());
		}
		// The pull is 100 dp long and starts at mid height.
		float y = view.getHeight() / 2f, dy = (down ? 1 : -1) * 100 * view.getResources().getDisplayMetrics().density;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// The first move goes a tenth of the way, then the rest, with events 10 ms apart.
		float[] ys = {y, y + dy / 10, y + dy, y + dy};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(0, i * 10, actions[i], 10, ys[i], 0);
			view.onTouchEvent(e);
			e.recycle();
		}
	}

	/** The texts a user sees in a view tree, in drawing order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden or gone views are skipped with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit texts are TextViews too; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the view tree into a PNG file. */
	public static void png(View root, File file) throws IOException {
		// A view never laid out has size 0, so it is drawn at 480 × 800 instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
