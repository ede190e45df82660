/*
 * Formats strings made of segments joined by a separator for TextViews and toasts. The index-based
 * methods split the text on the separator, escaping only "+", and rejoin the segments to find the
 * character range of the segment at a given index. They then apply size and color spans so that
 * segment stands out from gray text. Text without a separator gets a single size span. The
 * two-part overload instead highlights the text before the first separator. Two helpers set click
 * listeners that show the full highlighted text, or a fixed product explanation, as toasts.
 */
package com.jalvavio.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.zhelitou.common.ToastUtil;

public class ChoiceUtil {

    /**
     * Shows at most the first two segments, followed by the separator and "..." when more exist.
     * While rejoining, end is the inclusive last character of the joined prefix and start is end
     * minus the segment length plus one. Example: "6%+8%+10%" with regex "+" and index 1 gives the
     * prefix "6%+8%", end 4 and start 3. The shown text is "6%+8%+..." with "8%" in the highlight
     * color.
     */
    public static void processRateDeadlineForChoicePJ(int index,String orignal,String regex,TextView rateDeadline,int dStyle,int grayStyle) {
        if(StringUtil.isNullOrEmpty(orignal)) {
            return;
        }
        String str = null;
        int end = 0;
        int start = 0;
        Spannable WordtoSpan = new SpannableString(orignal);
        // split treats regex as a pattern, so "+" alone is escaped. Other metacharacters pass
        // through unchanged, and trailing empty segments are dropped.
        String[] stringRate = orignal.split("+".equals(regex)?"\\+":regex);
        if(stringRate.length == 1) {
            WordtoSpan.setSpan(new AbsoluteSizeSpan(dStyle,true), 0, orignal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            str = "";
            // only the first two segments are shown
            String shown = "";
            for(int i=0;i<stringRate.length;i++) {
                if(i==0) {
                    str += stringRate[i];
                }else {
                    str += regex + stringRate[i];
                }
                if(i == index) {
                    end = str.length()-1;
                    start = end - (stringRate[index].length()-1);
                }
                if(i == 1) {
                    shown = str;
                }
            }
            if (stringRate.length>2) {
                shown +=  regex + "..." ;
            }
            WordtoSpan = new SpannableString(shown);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(grayStyle,true), 0, shown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), 0, shown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The recolor uses the start and end found in the loop, so it covers index 0 or 1,
            // which lie inside the two shown segments. An index of 2 or more leaves the text all
            // gray.
            if(index <= 1 && index != -1) {
                WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new ForegroundColorSpan(0xfff35064), start, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), end+1, shown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        rateDeadline.setText(WordtoSpan);
    }

    /**
     * Same layout as the two-segment version, but it keeps the first len segments. j counts the
     * joined segments and the loop stops when j reaches len. Because j starts at 1 after the first
     * segment, a len of zero or less never matches and every segment is joined. Example:
     * "5%+6%+7%+8%" with len 3 and index 0 gives "5%+6%+7%+..." with "5%" highlighted.
     */
    public static void processRateDeadlineForChoicePJ(int index,int len,String orignal,String regex,TextView rateDeadline,int singleStyle,int grayStyle) {
        if(StringUtil.isNullOrEmpty(orignal)) {
            return;
        }
        String str = null;
        int end = 0;
        int start = 0;
        Spannable WordtoSpan = new SpannableString(orignal);
        String[] stringRate = orignal.split("+".equals(regex)?"\\+":regex);
        if(stringRate.length == 1) {
            WordtoSpan.setSpan(new AbsoluteSizeSpan(singleStyle,true), 0, orignal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            str = "";
           int j=0;
            for(int i=0;i<stringRate.length;i++) {
                if(i==0) {
                    str += stringRate[i];
                }else {
                    str += regex + stringRate[i];
                }
                if(i == index) {
                    end = str.length()-1;
                    start = end - (stringRate[index].length()-1);
                }
                j++;
                if (j == len) {
                    break;
                }
            }
            // Adds the ellipsis by comparing the total segment count with len, not with the number
            // actually joined.
            if (stringRate.length > len) {
                str +=  regex + "..." ;
            }
            WordtoSpan = new SpannableString(str);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(grayStyle,true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(index <= 1 && index != -1) {
                WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new ForegroundColorSpan(0xfff35064), start, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), end+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        rateDeadline.setText(WordtoSpan);
    }



    /**
     * Builds the full, untruncated text with the index segment in the highlight color and the rest
     * white. It shows this as a bottom toast each time choicePJ is clicked. With index -1 no color
     * spans are added. Offsets come from the rejoined string but are applied to orignal, so they
     * line up when rejoining reproduces it.
     */
    public static void showAllDetailTips(final Context mContext,View choicePJ,String orignal,String regex,int index) {
        if(StringUtil.isNullOrEmpty(orignal)) {
            return;
        }
        String[] stringRate = orignal.split("+".equals(regex)?"\\+":regex);
        int end = 0;
        int start = 0;
        // fsp is final so the listener can capture it. All spans are set before the listener, and
        // the same Spannable is shown on every click.
        final  Spannable fsp = new SpannableString(orignal);
        if(index != -1) {
            String str = "";
            for(int i=0;i<stringRate.length;i++) {
                if(i==0) {
                    str += stringRate[i];
                }else {
                    str +=regex + stringRate[i];
                }
                if(i == index) {
                    end = str.length()-1;
                    start = end - (stringRate[index].length()-1);
                }
            }

                fsp.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fsp.setSpan(new ForegroundColorSpan(0xfff35064), start, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fsp.setSpan(new ForegroundColorSpan(0xFFFFFFFF), end+1, orignal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        choicePJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ToastUtil.showToastBottom(mContext, fsp);
            }
        });
    }

    /**
     * Replaces any existing click listener on the image with one that shows a long toast holding a
     * fixed Chinese explanation of the staged N+N choice product.
     */
    public static void setChoiceImageClick(final Context fContext,final ImageView choiceImg) {
        choiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(fContext, "本产品为N+N+…模式的多次选择权产品（N为每个阶段时长）"+
                        "。至每个阶段兑付日前，产品会根据产品说明书规定由产品申请人是否赎回或由投资人根据下一阶段的产品预期票面收益"+
                        "率，选择是否继续持有或回售给产品申请人。", Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Joins the two texts, treating null as empty, and finds the first literal occurrence of regex
     * with indexOf rather than a pattern. Without it, the whole text gets dStyle. Otherwise it
     * gets grayStyle, the text before the separator takes the highlight color and the rest is
     * gray. Example: "6%" and "+8%" with "+" give index 2, so "6%" is highlighted and "+8%" is
     * gray.
     */
    public static void processRateDeadlineForChoicePJ(String prepareText,String backtoneedText,TextView choicePJ,
           String regex, int dStyle, int grayStyle){
        String orignal = (prepareText == null?"":prepareText)+(backtoneedText == null?"":backtoneedText);
        if(StringUtil.isNullOrEmpty(orignal)) {
            return;
        }
        int index = orignal.indexOf(regex);
        Spannable WordtoSpan = new SpannableString(orignal);
        if (index == -1) {
            WordtoSpan.setSpan(new AbsoluteSizeSpan(dStyle,true), 0, orignal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            WordtoSpan.setSpan(new AbsoluteSizeSpan(grayStyle,true), 0, orignal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(0xfff35064), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(0xff6c6c6c), index, orignal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        choicePJ.setText(WordtoSpan);

    }

}
