/*
 * Small string helpers: a blank check that treats whitespace-only text as empty, an http/https URL
 * check on the trimmed text, and a helper that colors one range of a string in a TextView.
 */
package com.jalvavio.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	private static final Pattern URL_PATTERN = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);

	/**
	 * 是否为null或空串（只有空白也算空）
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 是否为http/https链接
	 */
	public static boolean isValideURL(String url) {
		return url != null && URL_PATTERN.matcher(url.trim()).matches();
	}

	/**
	 * 将text中[start,end)的文字设为color后显示在textView上
	 */
	public static void changePartStringColor(TextView textView, String text, int color, int start, int end) {
		SpannableString ss = new SpannableString(text);
		// start and end are character indexes into text; a range outside it makes setSpan throw.
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}
}
