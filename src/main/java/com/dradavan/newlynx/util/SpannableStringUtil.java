/*
 * Bolds the first occurrence of a substring inside a string and returns the styled
 * SpannableString. It returns null when either string is empty or the substring does not occur.
 */
package com.dradavan.newlynx.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public class SpannableStringUtil {
    /**
     * Exclusive on both ends, so text inserted at either edge of the span is not bolded.
     */
    private static final int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    /**
     * 文本设置粗体
     */
    public static SpannableString setBlod(String sourceStr, String subStr) {
        if (TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(subStr) || !sourceStr.contains(subStr)) {
            return null;
        }
        int start = sourceStr.indexOf(subStr);
        int end = start + subStr.length();
        SpannableString item = new SpannableString(sourceStr);
        item.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        return item;
    }
}
