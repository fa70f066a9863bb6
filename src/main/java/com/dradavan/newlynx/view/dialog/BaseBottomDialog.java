/*
 * Turns a BaseCenterDialog into a bottom sheet. Its onCreate first runs the base one, which calls
 * the subclass's content setup. It then gives the window a transparent background, bottom gravity,
 * full width, content height and slide-in/out animations.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.dradavan.newlynx.R;

/**
 * Like BaseCenterDialog, but full width at the bottom of the screen, sliding in and out.
 */
public abstract class BaseBottomDialog extends BaseCenterDialog {

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the window changes, so the subclass content exists when the width and
        // gravity are applied.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomInAndOutStyle);
    }
}
