/*
 * Pixel helpers that use the system display metrics, read once when the class loads.
 */
package com.beltario.specialselling.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class LocalDisplay {

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    public static final int SCREEN_WIDTH_PIXELS = METRICS.widthPixels;

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: at density 1.5, 10 dp gives 15 and 3 dp gives 5.
        return (int) (dp * METRICS.density + 0.5f);
    }
}
