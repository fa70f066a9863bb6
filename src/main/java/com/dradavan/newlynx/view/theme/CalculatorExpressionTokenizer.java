/*
 * Converts calculator text between its shown form and the ASCII form the evaluator parses, using
 * one table filled from string resources in the constructor. Normalizing replaces each shown token
 * with its plain key, and localizing does the reverse, each by plain substring replacement, one
 * entry after another.
 */
package com.dradavan.newlynx.view.theme;

import android.content.Context;

import com.dradavan.newlynx.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Translates between the text the calculator shows (the symbols of its strings, such as "×" or
 * "∞") and the plain form the evaluator reads ("*", "Infinity").
 */
public class CalculatorExpressionTokenizer {

    /** Normalized token to localized token. */
    private final Map<String, String> mReplacements = new LinkedHashMap<>();

    public CalculatorExpressionTokenizer(Context context) {
        final int[] digits = {R.string.digit_0, R.string.digit_1, R.string.digit_2, R.string.digit_3,
                R.string.digit_4, R.string.digit_5, R.string.digit_6, R.string.digit_7,
                R.string.digit_8, R.string.digit_9};
        for (int i = 0; i < digits.length; i++) {
            // Key i is the digit's plain form, so "7" maps to the digit_7 string.
            mReplacements.put(Integer.toString(i), context.getString(digits[i]));
        }
        mReplacements.put(".", context.getString(R.string.dec_point));
        mReplacements.put("+", context.getString(R.string.op_add));
        mReplacements.put("-", context.getString(R.string.op_sub));
        mReplacements.put("*", context.getString(R.string.op_mul));
        mReplacements.put("/", context.getString(R.string.op_div));
        mReplacements.put("%", context.getString(R.string.op_per));
        mReplacements.put("sin", context.getString(R.string.fun_sin));
        mReplacements.put("cos", context.getString(R.string.fun_cos));
        mReplacements.put("tan", context.getString(R.string.fun_tan));
        mReplacements.put("ln", context.getString(R.string.fun_ln));
        mReplacements.put("log", context.getString(R.string.fun_log));
        mReplacements.put("Infinity", context.getString(R.string.inf));
    }

    public String getNormalizedExpression(String expr) {
        for (Map.Entry<String, String> replacement : mReplacements.entrySet()) {
            // Entries run in LinkedHashMap insertion order, digits first and infinity last; with
            // op_mul shown as ×, "2×3" becomes "2*3".
            expr = expr.replace(replacement.getValue(), replacement.getKey());
        }
        return expr;
    }

    public String getLocalizedExpression(String expr) {
        for (Map.Entry<String, String> replacement : mReplacements.entrySet()) {
            // Each replace works on the output of the one before, so text produced by one entry is
            // open to every later entry.
            expr = expr.replace(replacement.getKey(), replacement.getValue());
        }
        return expr;
    }
}
