/*
 * Static ad state shared across the app. loadAd stores the listener, clears loadFinished and posts
 * message 2 to the given handler. onLoadFinished then notifies whichever listener the last loadAd
 * stored. The session flag also lives here, so any screen can read it.
 */
package com.prirovik.common.util;

import android.os.Handler;

/**
 * Ad state shared by the app. No ad network is named by the app, so loading an ad finishes at
 * once and is reported, as a network's callback would be, by message 2 to the caller's handler.
 */
public class AdManager {
    /**
     * Holds only the most recent loadAd caller's listener; an earlier one is replaced.
     */
    public static OnAdLoadedListener listener;
    public static boolean loadFinished = false;
    public static boolean sessionStarted = false;

    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    /**
     * Resets loadFinished to false before sending, so the flag reads false until something sets it
     * again after this load.
     */
    public static void loadAd(OnAdLoadedListener adLoadedListener, Handler handler) {
        listener = adLoadedListener;
        loadFinished = false;
        handler.sendEmptyMessage(2);
    }

    /**
     * Does nothing when no load has stored a listener, and leaves loadFinished as it is.
     */
    public static void onLoadFinished() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
