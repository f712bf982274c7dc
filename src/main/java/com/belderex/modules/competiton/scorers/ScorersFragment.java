/*
 * Loads a competition's top-scorer groups as soon as the view is created and shows them, mixed
 * with native ads, through ScorersParentAdapter. Results reach updateData through the base
 * fragment's completion handler, and the cache flag passes on to the adapter.
 */
package com.belderex.modules.competiton.scorers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.manager.DataManager;

import java.util.List;

public class ScorersFragment extends BaseDataFragment implements ScorersParentAdapter.OnCardClickListener {

    private static String TAG ="ScorersFrg";
    int competitionId;

    private ScorersParentAdapter mAdapter;
    TabFragment tabFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The argument key spelling must match the key the caller stores, and getArguments() must
        // be non-null.
        competitionId = getArguments().getInt("competitonId");


        // The fragment is passed to the adapter as its NativeAdHandler, which keeps the ad
        // assigned to each ad slot.
        mAdapter = new ScorersParentAdapter(this);
        mAdapter.setOnCardClickListener(this);



        mRecyclerView.setAdapter(mAdapter);


        tabFragment = (TabFragment)getParentFragment();

        // Every view creation loads at once with indicator, cache hint and delay, and there is no
        // visibility check.
        loadData(true, true, true);

        return rootView;
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator){
        super.loadData(showIndicator, showCacheHint, delayIndicator);
        // The base fragment's completion handler is passed on without a null check.
        DataManager.getInstance().getScorersForCompetition(competitionId, loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {

        super.updateData(data, isfromCache, metaData);
        // TODO: check NULL
        mAdapter.setData(data, isfromCache);
    }


    @Override
    public void onCardClick(int viewType, int position) {
        // Card clicks are only logged.
        Log.d(this.TAG,this.TAG + ":  on click ");
    }

    @Override
    public String TAG(){
        return TAG;
    }

    @Override
    public void initToolbar() {}
}
