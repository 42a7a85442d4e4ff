/*
 * Subclass of the FlycoTabLayout SlidingTabLayout that adds no behaviour. Both constructors pass
 * straight through, so it can be used wherever the library class can.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * The month tabs of Mine_AcconutFragment; behaves as the library's SlidingTabLayout.
 */
public class MySlidingTabLayout extends SlidingTabLayout {

    public MySlidingTabLayout(Context context) {
        super(context);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
