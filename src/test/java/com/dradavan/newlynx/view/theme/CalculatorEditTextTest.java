/*
 * Inflates the calculator layout under the app theme at a fixed 480 by 800 size and checks the
 * formula field's text size. Short text gets 56sp, a long formula steps down to 28sp and tells the
 * listener the size it left, and medium text gets a size in between.
 */
package com.dradavan.newlynx.view.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import com.dradavan.newlynx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorEditTextTest {

    @Test
    public void formulaShrinksStepwiseToFitAndTellsTheListener() {
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme)).inflate(R.layout.activity_calculator, null);
        CalculatorEditText formula = root.findViewById(R.id.formula);
        // The sizes checked below depend on the width this measure gives the formula field.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
        // A one-element array lets the lambda record the old size, because a captured local must
        // be effectively final.
        final float[] oldSize = {0};
        formula.setOnTextSizeChangeListener((textView, size) -> oldSize[0] = size);

        assertEquals(56 * density, formula.getVariableTextSize("12"), 0.01);
        formula.setText("1234567890×1234567890×1234567890");
        assertEquals(28 * density, formula.getTextSize(), 0.01);
        assertEquals(56 * density, oldSize[0], 0.01);
        float middle = formula.getVariableTextSize("1234567890123456");
        assertTrue(middle < 56 * density && middle > 28 * density);
    }
}
