/*
 * A clickable text span that draws in the paint's link colour but turns underlining off.
 */
package com.teltefen.library.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 添加点击文字不出现下划线
 */
public class NoLineCllikcSpan extends ClickableSpan {
	@Override
	public void onClick(View widget) {

	}
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
