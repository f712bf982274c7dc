/*
 * Base fragment that, on creation, sends a screen-view hit when a subclass supplies a screen name
 * and builds a toolbar click listener that routes the right-hand item to rightToolbarItemAction.
 * When isLowLevelFragment returns true it notifies the hosting MainActivity on start and stop. On
 * every resume initToolbar asks the activity to clear its toolbar menu, and subclasses may
 * override that method.
 */
package com.belderex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import eu.toralarm.toralarm_women.R;

public class BaseFragment extends Fragment {
    private static String TAG = "BaseFrg";

    Tracker mTracker;

    /**
     * Returns false here; when a subclass returns true, the host activity must be MainActivity or
     * the casts in onStart and onStop throw.
     */
    public boolean isLowLevelFragment() {
        return false;
    }

    public Toolbar.OnMenuItemClickListener onToolbarItemClickListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreenView();

        // Only clicks on the action_right item reach rightToolbarItemAction, and the listener
        // returns false for every item, reporting the click as not consumed.
        onToolbarItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_right) {
                    rightToolbarItemAction();
                }
                return false;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isLowLevelFragment()) {
            ((MainActivity) getActivity()).openLowLevelFragment();
        }
    }

    @Override
    public void onStop() {
        if (isLowLevelFragment()) {
            ((MainActivity) getActivity()).closeLowLevelFragment();
        }
        super.onStop();
    }

    //-----------------------------------------------------------------------------------------------------
    // A N A L Y T I C S
    //-----------------------------------------------------------------------------------------------------
    public void trackScreenView() {
        // Runs once per onCreate; fragments whose getScreenName returns null send nothing.
        if (getScreenName() != null) {
            try {
                // The tracker is fetched once from the application and reused on later calls.
                if (mTracker == null) {
                    BaseApplication application = (BaseApplication) getActivity().getApplication();
                    // Obtain the shared Tracker instance.
                    mTracker = application.getDefaultTracker();
                }

                // A screen name "Matches" is reported as "TA4-Matches".
                String screenName = "TA4-"+getScreenName();
                Log.i(TAG, "Screen-Name: "+ screenName);
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getScreenName() {
        return null;
    }

    //-----------------------------------------------------------------------------------------------------
    // T O O L B A R
    //-----------------------------------------------------------------------------------------------------

    public void rightToolbarItemAction() {
    }

    @Override
    public void onResume() {
        super.onResume();
        initToolbar();
    }

    public void initToolbar() {
        // A missing or different host activity throws inside the try, so the menu clear is skipped
        // and only the stack trace is printed.
        try {
            ((MainActivity) getActivity()).clearToolbarMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
