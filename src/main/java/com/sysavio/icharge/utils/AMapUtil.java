/*
 * Two static helpers: one formats a millisecond timestamp in a fixed pattern, and one renders a
 * detached view into a bitmap by measuring, laying out and drawing it, in that order.
 */
package com.sysavio.icharge.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AMapUtil {

    /** A location's time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String convertToTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** Draws a view that is not attached to a window into a bitmap, at its wrap-content size. */
    public static Bitmap getViewBitmap(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // Math.max(1, ...) keeps the bitmap at least 1x1, because Bitmap.createBitmap rejects a
        // zero width or height.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        // Layout must follow measure so the view has the measured bounds before draw renders it
        // into the canvas.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
