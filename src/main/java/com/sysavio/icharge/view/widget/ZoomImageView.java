/*
 * Zooms and pans an image by stacking two matrices. baseMatrix holds the fitted placement,
 * captured when the first pinch starts, and zoomMatrix holds the user's scale and pan on top of
 * it. Touches go to the scale detector first, and to the tap-and-drag detector only while no pinch
 * is running. The first pinch switches the view to MATRIX and remembers the old type in fitType; a
 * new drawable restores that type. scale holds the total zoom so the limits and the pan rule need
 * not read the matrix.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that can be pinched to zoom (1x to 4x of its fitted size), dragged while zoomed, and
 * double-tapped back to its fitted size. A single tap still reaches the click listener.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Kept between 1 and MAX_SCALE by onScale, and set back to 1 by a double tap or a new
     * drawable.
     */
    private float scale = 1f;
    /**
     * Null unless this view itself has switched to MATRIX since the last drawable was set.
     */
    private ScaleType fitType;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                startZoom();
                float factor = detector.getScaleFactor();
                // Clamps the total zoom, then turns it back into the step that is applied. For
                // example, at scale 3.5 a pinch factor of 1.5 would give 5.25; that is clamped to
                // 4, so the step is 4 / 3.5 ≈ 1.14. Scaling about the focus point keeps the spot
                // between the fingers still.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // onScroll gives the distance as old position minus new, so negating it makes
                    // the image follow the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Leaves MATRIX mode on with an identity zoom, so the image sits exactly at its
                // fitted placement.
                scale = 1f;
                zoomMatrix.reset();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Passed on only after a double tap is ruled out, so the first tap of a double tap
                // never fires the click listener.
                return performClick();
            }
        });
    }

    /**
     * Takes over the fitted image matrix the first time a zoom starts.
     */
    private void startZoom() {
        // Runs on every scale step but acts once per drawable. It reads the fitted matrix before
        // setScaleType changes how the view places the image.
        if (getScaleType() != ScaleType.MATRIX) {
            fitType = getScaleType();
            baseMatrix.set(getImageMatrix());
            zoomMatrix.reset();
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void applyMatrix() {
        // Before the first pinch the fitted scale type ignores the image matrix, so a double tap
        // at that point changes nothing.
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        Matrix matrix = new Matrix(baseMatrix);
        // postConcat applies zoomMatrix after baseMatrix, so zoom and pan act in view coordinates
        // on the already fitted image.
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    /**
     * A new image starts unzoomed, fitted as the layout asks.
     */
    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        // A non-null fitType means a zoom took over; clearing it lets the next pinch capture a
        // fresh base for the new image.
        if (fitType != null) {
            scale = 1f;
            zoomMatrix.reset();
            setScaleType(fitType);
            fitType = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event so it can follow the pointers; skipping the gesture
        // detector during a pinch keeps two-finger movement from also counting as a drag or a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (scale > 1f && getParent() != null) {
            // Keeps a surrounding pager from taking the drag while zoomed in.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Claims every gesture, even when not zoomed, so that later events in it still reach the
        // detectors.
        return true;
    }
}
