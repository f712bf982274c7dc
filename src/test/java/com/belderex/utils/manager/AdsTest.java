/*
 * Checks the banner and interstitial behaviour of a running MainActivity when no ad is filled, and
 * how AdsManager turns ads off while the stored hide-ads time lies ahead. The second test also
 * shows that a manager initialised during that time gets no placement ids. Such a manager adds the
 * banner only after a pause and resume once the time has passed.
 */
package com.belderex.utils.manager;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belderex.AppStart;
import com.belderex.AppTest;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import eu.toralarm.toralarm_women.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads over the AATKit stand-in (no fill), and the paid ad-free time that hides them. */
public class AdsTest extends AppTest {

    @Test
    public void bannerStaysEmptyWithNoFillAndBackShowsNoInterstitial() {
        Activity activity = main();
        // Gives the ad requests time to answer before the banner is inspected.
        AppStart.idle(300);
        ViewGroup banner = activity.findViewById(R.id.bannerView);
        // The banner frame holds one empty child and is hidden, since no ad arrived.
        assertEquals(1, banner.getChildCount());
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        assertEquals(View.GONE, banner.getVisibility());

        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_item_settings, 0);
        // idleFor also advances the looper clock, so delayed work posted by the menu action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppStart.idle(300);
        // Back from settings must return to the tab fragment without finishing the activity or
        // starting another one, which shows no interstitial appeared.
        activity.onBackPressed();
        AppStart.idle(300);
        assertTrue(top(activity) instanceof TabFragment);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsHiddenWhilePaidTimeRuns() {
        // The hide-ads time is in seconds, so the current time is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        Utils.setHideAdsUntil(now - 60);
        assertTrue(AdsManager.getInstance().adsEnabled());
        Utils.setHideAdsUntil(now + 3600);
        assertFalse(AdsManager.getInstance().adsEnabled());
        AdsManager paid = new AdsManager();
        paid.init(RuntimeEnvironment.getApplication());
        // A manager initialised while ads are hidden gets -1 for both placement ids.
        assertEquals(-1, paid.getBannerPlacementId());
        assertEquals(-1, paid.getFullscreenPlacementId());
        Activity activity = main();
        ViewGroup banner = activity.findViewById(R.id.bannerView);
        assertEquals(0, banner.getChildCount());

        // The paid time ends while the app runs: the next pause and resume show the banner.
        Utils.setHideAdsUntil(now - 60);
        // The pause and resume must come before the banner frame is set for the banner to be
        // added.
        paid.activityOnPause(activity);
        paid.activityOnResume(activity);
        paid.setBannerFrameLayout((FrameLayout) banner);
        assertEquals(1, banner.getChildCount());
    }
}
