/*
 * Groups static string helpers: encode turns each ISO-8859-1 byte into its value plus 27 followed
 * by "%", and decode reverses this by splitting on "%" and subtracting 27. The three span helpers
 * each build a SpannableStringBuilder from the text, mark the range start to end with the given
 * span and set it on the TextView, so each call replaces the view's earlier text and styling.
 */
package com.teltefen.library.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.StringTokenizer;

public class StringUtil {
  /**
   *加密
   * @param text 明文字符串
   */
  public static String encode(String text) {
    try {
      byte[] arr = text.getBytes("ISO-8859-1");
      String newString = new String();
      
      for (int i = 0; i < arr.length; i++) {
        // Worked number: 'A' is byte 65, which becomes 92, so "A" encodes to "92%".
        int value = arr[i] + 27;
        arr[i] = (byte) value;
        newString += value + "%";
      }
      return newString;
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   *解密
   * @param text 密文字符串
   */
  public static String decode(String text) {
    try {
      String newString = new String();
      StringTokenizer st = new StringTokenizer(text, "%");
      
      while (st.hasMoreElements()) {
        // Each "%"-separated token, such as "92", is parsed and shifted back by 27 to a char, here
        // 'A'; a token that is not a number makes the method return null.
        newString += (char) (Integer.parseInt((String) st.nextElement()) - 27);
      }
      return newString;
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * 改变字符串中的一段颜色
   * @param textView
   * @param span
   * @param text
   * @param start
   * @param end
   */
  public static void changePartStringColor(TextView textView, ForegroundColorSpan span, String text, int start, int end) {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
      // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after end takes the span, while text
      // inserted at start does not.
      spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      textView.setText(spannableStringBuilder);
  }
  
  /**
   * 改变字符串中的一段字号
   * @param textView
   * @param span
   * @param text
   * @param start
   * @param end
   */
  public static void changePartStringSize(TextView textView, TextAppearanceSpan span, String text, int start, int end) {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
      spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      textView.setText(spannableStringBuilder);
  }
  
  /**
   * 为字符串中的一段设置点击事件
   * @param textView
   * @param span
   * @param text
   * @param start
   * @param end
   */
  public static void clickPartString(TextView textView, ClickableSpan span, String text, int start, int end) {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
      spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      textView.setText(spannableStringBuilder);
  }
  
  /**
   * 获取标准的年月日显示样式
   * @param date
   * @return 
   */
  public static String getCommonDate(String date){
      // Keeps the characters at indexes 2 through 9, so "abcdefghij" yields "cdefghij"; input
      // shorter than 10 characters throws.
      return date.substring(2, 10);
  }
}
