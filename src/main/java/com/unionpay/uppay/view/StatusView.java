/*
 * The loading screen shown while the engine starts: a centred column with a spinner above the
 * loading text. stopLoading hides the spinner and leaves the text in place.
 */
package com.unionpay.uppay.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unionpay.uppay.util.UiConstants;

/**
 * The screen while the engine starts: a spinner and the loading text.
 */
public final class StatusView extends LinearLayout {
	private final ProgressBar progress;

	public StatusView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(UiConstants.backgroundColor);
		progress = new ProgressBar(activity);
		addView(progress);
		TextView text = new TextView(activity);
		text.setTextColor(UiConstants.COLOR_TEXT);
		text.setText(UiConstants.MSG_LOADING);
		addView(text);
	}

	public void stopLoading() {
		// GONE also frees the spinner's space, so the centred text moves to the middle.
		progress.setVisibility(GONE);
	}
}
