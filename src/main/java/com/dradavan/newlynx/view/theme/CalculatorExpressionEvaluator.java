package com.dradavan.newlynx.view.theme;

import com.dradavan.newlynx.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates the calculator's expressions: numbers with a decimal point, "+ - × ÷" with the usual
 * precedence, a leading sign, postfix "%" (a hundredth) and the functions sin, cos, tan (radians),
 * ln and log, each applied to the operand that follows it ("sin2×3" is sin(2)×3).
 */
public class CalculatorExpressionEvaluator {

    /**
     * Passed to onEvaluate when evaluation produced no error.
     */
    public static final int INVALID_RES_ID = -1;

    /**
     * What {@link #evaluate(String)} gives when there is no result.
     */
    private static final String ERROR = "Error";

    /**
     * Results are rounded to 12 significant digits, so binary rounding (0.1+0.2) does not show.
     */
    private static final MathContext PRECISION = new MathContext(12);

    private static final Pattern NUMBER = Pattern.compile("Infinity|(\\d+\\.?\\d*|\\.\\d+)(E[-+]?\\d+)?");

    private static final String[] FUNCTIONS = {"sin", "cos", "tan", "ln", "log"};

    public interface EvaluateCallback {
        void onEvaluate(String expr, String result, int errorResourceId);
    }

    private final CalculatorExpressionTokenizer mTokenizer;

    public CalculatorExpressionEvaluator(CalculatorExpressionTokenizer tokenizer) {
        mTokenizer = tokenizer;
    }

    /**
     * Gives an empty result for a lone number (nothing to calculate) and, on error, an empty
     * result with the error's string id.
     */
    public void evaluate(CharSequence expr, EvaluateCallback callback) {
        String normalized = trim(expr.toString());
        if (normalized.matches("\\d*\\.?\\d*")) {
            callback.onEvaluate(expr.toString(), "", INVALID_RES_ID);
            return;
        }
        try {
            callback.onEvaluate(expr.toString(), calculate(normalized), INVALID_RES_ID);
        } catch (EvaluationException e) {
            callback.onEvaluate(expr.toString(), "", e.errorResourceId);
        }
    }

    /**
     * For the memory keys: the shown result, or "Error" when there is none.
     */
    public String evaluate(String expr) {
        try {
            return calculate(trim(expr));
        } catch (EvaluationException e) {
            return ERROR;
        }
    }

    /**
     * Normalizes and drops trailing operators, which are still waiting for an operand.
     */
    private String trim(String expr) {
        return mTokenizer.getNormalizedExpression(expr).replaceAll("[-+*/]+$", "");
    }

    private String calculate(String normalized) throws EvaluationException {
        double value = new Parser(normalized).parse();
        if (Double.isNaN(value)) {
            throw new EvaluationException(R.string.error_nan);
        }
        if (Double.isInfinite(value)) {
            return mTokenizer.getLocalizedExpression(value > 0 ? "Infinity" : "-Infinity");
        }
        BigDecimal decimal = new BigDecimal(value).round(PRECISION).stripTrailingZeros();
        // Plain digits, unless they would run far past the significant ones.
        boolean scientific = decimal.precision() - decimal.scale() > PRECISION.getPrecision()
                || decimal.scale() > 15;
        return mTokenizer.getLocalizedExpression(scientific ? decimal.toString() : decimal.toPlainString());
    }

    private static class EvaluationException extends Exception {
        final int errorResourceId;

        EvaluationException(int errorResourceId) {
            this.errorResourceId = errorResourceId;
        }
    }

    /**
     * Recursive descent: sum = product {(+|-) product}, product = unary {(*|/) unary},
     * unary = (+|-|function) unary | number {%}.
     */
    private static class Parser {
        private final String mText;
        private int mPos;

        Parser(String text) {
            mText = text;
        }

        double parse() throws EvaluationException {
            double value = sum();
            if (mPos != mText.length()) {
                throw new EvaluationException(R.string.error_syntax);
            }
            return value;
        }

        private boolean eat(char c) {
            if (mPos < mText.length() && mText.charAt(mPos) == c) {
                mPos++;
                return true;
            }
            return false;
        }

        private double sum() throws EvaluationException {
            double value = product();
            while (true) {
                if (eat('+')) {
                    value += product();
                } else if (eat('-')) {
                    value -= product();
                } else {
                    return value;
                }
            }
        }

        private double product() throws EvaluationException {
            double value = unary();
            while (true) {
                if (eat('*')) {
                    value *= unary();
                } else if (eat('/')) {
                    value /= unary();
                } else {
                    return value;
                }
            }
        }

        private double unary() throws EvaluationException {
            if (eat('-')) {
                return -unary();
            }
            if (eat('+')) {
                return unary();
            }
            for (String function : FUNCTIONS) {
                if (mText.startsWith(function, mPos)) {
                    mPos += function.length();
                    return apply(function, unary());
                }
            }
            Matcher matcher = NUMBER.matcher(mText).region(mPos, mText.length());
            if (!matcher.lookingAt()) {
                throw new EvaluationException(R.string.error_syntax);
            }
            mPos = matcher.end();
            double value = Double.parseDouble(matcher.group());
            while (eat('%')) {
                value /= 100;
            }
            return value;
        }

        private static double apply(String function, double x) {
            switch (function) {
                case "sin":
                    return Math.sin(x);
                case "cos":
                    return Math.cos(x);
                case "tan":
                    return Math.tan(x);
                case "ln":
                    return Math.log(x);
                default:
                    return Math.log10(x);
            }
        }
    }
}
