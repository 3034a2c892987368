/*
 * Holds the screen's display metrics in one static field shared by the app.
 */
package com.prirovik.common.util;

import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * The screen's metrics, set by AppUtils.init before any sticker is made.
     */
    public static DisplayMetrics metrics;
}
