/*
 * Animates a two-layer wave by redrawing from a Runnable that posts itself again. play posts
 * frame, and each frame advances phase and invalidates. The frame queues the next one after
 * FRAME_MS while playing is true. stop clears the flag and removes any pending frame, and
 * detaching from the window calls stop so no frame stays queued.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sysavio.icharge.R;

/**
 * Two sine waves filling the lower half of the view; play moves them sideways, stop freezes them.
 */
public class DynamicWave extends View {
    private static final int FRAME_MS = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;
    private boolean playing;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // At 0.15 rad every 30 ms the phase grows by about 5 rad a second, shifting the wave
            // by roughly 0.8 of a period per second.
            phase += 0.15f;
            invalidate();
            if (playing) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void play() {
        // The guard stops a second play from starting a second frame loop, which would double the
        // speed.
        if (!playing) {
            playing = true;
            post(frame);
        }
    }

    public void stop() {
        playing = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float amplitude = height / 20f;
        // One full sine period spans the view width. The max avoids a division by zero before
        // layout, when the width is 0.
        double omega = 2 * Math.PI / Math.max(1, width);
        paint.setColor(getResources().getColor(R.color.widget_wave_back));
        for (int x = 0; x < width; x++) {
            // The back wave runs a quarter period ahead of the front one and is centred on the
            // middle line. Each column is filled from the curve down to the bottom edge.
            float y = (float) (amplitude * Math.sin(omega * x + phase + Math.PI / 2)) + height / 2f;
            canvas.drawLine(x, y, x, height, paint);
        }
        paint.setColor(getResources().getColor(R.color.widget_wave_front));
        for (int x = 0; x < width; x++) {
            // The front wave sits one amplitude lower. With height 200, the amplitude is 10 and
            // this curve swings between 100 and 120 px from the top.
            float y = (float) (amplitude * Math.sin(omega * x + phase)) + height / 2f + amplitude;
            canvas.drawLine(x, y, x, height, paint);
        }
    }
}
