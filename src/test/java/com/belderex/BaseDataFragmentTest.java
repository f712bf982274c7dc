/*
 * Checks BaseDataFragment's loading rules on a page shown in the main activity. A refresh asked
 * for while a load runs is dropped. After a load finishes, the refresh time in its meta bundle
 * makes a visible page load again, but not a hidden page or one whose bundle has no such time.
 */
package com.belderex;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A data page's loading rules: one load at a time, and the reload when the refresh time has passed. */
public class BaseDataFragmentTest extends AppTest {

    private BaseDataFragment fragment;

    @Before
    public void showPage() {
        fragment = new BaseDataFragment();
        ((MainActivity) main()).showFragment(fragment, "page", null, true, false);
        AppStart.idle(300);
    }

    @Test
    public void aLoadAskedForWhileOneRunsIsDropped() {
        // This load is still running, so the toolbar refresh must not show the swipe spinner;
        // finishing it through the completion handler lets the next refresh start.
        fragment.loadData(false, false, false);
        fragment.onToolbarRefresh();
        AppStart.idle(100);
        assertFalse(fragment.mSwipeRefreshLayout.isRefreshing());

        fragment.loadingCompletionHandler.onCompletion(new ArrayList<Object>(), false, null);
        fragment.onToolbarRefresh();
        AppStart.idle(100);
        assertTrue(fragment.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void reloadsOnceTheRefreshTimeHasPassedWhileVisible() {
        assertEquals(BaseDataFragment.FINISHED_LOADING, finishAndWait(1, true));
        assertEquals(BaseDataFragment.IS_LOADING, finishAndWait(1, false));
        assertEquals(BaseDataFragment.FINISHED_LOADING, finishAndWait(-1, false));
    }

    /** Finishes a load with the given refresh time (-1: none) and returns the status a moment later. */
    private int finishAndWait(int refreshTime, boolean hidden) {
        fragment.setUserVisibleHint(!hidden);
        Bundle meta = new Bundle();
        if (refreshTime >= 0) {
            meta.putInt("refreshTime", refreshTime);
        }
        fragment.loadingCompletionHandler.onCompletion(new ArrayList<Object>(), false, meta);
        // Two rounds of about a second on both AppStart.idle and the main looper let a one-second
        // refresh timer run and its load begin.
        for (int i = 0; i < 2; i++) {
            AppStart.idle(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        return fragment.status;
    }
}
