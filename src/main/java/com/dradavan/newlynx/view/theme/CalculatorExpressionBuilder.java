package com.dradavan.newlynx.view.theme;

import android.text.SpannableStringBuilder;

/**
 * The formula's text. Typed text is shown in the calculator's symbols; a number typed onto a shown
 * result starts a new formula, while an operator goes on from the result; an operator typed after
 * another replaces it, except a minus after × or ÷, which is a sign.
 */
public class CalculatorExpressionBuilder extends SpannableStringBuilder {

    private final CalculatorExpressionTokenizer mTokenizer;
    private boolean mIsEdited;

    public CalculatorExpressionBuilder(CharSequence text, CalculatorExpressionTokenizer tokenizer,
                                       boolean isEdited) {
        super(text);
        mTokenizer = tokenizer;
        mIsEdited = isEdited;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        if (start != length() || end != length()) {
            mIsEdited = true;
            return super.replace(start, end, tb, tbstart, tbend);
        }
        String appended = mTokenizer.getNormalizedExpression(tb.subSequence(tbstart, tbend).toString());
        String expr = mTokenizer.getNormalizedExpression(toString());
        if (appended.length() == 1 && "+-*/".contains(appended)) {
            // An operator typed after another replaces it, except a sign after × or ÷.
            if (expr.endsWith("+") || expr.endsWith("-")
                    || ((expr.endsWith("*") || expr.endsWith("/")) && !appended.equals("-"))) {
                String last = expr.substring(expr.length() - 1);
                start = length() - mTokenizer.getLocalizedExpression(last).length();
            }
        } else if (!mIsEdited) {
            start = 0;
        }
        mIsEdited = true;
        String localized = mTokenizer.getLocalizedExpression(appended);
        return super.replace(start, end, localized, 0, localized.length());
    }
}
