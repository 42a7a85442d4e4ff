/*
 * Gives every item the same gap on all four sides. It converts 3dp to pixels with the screen
 * density each time offsets are asked for.
 */
package com.sysavio.icharge.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gap of 3dp around every row or key.
 */
public class RecyCustomItemDecoration extends RecyclerView.ItemDecoration {
    private static final int GAP_DP = 3;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, a density of 2.0 gives 6px on each side, so two neighbouring items are 12px
        // apart.
        int gap = (int) (GAP_DP * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, gap, gap, gap);
    }
}
