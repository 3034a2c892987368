package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust attribution SDK, which no registry here serves: it sends nothing and
 * logs each call under the tag "Adjust".
 */
public class Adjust {
    private static final String TAG = "Adjust";

    /**
     * A null config throws here, unlike Adjust, which logs an error and returns.
     */
    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config.appToken + " " + config.environment);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
