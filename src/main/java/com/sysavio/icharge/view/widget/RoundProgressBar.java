/*
 * Draws a progress ring sized from the view. setProgress clamps the value and asks for a redraw,
 * and onDraw paints a full grey track and then the progress arc over it.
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
 * Ring showing a percentage (0-100) as an arc clockwise from the top, e.g. the battery charge.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100. For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one twelfth of the shorter side, and the radius is taken in by a full
        // stroke so the round ends are not cut off. For example, a 120px view gives a 10px stroke
        // and a radius of 60 - 10 = 50.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(getResources().getColor(R.color.widget_progress_track));
        // The track is drawn first so the progress arc covers it.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.widget_progress));
        // Starts at -90 degrees, the top. A progress of 25 sweeps 360 * 25 / 100 = 90 degrees, a
        // quarter ring. The 360f keeps the division from rounding down.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
