/*
 * Shows the competition menu list and opens the chosen competition in the hosting MainActivity.
 * onCreateView builds the RecyclerView with a CompetitionMenuAdapter and registers this fragment
 * as its click listener before attaching it. onClick then forwards the picked id to
 * MainActivity.showCompetitonFragment. On tablets the list width is set from the display size, and
 * onConfigurationChanged recomputes it when the orientation changes.
 */
package com.belderex.modules.competition_menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;

import eu.toralarm.toralarm_women.R;

public class CompetitionMenuFragment extends BaseFragment implements CompetitionMenuAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private CompetitionMenuAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.competition_menu_layout, null);

        mRecyclerView = rootView.findViewById(R.id.competition_menu_recycler_view);


        // Width rule: landscape uses 75% of the larger display metric and portrait 80% of the
        // smaller; with metrics of 1280 and 800 that gives 960 and 640.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            if(Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity())*0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity())*0.8);
            }
            mRecyclerView.setLayoutParams(params);
        }


        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);


        // specify an adapter
        mAdapter = new CompetitionMenuAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Unlike onCreateView this runs without the isTablet check, and an orientation that is
        // neither landscape nor portrait keeps the current width.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity())*0.75);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity())*0.8);
        }
        mRecyclerView.setLayoutParams(params);
    }


    @Override
    public void onResume() {
        // Sets the title on each resume so it comes back when returning from another screen; the
        // host must be a MainActivity or the cast throws.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.menu_item_all_competitions));

    }

    /**
     * Receives the adapter's taps; showTable is false for every tap because the adapter always
     * passes false, and the third argument to showCompetitonFragment is always false.
     */
    @Override
    public void onClick(int competitionId, boolean showTable) {
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select competition " + competitionId);
        ((MainActivity) getActivity()).showCompetitonFragment(competitionId, showTable, false);
    }

    @Override
    public String getScreenName() {
        return "CompetitionMenuView";
    }


}
