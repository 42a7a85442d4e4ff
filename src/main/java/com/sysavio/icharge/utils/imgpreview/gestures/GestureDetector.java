/*
 * Touch gesture detector: takes MotionEvents and fires callbacks on the registered
 * OnGestureListener.
 */
package com.sysavio.icharge.utils.imgpreview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent e);

    void setOnGestureListener(OnGestureListener listener);

    public boolean isScaling();
}
