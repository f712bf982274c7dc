package com.belderex.modules.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.belderex.AppStart;
import com.belderex.AppTest;
import com.belderex.LaunchActivity;
import com.belderex.MainActivity;
import com.belderex.data.IABItem;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.IABManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.toralarm.toralarm_women.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad-free screen over the billing stand-in, and IABManager's list rules. */
public class IABTest extends AppTest {

    /**
     * Only a shown TextView whose trimmed text equals the given text counts, so padded labels
     * match and hidden copies do not.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Trims each visible text so that labels with surrounding spaces compare equal.
     */
    private static List<String> trimmed(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (String text : texts(activity)) {
            texts.add(text.trim());
        }
        return texts;
    }

    @Test
    public void adFreeRowOffersItemsAndBuyingIsRefused() {
        MainActivity activity = (MainActivity) main();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_item_settings, 0);
        // Advances the main looper so the drawer's posted navigation runs before the settings list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppStart.idle(300);
        RecyclerView list = activity.findViewById(R.id.settings_menu_recycler_view);
        // Scrolls to the end so the ad-free row, near the bottom, is bound before it is searched
        // for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idle(300);
        View row = find(activity.getWindow().getDecorView(), "Ad-free");
        // Climbs to the list's direct child, so the click reaches the row rather than its label.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        click(row);
        assertTrue(top(activity) instanceof IABFragment);
        List<String> texts = trimmed(activity);
        assertTrue(texts.contains("Ad-free season 2016/17"));
        assertTrue(texts.contains("Ad-free season 2017/18"));
        assertTrue(texts.contains("Buy for $3.99 now"));
        // No item for the 2015/16 season may be offered.
        assertFalse(texts.toString().contains("2015/16"));

        final List<String> asked = new ArrayList<>();
        IABManager.getInstance().mService = new BillingStandIn(new File(data, "skus.json")) {
            @Override
            public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
                asked.add(sku);
                return super.getBuyIntent(version, packageName, sku, type, payload);
            }
        };
        // The expected SKU shows that "Buy for $2.99 now" belongs to the 2016/17 item. Ads stay
        // shown and no purchase activity starts.
        click(find(activity.getWindow().getDecorView(), "Buy for $2.99 now"));
        assertEquals(Collections.singletonList("ta_ad_free_16_17"), asked);
        assertEquals(0, Utils.getHideAdsUntil());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adFreeUntilCardWhileAdsAreHidden() {
        Utils.setHideAdsUntil(4102488000L); // 2100-01-01 12:00 UTC
        MainActivity activity = (MainActivity) main();
        activity.showIABFragment();
        AppStart.idle(300);
        RecyclerView list = activity.findViewById(R.id.settings_menu_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The end time is shown as a day.month.year date.
        assertTrue(trimmed(activity).contains("Ad-free until 01.01.2100"));
    }

    @Test
    public void ownedItemIsLeftOutAndHidesAdsUntilItsSeasonEnd() {
        // The purchase is recorded before the activity is built, so the manager's startup query
        // already sees it as owned.
        AppStart.billing.setPurchased("ta_ad_free_16_17", 1480000000000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.idle(300);
        List<String> offered = new ArrayList<>();
        for (IABItem item : IABManager.getInstance().getIabItems()) {
            offered.add(item.getProductId());
        }
        assertEquals(Collections.singletonList("ta_ad_free_17_18"), offered);
        // The owned season sets the hide-ads end time (in seconds) and removes that item from the
        // list that is offered.
        assertEquals(1500076800L, Utils.getHideAdsUntil());
        // After the owned purchase is applied, the app restarts through LaunchActivity.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
    }
}
