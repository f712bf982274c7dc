/*
 * Shows a competition's tables. onCreateView reads the competition id, attaches a
 * TablesParentAdapter with this fragment as both ad handler and card listener, and starts
 * loadData. loadData asks DataManager for the tables using the inherited completion handler.
 * Results reach the adapter through updateData, which passes the cache flag on so the rows can be
 * dimmed.
 */
package com.belderex.modules.competiton.tables;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.List;

public class TablesFragment extends BaseDataFragment implements TablesParentAdapter.OnCardClickListener {

    private static String TAG = "TablesFrg";

    private TablesParentAdapter mAdapter;

    TabFragment tabFragment;
    int competitionId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The key is spelled "competitonId" and must match the one the sender used; Bundle.getInt
        // yields 0 if the key is absent.
        competitionId = getArguments().getInt("competitonId");

        mAdapter = new TablesParentAdapter(this);

        mAdapter.setOnCardClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The cast assumes this fragment is nested inside a TabFragment; any other parent makes it
        // throw.
        tabFragment = (TabFragment) getParentFragment();

        // Only on tablets does pull-to-refresh here delegate to the parent, which reloads matches
        // and table together.
        if(getResources().getBoolean(R.bool.isTablet)) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    tabFragment.loadDataForMatchesAndTable();
                }
            });
        }


        loadData(true, true, true);

        return rootView;
    }


    @Override
    public void initToolbar() {

    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        super.loadData(showIndicator, showCacheHint, delayIndicator);
        DataManager.getInstance().getTablesForCompetition(competitionId, loadingCompletionHandler);
    }


    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        // The base handling runs first, and then the adapter replaces its whole list.
        super.updateData(data, isfromCache, metaData);
        mAdapter.setData(data, isfromCache);
    }




    @Override
    public void onCardClick(int viewType, int position) {
        Log.d(TAG, TAG + ":  on click ");
    }

    @Override
    public String TAG() {
        return TAG;
    }

}
