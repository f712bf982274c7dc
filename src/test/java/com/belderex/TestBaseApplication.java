package com.belderex;

import com.facebook.soloader.SoLoader;

/**
 * Used by Robolectric instead of BaseApplication (see robolectric.properties): Fresco's SoLoader
 * needs a native library folder, which the host doesn't have, so it is put in test mode first.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, which sets up Fresco and would otherwise load native
        // libraries.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
