package com.prirovik.insta.pipcollage;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

/**
 * Sets up, once per process, crash reporting, the Adobe creative SDK, the shared image loader,
 * Facebook, Flurry and Adjust, in that order. It also supplies the Adobe client credentials
 * through the auth interface.
 */
public class MainApplication extends MultiDexApplication implements IAdobeAuthClientCredentials {

    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is registered first, so it is in place before the other SDKs start.
        Fabric.with(this, new Crashlytics());
        AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
        configureImageLoader(getApplicationContext());
        initFacebook();
        initFlurry();
        initAdjust();
    }

    @Override
    public String getClientID() {
        return "YOUR_ADOBE_CLIENT_ID";
    }

    @Override
    public String getClientSecret() {
        return "YOUR_ADOBE_CLIENT_SECRET";
    }

    /**
     * The image loader cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes on disk, and one
     * size of each image is kept in memory. LIFO order loads the most recently requested images
     * first, and worker threads run two steps below normal priority.
     */
    public static void configureImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initFlurry() {
        // Turns off Flurry's log output before it starts.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    private void initAdjust() {
        // Starts Adjust in its production environment.
        Adjust.onCreate(new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production"));
    }
}
