package com.library.ad.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base of the views a place config maps a network to. It is built with its Context constructor
 * and fills the first of layoutIds from the loaded ad. The library finds the views of an app
 * layout by their resource names.
 */
public abstract class BaseAdView<T> extends FrameLayout {

    public BaseAdView(Context context) {
        super(context);
    }

    protected abstract int[] layoutIds();

    /**
     * Returns false when the ad can't be shown in this view.
     */
    protected abstract boolean bind(T ad);

    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(layoutIds()[0], this, false);
    }

    /**
     * Sets the text of root's view of that id name, hidden when the text is null; returns the
     * view, or null when the layout has none.
     */
    protected TextView setText(View root, String idName, String text) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        TextView view = id == 0 ? null : root.<TextView>findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
