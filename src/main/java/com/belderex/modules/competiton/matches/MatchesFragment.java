/*
 * Shows the matches of one competition as group cards, loaded from DataManager for the stored
 * competition id and round. updateData passes the round info from the metadata up to the parent
 * TabFragment and the list to MatchesParentAdapter. A tap on a match asks MainActivity to open the
 * details and reports that details are shown. On tablets, swipe refresh reloads both matches and
 * table through the parent instead of this fragment alone.
 */
package com.belderex.modules.competiton.matches;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.MainActivity;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

// matches of a competition
public class MatchesFragment extends BaseDataFragment implements MatchesChildAdapter.OnItemClickListener {

    private static String TAG = "MatchesFrg";

    int competitionId;
    TabFragment tabFragment;

    private MatchesParentAdapter mAdapter;
    /**
     * -1 until setRound is called; sent unchanged to DataManager on each load.
     */
    private int round = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Read under the key "competitonId".
        competitionId = getArguments().getInt("competitonId");

        // This fragment is the adapter's NativeAdHandler through its base class.
        mAdapter = new MatchesParentAdapter(this);
        // The same fragment handles match taps; the adapter passes it on to each nested match
        // list.
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Null when there is no parent fragment; updateData skips the round update in that case.
        tabFragment = (TabFragment) getParentFragment();

        // tablet
        if (getResources().getBoolean(R.bool.isTablet)) {
            // swipe indicator in our local view - send a swipe to our parent fragment
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Goes to the parent, so matches and table reload together.
                    tabFragment.loadDataForMatchesAndTable();
                }
            });
        }

        loadData(true, true, true);

        return rootView;
    }

    public void clearData() {
        // Empties the list and marks it as not coming from cache.
        mAdapter.setData(new ArrayList<Object>(), false);
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        super.loadData(showIndicator, showCacheHint, delayIndicator);

        DataManager.getInstance().getMatchesForCompetition(competitionId, round, loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        super.updateData(data, isfromCache, metaData);

        // set round in tabFragment and set title in tabs
        int currentRound = metaData.getInt("currentRound");
        int selectableRounds = metaData.getInt("selectableRounds");
        String rounds = metaData.getString("rounds");

        if (tabFragment != null)
            tabFragment.setRounds(rounds, currentRound, selectableRounds);

        // The list goes to the adapter after the parent's rounds are updated.
        mAdapter.setData(data, isfromCache);
    }

    @Override
    public void initToolbar() {
        // empty
    }

    @Override
    public void onClick(int matchId) {
        Log.d(TAG, TAG + ":  open details for match " + matchId);

        ((MainActivity) getActivity()).showDetailsFragment(competitionId, matchId);

        // notify listener that details are shown
        ((MainActivity) getActivity()).getDetailsShownListener().detailsShown(true);

    }

    /**
     * Only stores the round; it takes effect on the next loadData.
     */
    public void setRound(int round) {
        this.round = round;
    }

    @Override
    public String TAG() {
        return TAG;
    }
}
