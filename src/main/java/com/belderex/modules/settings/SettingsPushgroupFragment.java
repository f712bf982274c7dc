/*
 * Shows the team push settings for one pushgroup, whose id comes from the fragment arguments, in a
 * swipe-to-refresh list. Loading goes through DataManager. The completion handler stops the
 * refresh spinner, records the status and hands the result to the base class's finishedLoading,
 * and updateData passes the data on to the adapter's setData. Checkbox changes set the
 * settingsChanged flag through a handler, and onPause syncs user data once when it is set. The
 * list fields, status and loadingCompletionHandler come from BaseDataFragment.
 */
package com.belderex.modules.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

import java.util.List;

public class SettingsPushgroupFragment extends BaseDataFragment {

    private static String TAG = "pushGrpFrgmt";
    private SettingsPushgroupAdapter mAdapter;
    private int pushgroupId;
    private boolean settingsChanged;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defaults to 0 when the key is absent; arguments must have been set, because
        // getArguments() is dereferenced here.
        pushgroupId = getArguments().getInt( "pushgroupId", 0 );
        View rootView = inflater.inflate( R.layout.settings_pushgroup_data_fragment_layout, null );

        mRecyclerView = rootView.findViewById( R.id.parent_recycler_view );
        mSwipeRefreshLayout = rootView.findViewById( R.id.swipe_refresh_layout );

        mRecyclerView.setHasFixedSize( true );
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager( rootView.getContext() );
        mRecyclerView.setLayoutManager( mLayoutManager );

        mTextView = rootView.findViewById( R.id.textview_no_data );
        mTextView.setVisibility(View.GONE);

        // The handler must exist before loadData is called below, because loadData passes it to
        // DataManager.
        loadingCompletionHandler = new LoadingCompletionHandler() {

            @Override
            public void onCompletion( final List<Object> data, final boolean isfromCache, final Bundle metaData ) {

                // setRefreshing runs through post, so it happens on the view's UI message queue
                // whatever thread the completion comes on.
                mSwipeRefreshLayout.post( new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing( false );
                    }
                } );

                // The status is set before finishedLoading so the base class sees the finished
                // state when it handles the data.
                status = FINISHED_LOADING;

                finishedLoading( data, isfromCache, metaData );
            }

            @Override
            public void onError() {

                mSwipeRefreshLayout.post( new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing( false );
                    }
                } );

                // Mirrors the success path: the spinner is stopped and the status is set before
                // errorLoading runs.
                status = ERROR_LOADING;

                errorLoading();
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull to refresh reloads without the loading indicator and without delaying it.
                loadData( false, false, false );
            }
        } );

        // Uses the same tablet width rule as the settings menu, applied to the refresh layout that
        // wraps the list.
        if(getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();

            if(Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        mAdapter = new SettingsPushgroupAdapter( pushgroupId, settingsChangedHandler );
        mRecyclerView.setAdapter( mAdapter );

        // The first load shows the indicator with a delay; the cache-hint argument is ignored by
        // loadData anyway.
        loadData( true, false, true );

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The same tablet check as in onCreateView: phones keep the full width after rotating.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mSwipeRefreshLayout.setLayoutParams(params);
        }
        // Rebinds all rows after the new width is applied, on phones as well.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.settings_group_push));
    }

    @Override
    public void loadData( final boolean showIndicator, final boolean showCacheHint, boolean delayIndicator ) {

        // showCacheHint is always passed to the base as false, whatever the caller asked for.
        super.loadData( showIndicator, false, delayIndicator );
        // The result arrives asynchronously in loadingCompletionHandler.
        DataManager.getInstance().getSettingsForPushgroup( pushgroupId, loadingCompletionHandler );
    }

    @Override
    public void updateData( List<Object> data, boolean isfromCache, Bundle metaData ) {

        super.updateData( data, isfromCache, metaData );
        // The base class handles the data first, then the adapter rebuilds its rows and reloads
        // the pushgroup settings.
        mAdapter.setData( data, isfromCache );
    }

    @Override
    public void onPause() {
        super.onPause();

        // Syncs once per run of checkbox changes and clears the flag so a later pause without
        // changes does not sync.
        if (settingsChanged == true) {

            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }
    }

    @Override
    public boolean isLowLevelFragment() { return true; }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "SettingsPushgroupView";
    }

}
