/*
 * Draws group headers for a RecyclerView whose rows are ordered by group, asking the callback for
 * each row's group id and display name. getItemOffsets reserves titleHeight above every row that
 * starts a group, and onDraw paints a title bar into that gap beneath the rows. onDrawOver then
 * paints the top visible row's title over everything. All three rely on isFirstInGroup, so a
 * change in how groups are detected changes spacing and drawing together.
 */
package com.sysavio.icharge.view.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;

/**
 * Group titles over a list sorted by group: a title bar above the first row of each group, and
 * the current group's title kept at the top while scrolling, pushed up by the next one.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gives the group id and name for an adapter position. It is also asked about the positions
     * just before and after a row, so it must answer for any valid position.
     */
    private final TitleDecorationCallback callback;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textPadding;

    public CustomItemDecoration(Activity activity, TitleDecorationCallback callback) {
        this.callback = callback;
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are dp converted to pixels. At density 3 the title bar is 84 px high and the text
        // inset is 48 px.
        titleHeight = (int) (28 * density);
        textPadding = (int) (16 * density);
        bgPaint.setColor(activity.getResources().getColor(R.color.widget_group_bg));
        textPaint.setColor(activity.getResources().getColor(R.color.widget_text_gray));
        textPaint.setTextSize(14 * density);
    }

    /**
     * A row starts a group when it is row 0 or its id differs from the previous row's. A null id
     * never starts a group after row 0, so such rows stay under the previous title.
     */
    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String group = callback.getGroupId(position);
        return group != null && !group.equals(callback.getGroupId(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // Only the top inset is set. This gap is where onDraw paints the title, so both must
            // use the same titleHeight.
            outRect.top = titleHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
                // The bar fills the reserved gap, from titleHeight above the row's top down to the
                // row's top. Rows whose adapter position is still pending are skipped.
                drawTitle(c, parent, child.getTop() - titleHeight, callback.getGroupName(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // By default the sticky title is pinned to the top edge of the list.
        int top = 0;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The next group's title pushes the sticky one up as it arrives.
        if (position + 1 < count && isFirstInGroup(position + 1) && first.getBottom() < titleHeight) {
            // With titleHeight 84 and the first child's bottom at 30, top becomes -54. Only the
            // lower 30 px of the sticky bar then show, ending where the next group's bar begins.
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, callback.getGroupName(position));
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bgPaint);
        if (title != null) {
            // Ascent is negative, so subtracting half of descent plus ascent puts the glyphs'
            // middle on the bar's middle.
            float baseline = top + titleHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            c.drawText(title, parent.getPaddingLeft() + textPadding, baseline, textPaint);
        }
    }

    public interface TitleDecorationCallback {
        String getGroupId(int position);

        String getGroupName(int position);
    }
}
