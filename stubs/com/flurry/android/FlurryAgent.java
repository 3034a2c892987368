package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which no registry here serves: it sends nothing and logs
 * each call under the tag "Flurry" while logging is enabled.
 */
public class FlurryAgent {
    private static final String TAG = "Flurry";
    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * The key is only logged, so an empty key passes, unlike Flurry, which throws.
     */
    public static void init(Context context, String apiKey) {
        log("init " + apiKey);
    }

    public static void onStartSession(Context context) {
        log("onStartSession " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        log("onEndSession " + context.getClass().getName());
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
