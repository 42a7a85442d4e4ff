/*
 * Converts density-independent pixels to pixels of the current screen.
 */
package com.sysavio.icharge.utils;

import android.content.Context;

public class DensityUtils {

    /** dp converted to whole pixels of the context's screen, rounded. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds instead of truncating: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
