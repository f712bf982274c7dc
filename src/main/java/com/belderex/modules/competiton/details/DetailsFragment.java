/*
 * Shows the details of one match in a list, using the competition and match ids passed in the
 * fragment arguments. onCreateView reads the ids, attaches a DetailsAdapter and starts the first
 * load. loadData asks DataManager for the match with the inherited loadingCompletionHandler, and
 * updateData hands each result and its cache flag to the adapter. The fragment also keeps the last
 * odd it was given for a limited time through getOdd and setOdd, and swipe refresh clears it. It
 * adds the toolbar shadow on start and, on stop, removes it and reports that details are no longer
 * shown.
 */
package com.belderex.modules.competiton.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.OddsHandler;
import com.belderex.MainActivity;
import com.belderex.data.Odd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.List;

// details of a match
public class DetailsFragment extends BaseDataFragment implements OddsHandler, FirebaseAnalyticsHandler {

    /**
     * Returned by TAG().
     */
    private static String TAG = "DetailsFrg";

    /**
     * Set from the arguments in onCreateView and sent on every loadData call, so loading has to
     * wait until onCreateView has stored it.
     */
    int competitionId;
    int matchId;

    private DetailsAdapter mAdapter;

    /**
     * Timestamp from Utils.getUtcTimestamp taken when setOdd last ran; getOdd measures the age of
     * the odd against it.
     */
    private long lastOddRefresh;
    private Odd odd; // restore odds

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mSwipeRefreshLayout and mRecyclerView, used below, come from the base class, so the base
        // view is built first.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // set background color
        if (rootView != null)
            rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));

        // tablet - calc width to 50% of displays screen
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            // Half of the larger display size, for example 1920 gives a width of 960.
            params.width = Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // Bundle.getInt gives 0 when a key is missing.
        competitionId = getArguments().getInt("competitionId");
        matchId = getArguments().getInt("matchId");

        // show data and load them
        mAdapter = new DetailsAdapter(this, this, this,competitionId);
        mRecyclerView.setAdapter(mAdapter);

        // First load, with the indicator and the cache hint on and the indicator delayed.
        loadData(true, true, true);

        return rootView;
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {

        // The base class takes the indicator flags first, then the request is made here.
        super.loadData(showIndicator, showCacheHint, delayIndicator);

        DataManager.getInstance().getDetailsForMatch(competitionId, matchId, loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        super.updateData(data, isfromCache, metaData);

        // metaData is not used here; only the list and the cache flag go to the adapter.
        mAdapter.setData(data, isfromCache);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set custom title in toolbar
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.details_header));
    }

    @Override
    public void onStart() {
        super.onStart();

        // set shadow under toolbar
        ((MainActivity) getActivity()).adToolbarShadow();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any exception from the casts or from the listener call is printed and dropped, so onStop
        // still finishes.
        try {
            ((MainActivity) getActivity()).removeToolbarShadow();
            ((MainActivity) getActivity()).getDetailsShownListener().detailsShown(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void timerTick() {
        super.timerTick();

        // On each timer tick, after the base tick, the adapter updates its minute display.
        mAdapter.refreshMinute();
    }

    @Override
    public Odd getOdd() {
        // restore odd, if lastOddRefresh < 30 sec ago
        long currentTimestamp = Utils.getUtcTimestamp(getActivity());
        // Example: with a window W and setOdd at time t, a call at t+W−1 returns the stored odd
        // and a call at t+W returns null.
        return (currentTimestamp - lastOddRefresh < Config.SECONDS_BETWEEN_ODDS_REFRESH) ? odd : null;
    }

    @Override
    public void setOdd(Odd odd) {
        this.odd = odd;
        // The window restarts each time an odd is stored.
        lastOddRefresh = Utils.getUtcTimestamp(getActivity());
    }

    @Override
    public void onSwipeRefresh() {
        // reset odd
        odd = null;
        // The odd is cleared before the base refresh runs, so getOdd returns null afterward until
        // setOdd stores a new one.
        lastOddRefresh = 0;

        super.onSwipeRefresh();
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }

    @Override
    public String getScreenName() {
        return "DetailsView";
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        // Puts the refresh menu in the toolbar; a failure is printed and does not stop setup.
        try {
            ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rightToolbarItemAction() {
        // The right toolbar item runs the same refresh as the base toolbar refresh.
        onToolbarRefresh();
    }


}
