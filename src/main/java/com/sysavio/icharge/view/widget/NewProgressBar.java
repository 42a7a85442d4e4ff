/*
 * setProgress clamps the value and requests a redraw. onDraw paints the full-width track, then the
 * fill over it, reusing the one rect for both rounded rectangles.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Rounded horizontal bar filled to progress out of 100; larger values show it full.
 */
public class NewProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public NewProgressBar(Context context) {
        this(context, null);
    }

    public NewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.widget_progress_track));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // At zero no fill is drawn, so no dot shows at the left end.
        if (progress > 0) {
            // The fill's width is the progress share of the full width, but never less than the
            // height, so the short fill keeps a round shape. With width 300, height 20 and
            // progress 5, 15 becomes 20.
            rect.right = Math.max(getHeight(), getWidth() * progress / (float) MAX);
            paint.setColor(getResources().getColor(R.color.widget_progress));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
