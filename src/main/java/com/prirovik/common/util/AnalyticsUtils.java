/*
 * Records a session-start event through the Facebook app-events logger, making a new logger for
 * the given context on each call.
 */
package com.prirovik.common.util;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class AnalyticsUtils {
    public static final String EVENT_SESSION_START = "session_start";

    public static void onSessionStart(Context context) {
        AppEventsLogger.newLogger(context).logEvent(EVENT_SESSION_START);
    }
}
