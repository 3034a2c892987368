package com.adobe.creativesdk.foundation;

import android.content.Context;
import android.util.Log;

import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;

/**
 * Stand-in for the Adobe Creative SDK, which no registry here serves: it reads the client
 * credentials from the Application, as the SDK does, and signs in nowhere.
 */
public class AdobeCSDKFoundation {
    public static void initializeCSDKFoundation(Context context) {
        Object application = context.getApplicationContext();
        if (!(application instanceof IAdobeAuthClientCredentials)) {
            throw new IllegalStateException("The Application must implement IAdobeAuthClientCredentials");
        }
        // Only the client ID is read: the secret is never used, and no auth session is set up.
        Log.i("AdobeCSDK", "initialised for client " + ((IAdobeAuthClientCredentials) application).getClientID());
    }
}
