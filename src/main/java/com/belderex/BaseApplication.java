/*
 * Starts the app's shared services once per process and keeps the application context in a static
 * field for code that has no context of its own. onCreate stores that context first, then sets up
 * the image and networking libraries, then the managers in a fixed order. The analytics tracker is
 * created lazily on its first request and reused after that.
 */
package com.belderex;

import android.app.Application;
import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.IABManager;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the app context and starts the managers, in the order that they need
 * (SettingsManager's default favourites read DataManager's lists).
 */
public class BaseApplication extends Application {

    private static Context context;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any of the init calls below, so getContext already returns a context for
        // anything those calls reach.
        context = getApplicationContext();

        Fresco.initialize(this);
        AndroidNetworking.initialize(this);

        DataManager.getInstance().init();
        SettingsManager.getInstance().init(this);
        IABManager.getInstance().init();
        AdsManager.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Synchronized so that two threads asking at the same time share one tracker instead of each
     * creating its own.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
