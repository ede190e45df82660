/*
 * Builds the named Activity with a launcher intent. It then keeps taking the next Activity started
 * and building that one, until none is started within Screen.waitFor's ten seconds. Finally it
 * reports the last screen and draws it with native graphics, or draws a showing dialog over it
 * instead.
 */
package com.teltefen.zhelitou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The README's start: launches an Activity (the launcher, or -Dstart=reader.MainActivity) under
 * Robolectric against the backend stand-in, follows the Activities it starts, prints the visible
 * texts of the screen it reaches and saves target/screen.png. Not run by `mvn test`.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The start property is a class name relative to com.teltefen.zhelitou; an unknown name
		// throws ClassNotFoundException.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
				"com.teltefen.zhelitou." + System.getProperty("start", "reader.InitActivity"));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// getNextStartedActivity removes the intent that peek only looks at, so each start is
		// built once. The loop ends after a wait that sees no new start.
		for (Intent next; Screen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
				&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("started: " + next.getComponent().getClassName());
			activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
					.setup().get();
		}
		System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
		View root = activity.getWindow().getDecorView();
		// Only the latest dialog is checked; if it is showing, its window is printed and drawn in
		// place of the activity's.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
			System.out.println("dialog: " + dialog.getClass().getName());
		}
		for (String text : Screen.texts(root)) {
			System.out.println("  " + text);
		}
		Screen.png(root, new File("target/screen.png"));
		System.out.println("saved target/screen.png");
	}
}
