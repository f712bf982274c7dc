// Stand-in for the AATKit ad SDK (com.intentsoftware.addapptr), which no registry serves:
// an ad network with no fill. Placements get increasing ids and one plain view each; every load
// reports "no ad" to the delegate on the main looper; no native ad is ever ready; nothing is shown.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.intentsoftware.addapptr.ad.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class AATKit {

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitNoAd(int placementId);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitShowingEmpty(int placementId);

        void aatkitUserEarnedIncentive(int placementId);

        void aatkitObtainedAdRules(boolean networkConfigChanged);

        void aatkitUnknownBundleId();
    }

    private static Context context;
    private static Delegate delegate;
    /** Placement id = index. */
    private static final List<FrameLayout> placementViews = new ArrayList<>();
    private static final SparseIntArray loading = new SparseIntArray();

    public static void init(Application application, Delegate aatkitDelegate) {
        context = application;
        delegate = aatkitDelegate;
    }

    public static void disableDebugScreen() {
    }

    public static void setRuleCachingEnabled(boolean enabled) {
    }

    public static int createPlacement(String name, PlacementSize size) {
        placementViews.add(new FrameLayout(context));
        return placementViews.size() - 1;
    }

    /** The same view on every call; null for an id that no placement has. */
    public static View getPlacementView(int placementId) {
        return isPlacement(placementId) ? placementViews.get(placementId) : null;
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    /** Makes one load attempt when started, which finds no ad. */
    public static void startPlacementAutoReload(int placementId) {
        reloadPlacement(placementId);
    }

    public static void stopPlacementAutoReload(int placementId) {
    }

    public static void reloadPlacement(final int placementId) {
        if (!isPlacement(placementId) || delegate == null) {
            return;
        }
        loading.put(placementId, loading.get(placementId) + 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading.put(placementId, loading.get(placementId) - 1);
                delegate.aatkitNoAd(placementId);
            }
        });
    }

    public static int currentlyLoadingNativeAdsOnPlacement(int placementId) {
        return loading.get(placementId);
    }

    /** Nothing is loaded, so nothing is shown. */
    public static boolean showPlacement(int placementId) {
        return false;
    }

    public static NativeAdData getNativeAd(int placementId) {
        return null;
    }

    public static void reportAdSpaceForNativePlacement(int placementId) {
    }

    public static boolean isNativeAdReady(NativeAdData nativeAd) {
        return false;
    }

    public static void attachNativeAdToLayout(NativeAdData nativeAd, ViewGroup layout) {
    }

    // No native ad exists, so there are no assets to read.
    public static String getNativeAdTitle(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdDescription(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdCallToAction(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdIconUrl(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdImageUrl(NativeAdData nativeAd) {
        return null;
    }

    private static boolean isPlacement(int placementId) {
        return placementId >= 0 && placementId < placementViews.size();
    }
}
