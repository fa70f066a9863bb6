/*
 * Adds 1-pixel gaps between the cells of a RecyclerView laid out by a GridLayoutManager. Each
 * cell's left and right offsets are chosen from its span index and the column count, and every
 * cell gets a 1-pixel bottom offset.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public DividerItemDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Requires a GridLayoutManager; any other layout manager fails this cast.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int totalColumns = layoutManager.getSpanCount();
        int viewPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) gets no offsets set here.
        if (viewPosition != -1) {
            int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(viewPosition, totalColumns);
            int rightOffset = 0;
            int leftOffset = 0;
            if (totalColumns == 2 && spanIndex == 1) {
                leftOffset = 1;
            }
            // With 3 columns, span 0 gets right 1 and span 2 gets left 1, so each seam gets one
            // pixel. With 4 columns, spans 0 and 1 get right 1 and span 3 gets left 1. Other
            // counts, such as 5, get only the bottom offset.
            if (totalColumns == 3) {
                if (spanIndex == totalColumns - 1) {
                    leftOffset = 1;
                } else if (spanIndex == 0) {
                    rightOffset = 1;
                }
            } else if (totalColumns == 4) {
                if (spanIndex == totalColumns - 1) {
                    leftOffset = 1;
                } else if (spanIndex == 0 || spanIndex == 1) {
                    rightOffset = 1;
                }
            }
            outRect.set(leftOffset, 0, rightOffset, 1);
        }
    }
}
