/*
 * Startup and process helpers. init copies the activity's display metrics into DisplayUtils, and
 * isAppOnForeground searches the running-process list for this package at foreground importance.
 */
package com.prirovik.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    public static void init(Activity activity) {
        // Must run before anything reads DisplayUtils.metrics, which stays null until then.
        DisplayUtils.metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * True while this package's process is running with foreground importance.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The platform may return null here, which counts as not being in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name exactly, and only IMPORTANCE_FOREGROUND
            // counts, so a visible or cached process gives false.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
