package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry here serves: the kit that
 * Fabric.with registers, whose core logs exceptions locally instead of reporting them.
 */
public class Crashlytics {
    private static Crashlytics instance;

    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * Gives null before Fabric.with runs, unlike the real lookup, which throws then.
     */
    public static Crashlytics getInstance() {
        return instance;
    }

    public static void register(Crashlytics kit) {
        instance = kit;
    }

    public static class CrashlyticsCore {
        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "logged exception", throwable);
        }
    }
}
