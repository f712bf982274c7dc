package com.belderex.modules.favorites;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.toralarm.toralarm_women.R;
import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import java.util.List;

/**
 * Fragment class to show the content of all favorit competitions
 */
public class FavoritesFragment extends BaseDataFragment
        implements OnStartDragListener {

    static private String TAG = "favoritesFrg";

    private ItemTouchHelper mTouchHelper;
    private FavoritesAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mSwipeRefreshLayout.setEnabled(false);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The fragment serves both as drag/click listener and as the NativeAdHandler for the
        // adapter.
        mAdapter = new FavoritesAdapter(this, SettingsManager.getInstance().isClassicLayoutEnabled(), this);

        // Shows cached favorites at once; fresh data arrives later through updateData.
        mAdapter.setData(DataManager.getInstance().getFavoriteCompetitions());

        mRecyclerView.setAdapter(mAdapter);

        mTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(mAdapter));
        mTouchHelper.attachToRecyclerView(mRecyclerView);

        return rootView;
    }

    /**
     * start loading favorite competitions from server API
     */
    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        Log.d(TAG, "start loading data");
        super.loadData(showIndicator, showCacheHint, delayIndicator);
        DataManager.getInstance().reloadCompetitions(loadingCompletionHandler);
    }

    @Override
    public void errorLoading() {
        mTextView.setVisibility(View.GONE);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle headers) {
        super.updateData(data, isfromCache, headers);

        // An answer from the cache (the reload failed) leaves the language to be synced again.
        if (!isfromCache) {
            Utils.setLastSyncLanguage();
        }

        // Any failure while filtering or updating is only logged, leaving the previous list on
        // screen.
        try {
            // The reload brings every competition: show the favourites of the new lists, in order.
            mAdapter.setData(DataManager.getInstance().getFavoriteCompetitions());

            // Update time stamp
            Utils.setLastActionTime("lastHomeSync", Utils.getUtcTimestamp(BaseApplication.getContext()), BaseApplication.getContext());

            Log.d(TAG, "data updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen checks whether the cached data is stale and reloads only then.
        syncCompetitions();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(int competitonId, boolean showTable) {
        // load competition details
        AdsManager.getInstance().showInterstitial();
        ((MainActivity) getActivity()).showCompetitonFragment(competitonId, showTable, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // set the toolbar shadow to make impression of layer depth
        ((MainActivity) getActivity()).adToolbarShadow();
    }

    @Override
    public String getScreenName() {
        return "FavoritesView";
    }

    /**
     * check if the competition data should be reloaded and do this if necessary
     */
    public void syncCompetitions() {
        if (shouldSyncCompetitions()) {
            // load all new competitions from server to update the displayed data
            loadData(false, false, false);
        }
    }

    /**
     * Check for 3 circumstances that you need to reload the data:
     * 1) there is no valid competition data yet
     * 2) more than 6 hours between now and the last load time
     * 3) when you switched languages since the last time you reloaded
     *
     * @return Boolean value to say if you should reload
     */
    public boolean shouldSyncCompetitions() {
        boolean shouldReload = false;

        // Check if more than 6 hours passed since the last load
        boolean waitedEnough = (Utils.getUtcTimestamp(BaseApplication.getContext()) -
                Utils.getLastActionTime("lastHomeSync", BaseApplication.getContext())) > (60 * 60 * Config.HOURS_BETWEEN_COMPETITIONS_SYNC);

        // Check to see if they tried to change their language
        boolean changedLanguage = !Utils.getLanguage().equals(Utils.getLastSyncLanguage());

        // No reload needed if the data is valid, recent and in the current language
        if (DataManager.getInstance().hasValidCompetitionData() &&
                !waitedEnough &&
                !changedLanguage) {

            Log.d(TAG, "should not reload data");
        } else {
            Log.d(TAG, "should reload data ");
            shouldReload = true;
        }
        return shouldReload;
    }
}
