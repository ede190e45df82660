/*
 * Builds a modal dialog around any layout resource the caller passes in, with no text or buttons
 * wired here. create() inflates that layout into a new dialog with the TipsDailog style and sets
 * the window to 4/5 of the screen width. The Back key is swallowed, so the caller must close the
 * dialog from its own views.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.teltefen.zhelitou.R;

public class TipsCalculateDailog extends Dialog {

	public TipsCalculateDailog(Context context) {
		super(context);
	}

	public TipsCalculateDailog(Context context, int theme) {
		super(context, theme);
	}

	protected TipsCalculateDailog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 获取手机屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private static int getScreenWidth(Context context) {
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截点击返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class Builder {

		private Context context;
		private int resourceId;

		public Builder(Context context, int resourceId) {
			this.context = context;
			this.resourceId = resourceId;
		}

		/**
		 * Width example: a 1080 px screen gives 1080 * 4 / 5 = 864 px. The Context must be an
		 * Activity for the width lookup.
		 */
		public TipsCalculateDailog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final TipsCalculateDailog dialog = new TipsCalculateDailog(context,
					R.style.TipsDailog);
			// The layout is inflated without a parent, so its root gets its size from the
			// LayoutParams passed to addContentView.
			View layout = inflater.inflate(resourceId, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// set the layout of dialog fill the screen's 4/5 width
			dialog.getWindow().setLayout(
					TipsCalculateDailog.getScreenWidth(context) * 4 / 5,
					LayoutParams.WRAP_CONTENT);

			return dialog;
		}

	}
}
