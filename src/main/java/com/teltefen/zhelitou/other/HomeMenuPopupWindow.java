/*
 * Builds a 160 dp wide drop-down menu with three entries and toggles it beside an anchor view. The
 * scan entry passes control back to the caller through Callback. The phone entry opens
 * ModalActivity with a layout id in its extras, and the help entry opens HelpActivity. Each entry
 * dismisses the menu after acting. The context must be an Activity, since the constructor casts
 * it.
 */
package com.teltefen.zhelitou.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.ModalActivity;
import com.teltefen.zhelitou.webview.HelpActivity;
import com.jalvavio.util.CommonUtil;

public class HomeMenuPopupWindow extends PopupWindow {
	private Context mContext;
	private Callback callback;

	public HomeMenuPopupWindow(final Context context, final Callback callback) {
		this.mContext = context;
		this.callback = callback;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.home_menu_popup_window, null);
		((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(view);
		this.setWidth(CommonUtil.dp2px(mContext, 160));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets a tap outside the window close it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		view.findViewById(R.id.layout_scan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.scanMenuClick();
				HomeMenuPopupWindow.this.dismiss();
			}
		});

		view.findViewById(R.id.layout_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModalActivity.class);
				Bundle bundle = new Bundle();
				// The layout id travels under the "view_layout" key, which the receiving activity
				// has to read by that same name.
				bundle.putInt("view_layout", R.layout.call_view);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				HomeMenuPopupWindow.this.dismiss();
			}
		});

		view.findViewById(R.id.layout_probrem).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HelpActivity.class);
				mContext.startActivity(intent);
				HomeMenuPopupWindow.this.dismiss();
			}
		});
	}

	public void showPopupWindow(View anchorView) {
		// A second call while visible closes the menu, so the same button opens and closes it.
		if (!this.isShowing()) {
			// The x offset is relative to the anchor's left edge. For example, on a 1080 px screen
			// at density 3 it is 1080 - 510 = 570 px; the 480 px window then ends at 1050 px if
			// the anchor starts at 0. The -16 dp y offset lifts the menu over the anchor's bottom.
			this.showAsDropDown(anchorView, CommonUtil.getScreenWidth(mContext) - CommonUtil.dp2px(mContext, 170), -CommonUtil.dp2px(mContext, 16));
		} else {
			this.dismiss();
		}

	}

	public interface Callback {

		void scanMenuClick();
	}
}
