/*
 * Manages which fragment fills the container. onCreate adds the album fragment, the buttons and
 * the back key switch between album, gallery and none, and openEditor passes the chosen image's
 * file path to EditorActivity before clearing the fragments. The activity publishes itself and
 * shared image options through static fields. Analytics session state lives in static AdManager
 * flags that onResume sets and onStop clears. Ad loading reports back through the handler and
 * onAdLoaded.
 */
package com.prirovik.insta.pipcollage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prirovik.common.util.AdManager;
import com.prirovik.common.util.AnalyticsUtils;
import com.prirovik.common.util.AppUtils;
import com.prirovik.common.util.FileUtils;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.instasquare.EditorActivity;
import com.prirovik.instasquare.gallery.AlbumFragment;
import com.prirovik.instasquare.gallery.GalleryFragment;

/**
 * Launcher screen hosting the home (album list) and gallery fragments. It starts and ends
 * analytics sessions and hides the ad loading overlay once an ad loads.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, AdManager.OnAdLoadedListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static MainActivity instance;
    public static DisplayImageOptions imageOptions = null;
    public FrameLayout fragmentContainer;
    public Fragment currentFragment;

    /**
     * When true, the next onResume only resets it and skips the session start.
     */
    public boolean skipResume = false;
    TextView adLoadingTitle;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 marks ad loading as finished in AdManager; every other message only
            // reaches the base handler.
            if (msg.what == 2) {
                AdManager.loadFinished = true;
                AdManager.onLoadFinished();
            }
            super.handleMessage(msg);
        }
    };
    private View loadAdView;
    private ProgressWheel adProgressWheel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_stub)
                .showImageForEmptyUri(R.mipmap.ic_empty)
                .showImageOnFail(R.mipmap.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        fragmentContainer = findViewById(R.id.main_fragment_container);
        loadAdView = findViewById(R.id.fullscreen_load_ad_view);
        adLoadingTitle = findViewById(R.id.title_ad_loading_0);
        adProgressWheel = findViewById(R.id.ad_progress_wheel);

        // The wheel spins under the loading overlay until onAdLoaded hides it.
        adProgressWheel.spin();

        findViewById(R.id.button_insta).setOnClickListener(this);
        findViewById(R.id.button_pip_collage).setOnClickListener(this);

        showMainFragment();

        AppUtils.init(this);
        AdManager.loadAd(this, handler);
    }

    /**
     * Returns true only on API 23 and later when read access is missing, after asking for it with
     * request code 1. On older versions it always returns false.
     */
    private boolean checkStoragePermission() {
        // Check Permission for Android M
        boolean deniedStoragePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            deniedStoragePermission = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        }

        return deniedStoragePermission;
    }

    private void showMainFragment() {
        AlbumFragment homeFragment = new AlbumFragment();
        // Uses add instead of replace because the container is still empty when onCreate runs.
        getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, homeFragment).commit();
        currentFragment = homeFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Adjust.onResume();
        checkStoragePermission();
        if (skipResume) {
            skipResume = false;
        } else {
            // The static flag makes the Facebook activation and the analytics session start once
            // until onStop clears it. Flurry starts only if the app is in the foreground.
            if (!AdManager.sessionStarted) {
                AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
                AdManager.sessionStarted = true;

                AnalyticsUtils.onSessionStart(this);

                if (AppUtils.isAppOnForeground(this)) {
                    FlurryAgent.onStartSession(this);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session ends only when the whole app has left the foreground, so moving to another
        // activity of the app keeps it open.
        if (!AppUtils.isAppOnForeground(this)) {
            FlurryAgent.onEndSession(this);
            AdManager.sessionStarted = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static references so they do not keep pointing at a destroyed activity.
        AdManager.listener = null;
        instance = null;
        super.onDestroy();
    }

    public void showHomeFragment() {
        fragmentContainer.setVisibility(View.VISIBLE);
        // A new album fragment is created only when none is showing; otherwise the container is
        // just made visible.
        if (currentFragment == null) {
            AlbumFragment homeFragment = new AlbumFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, homeFragment).commit();
            getSupportFragmentManager().beginTransaction().addToBackStack(null);
            currentFragment = homeFragment;
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public void showGalleryFragment(int bucketId, String title) {
        GalleryFragment galleryFragment = GalleryFragment.newInstance(bucketId, title);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, galleryFragment).commit();
        currentFragment = galleryFragment;
        // Running pending transactions right away keeps the shown fragment in step with
        // currentFragment.
        getSupportFragmentManager().executePendingTransactions();

    }

    public void hideFragment() {
        try {
            if (currentFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            }
            currentFragment = null;
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            // Failures are logged to Crashlytics; the container is still emptied and hidden.
            Crashlytics.getInstance().core.logException(e);
        }

        fragmentContainer.removeAllViews();
        fragmentContainer.setVisibility(View.GONE);
    }

    public void openEditor(Uri srcImageUri) {
        try {
            Intent intent = new Intent(this, EditorActivity.class);
            // The content Uri is turned into a file path and passed as photoPath. If that throws,
            // a broken-image toast is shown and the fragments stay as they were.
            intent.putExtra("photoPath", FileUtils.getInstance().getPath(this, srcImageUri));
            startActivity(intent);
            hideFragment();
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_insta:
                showHomeFragment();
                break;
            case R.id.button_pip_collage:
                // Opens the MainActivity of the pipcollage package, a different class that has the
                // same simple name.
                startActivity(new Intent(this, com.prirovik.pipcollage.MainActivity.class));
                break;
        }
    }

    /**
     * From the gallery fragment, back returns to home, and from home it hides the fragment. With no
     * fragment or any other one, it opens the launcher home screen instead of finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            if (currentFragment.getClass().equals(GalleryFragment.class)) {
                // Going back from the gallery creates a fresh album fragment rather than popping
                // the back stack.
                AlbumFragment homeFragment = AlbumFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, homeFragment).commit();
                currentFragment = homeFragment;
                getSupportFragmentManager().executePendingTransactions();
            } else {
                if (currentFragment.getClass().equals(AlbumFragment.class)) {
                    hideFragment();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            }
        }


    }

    @Override
    public void onAdLoaded() {
        loadAdView.setVisibility(View.GONE);
        adProgressWheel.spin();
    }
}
