package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust attribution SDK's configuration, which no registry here serves: it only
 * holds what the app hands it.
 */
public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;

    /**
     * Stores any token and environment unchecked, unlike Adjust, which validates both.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }
}
