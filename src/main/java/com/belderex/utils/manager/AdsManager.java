/*
 * Wraps the AATKit ad SDK in one shared instance that creates a banner, a fullscreen and a native
 * placement, and tracks the app's view of their load state. Activities call activityOnResume and
 * activityOnPause to start or stop auto reload and to move the banner view. setBannerFrameLayout
 * hosts the banner in a container whose visibility follows the bannerLoaded flag. The SDK's
 * Delegate callbacks update that flag and the native ad count, and loadNativeAds uses the count to
 * keep up to three native ads loaded or loading. Most entry points check adsEnabled first.
 */
package com.belderex.utils.manager;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.utils.Utils;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.PlacementSize;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

public class AdsManager implements AATKit.Delegate
{

    private static String TAG = "AdsManager";
    /**
     * Upper bound on native ads held plus in flight; loadNativeAds requests only the difference.
     */
    private static int MAX_NATIVE_ADS = 3;

    private static AdsManager manager = null;
    /**
     * Container last passed to setBannerFrameLayout, null until then; kept so the banner can be
     * added again when the SDK reports a new banner ad.
     */
    private FrameLayout bannerFrameLayout;

    /**
     * True from an SDK report of a banner ad until a no-ad or empty report; decides whether the
     * container is shown.
     */
    private boolean bannerLoaded;

    private boolean isInitialized;
    private int bannerPlacementId;
    private int fullscreenPlacementId;
    private int nativePlacementId;

    /**
     * Native ads the SDK reported as loaded and not yet taken by getNextNativeAd.
     */
    private int numberOfLoadedNativeAds;

    /**
     * Creates the shared instance lazily, without locking.
     */
    public static AdsManager getInstance()
    {
        if (manager == null)
        {
            manager = new AdsManager();
        }

        return manager;
    }

    public AdsManager()
    {
        this.isInitialized = false;
        // Placement ids stay -1 until init creates them while ads are enabled; if ads were
        // disabled at init time, the first activity resume or pause with ads enabled creates them.
        this.bannerPlacementId = -1;
        this.fullscreenPlacementId = -1;
        this.nativePlacementId = -1;
        this.numberOfLoadedNativeAds = 0;
        this.bannerLoaded = false;
    }

    /**
     * Starts the SDK with this object as delegate, creates the three placements and starts filling
     * the native placement. When ads are disabled it does nothing, and isInitialized stays false
     * so a later activity resume or pause can retry.
     */
    public void init(Application application)
    {
        // The placements are made at most once per process; a call after that only logs, even if
        // the ad state has changed since.
        if (this.isInitialized)
        {
            Log.e(TAG,TAG + ": already initialized");
            return;
        }

        if (adsEnabled())
        {
            AATKit.init(application, this);
            AATKit.disableDebugScreen();
            AATKit.setRuleCachingEnabled(true);

            // Phones get the 320x53 banner and tablets the 768x90 one; both sizes share one
            // placement name.
            if (!application.getResources().getBoolean(R.bool.isTablet))
            {
                bannerPlacementId = AATKit.createPlacement("TA_WOMEN_BannerPlacement", PlacementSize.Banner320x53);
            }
            else
            {
                bannerPlacementId = AATKit.createPlacement("TA_WOMEN_BannerPlacement", PlacementSize.Banner768x90);
            }
            fullscreenPlacementId = AATKit.createPlacement("TA_WOMEN_FullscreenPlacement", PlacementSize.Fullscreen);
            nativePlacementId = AATKit.createPlacement("TA_WOMEN_NativePlacement", PlacementSize.Native);

            // Relies on nativePlacementId being set just above, because it reloads that placement.
            loadNativeAds();

            // Set only once the placements exist, so ads enabled later in the process create them.
            this.isInitialized = true;
        }
    }

    /**
     * Evaluated on every call rather than cached, so the result can change while the app runs. For
     * example, a hide-until value greater than the current UTC timestamp makes noAds true and the
     * result false.
     */
    public boolean adsEnabled()
    {
        if ("google_play_".equals("google_play_pro_") || "google_play_".equals("amazon_android_pro_"))
        {
            return false;
        }

        boolean noAds = Utils.getHideAdsUntil() > Utils.getUtcTimestamp(BaseApplication.getContext());

        return Config.ADS_ENABLED && !noAds;
    }

    public int getBannerPlacementId()
    {
        return this.bannerPlacementId;
    }

    public int getFullscreenPlacementId()
    {
        return this.fullscreenPlacementId;
    }

    /**
     * Puts the banner view into the given container, centred at the bottom, and shows the
     * container only if a banner ad is loaded. A null container or disabled ads leave the stored
     * container unchanged. Android's addView rejects a child that already has a parent, so the
     * banner must be detached first, as aatkitHaveAd and activityOnPause do.
     */
    public void setBannerFrameLayout(FrameLayout bannerFrameLayout)
    {
        if (!adsEnabled() || bannerFrameLayout == null)
        {
            return;
        }

        this.bannerFrameLayout = bannerFrameLayout;

        View bannerView = AATKit.getPlacementView(bannerPlacementId);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // layoutParams.height is WRAP_CONTENT here, so the container is sized to the banner.
        bannerFrameLayout.getLayoutParams().height = layoutParams.height;
        bannerFrameLayout.addView(bannerView, layoutParams);

        if (this.bannerLoaded)
        {
            bannerFrameLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            bannerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Initialises on demand if ads were off at startup, then tells the SDK the activity is in
     * front and resumes auto reload of the banner and fullscreen placements. The native placement
     * is filled through loadNativeAds instead.
     */
    public void activityOnResume(Activity activity)
    {
        if (adsEnabled())
        {
            if (!this.isInitialized)
            {
                init(activity.getApplication());
            }
            AATKit.onActivityResume(activity);

            AATKit.startPlacementAutoReload(this.bannerPlacementId);
            AATKit.startPlacementAutoReload(this.fullscreenPlacementId);
        }
    }

    /**
     * Stops auto reload and detaches the banner before the SDK is told of the pause, so the next
     * activity can add the same banner view to its own container.
     */
    public void activityOnPause(Activity activity)
    {
        if (adsEnabled())
        {
            if (!this.isInitialized)
            {
                init(activity.getApplication());
            }
            AATKit.stopPlacementAutoReload(this.bannerPlacementId);
            AATKit.stopPlacementAutoReload(this.fullscreenPlacementId);

            removeBannerFromParent();
            AATKit.onActivityPause(activity);
        }
    }

    /**
     * The SDK hands back one view per placement, so the banner sits in at most one parent at a
     * time; this detaches it from whichever container holds it.
     */
    public void removeBannerFromParent()
    {
        View bannerView = AATKit.getPlacementView(this.bannerPlacementId);
        if (bannerView.getParent() != null)
        {
            ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
            viewGroup.removeView(bannerView);
        }
    }

    /**
     * Asks the SDK to show the fullscreen placement; whether anything appears depends on the SDK
     * having an ad ready.
     */
    public void showInterstitial()
    {
        if (adsEnabled())
        {
            Log.d(TAG,TAG + ": try to show interstitial");
            AATKit.showPlacement(this.fullscreenPlacementId);
        }
    }

    /**
     * Requests only the shortfall to MAX_NATIVE_ADS. With 1 loaded and 1 still loading, totalAds
     * is 2 and one reload is issued; at 3 or more nothing is requested.
     */
    public void loadNativeAds()
    {
        int currentlyLoadingNativeAds = AATKit.currentlyLoadingNativeAdsOnPlacement(this.nativePlacementId);
        int totalAds = this.numberOfLoadedNativeAds + currentlyLoadingNativeAds;

        if (totalAds < MAX_NATIVE_ADS)
        {
            for (int i = 0; i < MAX_NATIVE_ADS - totalAds; i++)
            {
                AATKit.reloadPlacement(this.nativePlacementId);
            }
        }
    }

    /**
     * Returns null when ads are disabled. Otherwise it takes the next native ad from the SDK,
     * which may be null, reports the ad space, and calls loadNativeAds so a replacement is
     * requested.
     */
    public NativeAdData getNextNativeAd()
    {
        if (!adsEnabled())
        {
            return null;
        }
        else
        {
            // The loaded count drops only when an ad came back, so it never goes below zero.
            NativeAdData nativeAd = AATKit.getNativeAd(this.nativePlacementId);
            AATKit.reportAdSpaceForNativePlacement(this.nativePlacementId);
            if (nativeAd != null)
            {
                this.numberOfLoadedNativeAds--;
            }
            loadNativeAds();
            return nativeAd;
        }
    }

    /**
     * False for a null ad as well as for one the SDK reports as not ready.
     */
    public boolean nativeAdIsReady(NativeAdData nativeAd)
    {
        if (nativeAd != null && AATKit.isNativeAdReady(nativeAd))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void attachNativeAdToLayout(NativeAdData nativeAd, ViewGroup layout)
    {
        AATKit.attachNativeAdToLayout(nativeAd, layout);
    }

    /**
     * SDK callback for a placement that has an ad; the id is matched against banner, native and
     * fullscreen in that order.
     */
    @Override
    public void aatkitHaveAd(int placementId)
    {
        if (placementId == bannerPlacementId)
        {
            // Detaching first lets setBannerFrameLayout add the banner again to the stored
            // container and, with bannerLoaded now true, show it.
            removeBannerFromParent();
            this.bannerLoaded = true;

            this.setBannerFrameLayout(this.bannerFrameLayout);

            Log.d(TAG,TAG + ": have ad - banner loaded");
        }
        else if (placementId == nativePlacementId)
        {
            Log.d(TAG,TAG + ": have ad - native loaded");
            // Balanced by the decrement in getNextNativeAd, so loadNativeAds sees how many ads are
            // waiting.
            this.numberOfLoadedNativeAds++;
        }
        else if (placementId == fullscreenPlacementId)
        {
            Log.d(TAG,TAG + ": have ad - interstitial loaded");
        }
    }

    /**
     * For the banner, hides the container and clears bannerLoaded so a later setBannerFrameLayout
     * keeps it hidden. Native and fullscreen failures are only logged, and the native count is not
     * touched.
     */
    @Override
    public void aatkitNoAd(int placementId)
    {
        if (placementId == bannerPlacementId)
        {
            if (bannerFrameLayout != null)
            {
                bannerFrameLayout.setVisibility(View.GONE);
            }
            this.bannerLoaded = false;

            Log.d(TAG,TAG + ": no ad - failed to load banner");
        }
        else if (placementId == nativePlacementId)
        {
            Log.d(TAG, TAG + ": no ad - failed to load native");

        }
        else if (placementId == fullscreenPlacementId)
        {
            Log.d(TAG, TAG + ": no ad - failed to load interstitial");
        }
    }

    @Override
    public void aatkitPauseForAd(int placementId)
    {
        Log.d(TAG,TAG + ": aatkitPauseForAd");
    }

    @Override
    public void aatkitResumeAfterAd(int placementId)
    {
        Log.d(TAG,TAG + ": aatkitResumeAfterAd");
    }

    @Override
    public void aatkitShowingEmpty(int placementId)
    {
        Log.d(TAG,TAG + ": aatkitShowingEmpty");
        // Handled like a banner no-ad: the container stays hidden until the next aatkitHaveAd.
        if (placementId == bannerPlacementId)
        {
            if (bannerFrameLayout != null)
            {
                bannerFrameLayout.setVisibility(View.GONE);
            }
            this.bannerLoaded = false;
        }
    }

    @Override
    public void aatkitUserEarnedIncentive(int placementId)
    {
        Log.d(TAG,TAG + ": aatkitUserEarnedIncentive");
    }

    @Override
    public void aatkitObtainedAdRules(boolean networkConfigChanged)
    {
        Log.d(TAG,TAG + ": aatkitObtainedAdRules");
    }

    @Override
    public void aatkitUnknownBundleId()
    {
        Log.d(TAG,TAG + ": aatkitUnknownBundleId");
    }
}
