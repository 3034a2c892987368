/*
 * Robolectric tests of the launcher: the start-up wiring of the application and the ad overlay,
 * analytics sessions that start and end with foreground state, and the storage permission request.
 * Session counts come from Flurry log lines captured by ShadowLog. AdManager's static flags are
 * reset before each test.
 */
package com.prirovik.insta.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirovik.common.util.AdManager;
import com.prirovik.common.util.DisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * AdManager's fields are static, so without this reset one test's session state could carry
     * into the next; logging is turned on so that session calls show up under the Flurry tag.
     */
    @Before
    public void resetSession() {
        AdManager.sessionStarted = false;
        FlurryAgent.setLogEnabled(true);
    }

    /**
     * Counts captured Flurry log lines that begin with onStartSession, which gives the number of
     * sessions started so far.
     */
    private static int flurrySessionStarts() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            count += item.msg.startsWith("onStartSession") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startShowsLauncherAndAdLoadHidesOverlay() {
        // Application start-up is expected to have set up crash reporting and the image loader
        // before any activity runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertNotNull(Crashlytics.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());

        // Only create runs here, so the overlay can be checked before the ad load finishes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals("Insta", ((Button) activity.findViewById(R.id.button_insta)).getText().toString());
        assertEquals("PIP collage", ((Button) activity.findViewById(R.id.button_pip_collage)).getText().toString());
        assertTrue(activity.currentFragment instanceof com.prirovik.instasquare.gallery.AlbumFragment);
        // Create is expected to have run AppUtils.init, which copies the resources' metrics.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, DisplayUtils.metrics.widthPixels);
        View overlay = activity.findViewById(R.id.fullscreen_load_ad_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        controller.start().resume().visible();
        // Idling the main looper delivers pending handler messages; after that the load is
        // expected to be finished and the overlay gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.loadFinished);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void sessionStartsOncePerForegroundPeriod() {
        // setup creates, starts and resumes the activity, which starts exactly one session.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AdManager.sessionStarted);
        assertEquals(1, flurrySessionStarts());

        // A pause and resume while still in the foreground must not start another session.
        controller.pause().resume();
        assertEquals(1, flurrySessionStarts());

        // Out of the foreground, onStop ends the session and the next resume starts a new one.
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Marking the first running process as cached makes AppUtils.isAppOnForeground find no
        // foreground process for the package.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        processes.get(0).importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(processes);
        // A stop while out of the foreground ends the session and clears the flag.
        controller.pause().stop();
        assertFalse(AdManager.sessionStarted);
        assertTrue(ShadowLog.getLogsForTag("Flurry").get(ShadowLog.getLogsForTag("Flurry").size() - 1).msg.startsWith("onEndSession"));

        // With skipResume set, the next resume is expected to skip starting a session and to clear
        // the flag, so only the resume after it starts one.
        controller.get().skipResume = true;
        controller.restart().resume();
        assertFalse(AdManager.sessionStarted);
        assertFalse(controller.get().skipResume);

        controller.pause().resume();
        assertTrue(AdManager.sessionStarted);
    }

    @Test
    public void missingStoragePermissionIsRequested() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launching without the permission requests READ_EXTERNAL_STORAGE alone, with request code
        // 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE),
                java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Once the permission is granted, a fresh launch makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(granted).getLastRequestedPermission());
    }
}
