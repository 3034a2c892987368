package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric kit loader, which no registry here serves: it registers the given
 * Crashlytics kits so that Crashlytics.getInstance() answers them.
 */
public class Fabric {
    /**
     * Each call re-registers, so the last kit wins; Fabric keeps its first setup.
     */
    public static void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            Crashlytics.register(kit);
        }
    }
}
