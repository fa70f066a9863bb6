/*
 * Checks the evaluator through its callback and its synchronous form: arithmetic, precedence,
 * percent, functions, the blank result before any operation, and the error ids for NaN and bad
 * syntax. A last test checks how the expression builder treats a result already shown and
 * operators typed in a row.
 */
package com.dradavan.newlynx.view.theme;

import static org.junit.Assert.assertEquals;

import com.dradavan.newlynx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculatorExpressionEvaluatorTest {

    private final CalculatorExpressionTokenizer tokenizer =
            new CalculatorExpressionTokenizer(RuntimeEnvironment.getApplication());
    private final CalculatorExpressionEvaluator evaluator = new CalculatorExpressionEvaluator(tokenizer);

    /** The result and error id the callback gives, as "result|id". */
    private String eval(String expr) {
        final String[] out = new String[1];
        // The answer is read as soon as evaluate returns, so this relies on the callback having
        // run by then.
        evaluator.evaluate(expr, (e, result, errorResourceId) -> out[0] = result + "|" + errorResourceId);
        return out[0];
    }

    private static String ok(String result) {
        // A result with no error carries INVALID_RES_ID, so ok("33") is "33|" followed by that id.
        return result + "|" + CalculatorExpressionEvaluator.INVALID_RES_ID;
    }

    @Test
    public void operatorsPrecedenceDecimalsPercentAndFunctions() {
        assertEquals(ok("33"), eval("12+7×3"));
        assertEquals(ok("2"), eval("10−4×2÷1"));
        assertEquals(ok("0.3"), eval("0.1+0.2"));
        assertEquals(ok("−1.5"), eval("3×−0.5"));
        // The percent is a share of the value before it: 200×5% is 200×0.05 = 10.
        assertEquals(ok("10"), eval("200×5%"));
        assertEquals(ok("3"), eval("sin0+cos0+log100"));
        assertEquals(ok("1"), eval("ln1+tan0+1"));
        assertEquals(ok("1E+15"), eval("1000000×1000000000"));
    }

    @Test
    public void loneNumberAndTrailingOperatorGiveNoResult() {
        assertEquals(ok(""), eval("12"));
        assertEquals(ok(""), eval("12+"));
        // A dangling operator after a complete operation is dropped, so 12+1× gives 13.
        assertEquals(ok("13"), eval("12+1×"));
    }

    @Test
    public void errors() {
        assertEquals(ok("∞"), eval("9÷0"));
        assertEquals(ok("−∞"), eval("−∞−1"));
        assertEquals("|" + R.string.error_nan, eval("0÷0"));
        assertEquals("|" + R.string.error_nan, eval("ln−1"));
        assertEquals("|" + R.string.error_syntax, eval("5..2+1"));
        assertEquals("|" + R.string.error_syntax, eval("×5"));
        assertEquals("|" + R.string.error_syntax, eval("sin"));
    }

    @Test
    public void synchronousEvaluateForMemoryKeys() {
        assertEquals("7", evaluator.evaluate("3+4"));
        // An ASCII hyphen comes back as the minus sign the display uses.
        assertEquals("−7", evaluator.evaluate("-7"));
        assertEquals("1.5", evaluator.evaluate("1.5"));
        // The inner call gives 5 for "5+", so the outer one evaluates 3+5.
        assertEquals("8", evaluator.evaluate("3+" + evaluator.evaluate("5+")));
        assertEquals("Error", evaluator.evaluate("×5"));
        assertEquals("Error", evaluator.evaluate("0÷0"));
    }

    @Test
    public void builderStartsAfreshOnANumberAndReplacesAnOperator() {
        // Both builders start from a result: a digit replaces it, while an operator continues from
        // it.
        CalculatorExpressionBuilder shownResult = new CalculatorExpressionBuilder("33", tokenizer, false);
        shownResult.append("5");
        assertEquals("5", shownResult.toString());

        CalculatorExpressionBuilder builder = new CalculatorExpressionBuilder("33", tokenizer, false);
        builder.append("+");
        // Each new operator replaces the one before, but − after × stays as a sign, giving 33×−2.
        builder.append("*");
        builder.append("−");
        builder.append("2");
        assertEquals("33×−2", builder.toString());
        // delete(3, 5) removes "−2" and leaves "33×", whose × the ÷ then replaces.
        builder.delete(3, 5);
        builder.append("÷");
        assertEquals("33÷", builder.toString());
    }
}
