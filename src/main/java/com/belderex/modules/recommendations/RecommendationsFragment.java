/*
 * Screen that loads recommendations through DataManager and shows them in a pull-to-refresh list
 * backed by RecommendationsAdapter. The fragment acts as the adapter's ad handler and analytics
 * handler, forwarding click events to MainActivity. A completion handler, created before the first
 * load, stops the refresh spinner, sets the loading status and hands results to the base class,
 * whose updateData override pushes the items into the adapter. On tablets the list is narrowed to
 * a share of the display width, both on creation and after rotation.
 */
package com.belderex.modules.recommendations;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.List;

/**
 * Recommendations Fragment
 */

public class RecommendationsFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {

    private GridLayoutManager mLayoutManager;
    private RecommendationsAdapter mAdapter;

    public RecommendationsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recommendations_layout, null);

        mRecyclerView = rootView.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        // The fragment is passed as both the ad handler and the analytics handler.
        mAdapter = new RecommendationsAdapter(this, this, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        mTextView = rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        // Must be assigned before loadData is first called at the end of this method, since
        // loadData passes it to DataManager.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
                // Spinner changes are posted to the layout's queue rather than made directly in
                // the callback.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override
            public void onError() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        // A pull-to-refresh reloads without the base loading indicator.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false, false, false);
            }
        });

        // Tablet width, e.g. a larger display metric of 1280 in landscape gives (int)(1280 * 0.75)
        // = 960; a smaller metric of 800 in portrait gives 640.
        if(getResources().getBoolean(R.bool.isTablet)){
            ViewGroup.LayoutParams params = (mSwipeRefreshLayout).getLayoutParams();

            if (Utils.isLandscape(getActivity())){
                params.width = (int)(Utils.getDisplaysLargerMetric(getActivity())*0.75);
            } else {
                params.width = (int)(Utils.getDisplaysSmallerMetric(getActivity())*0.8);
            }

            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // Initial load shows the indicator with a delay.
        loadData(true, false, true);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup.LayoutParams params = (mSwipeRefreshLayout).getLayoutParams();
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // Applies the same width rules on rotation, on tablets only as in onCreateView. Phones and
        // orientations other than landscape or portrait keep their previous width.
        if (isTablet && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (isTablet && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);

        }

        mSwipeRefreshLayout.setLayoutParams(params);
        // Rebinds every row after the width change.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        // Always passes false for showCacheHint, whatever the caller asked.
        super.loadData(showIndicator, false, delayIndicator);

        DataManager.getInstance().getRecommendations(loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        // The base class runs first, then the adapter receives the new item list.
        super.updateData(data, isfromCache, metaData);

        mAdapter.setData(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.recommendations_header));
    }

    // FirebaseAnalyticsHandler interface implementation
    public String getScreenName() {
        // Fixed screen name for analytics.
        return "RecommendationsView";
    }

    /**
     * Requires the fragment to be attached to a MainActivity, which handles the actual logging.
     */
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }
}
