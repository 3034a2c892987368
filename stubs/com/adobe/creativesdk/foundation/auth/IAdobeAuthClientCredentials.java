package com.adobe.creativesdk.foundation.auth;

/**
 * Stand-in for the Adobe Creative SDK's credentials interface, which no registry here serves: the
 * Application implements it to hand its client ID and secret to the SDK.
 */
public interface IAdobeAuthClientCredentials {
    String getClientID();

    String getClientSecret();
}
