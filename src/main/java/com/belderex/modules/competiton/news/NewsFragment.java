/*
 * Shows a competition's news articles, as a list or, on tablets, as a grid whose column count
 * follows the orientation. onCreateView reads the competition id, sets up the layout manager and
 * adapter, and starts the first load through loadInitialData. loadData asks DataManager for the
 * competition's news through the base fragment's completion handler and logs an analytics event.
 * updateData hands the rows to the adapter, and onCardClick opens NewsArticleActivity for news
 * cards.
 */
package com.belderex.modules.competiton.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.data.Article;
import com.belderex.utils.manager.DataManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.toralarm.toralarm_women.R;

import java.util.List;

public class NewsFragment extends BaseDataFragment implements NewsAdapter.OnCardClickListener {

    private static String TAG ="NewsFrg";
    /**
     * Competition whose news is loaded; it is set in onCreateView before any load, and loadData
     * sends it to DataManager.
     */
    int competitionId;
    /**
     * Created only on tablets; onConfigurationChanged touches it only behind the same isTablet
     * check, so it is never used while null.
     */
    private GridLayoutManager mLayoutManager;

    private NewsAdapter mAdapter;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The argument key is spelled "competitonId" and must match the key the caller stores;
        // getArguments() must be non-null here.
        competitionId = getArguments().getInt("competitonId");

        // tablets show a grid: 2 columns in portrait, 3 otherwise
        if (getResources().getBoolean(R.bool.isTablet)){
            int spanCount = 2;

            // Only portrait gives 2 columns; landscape and undefined orientations fall to the else
            // branch and get 3.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                spanCount = 2;
            }else {
                spanCount = 3;
            }
            mLayoutManager = new GridLayoutManager(rootView.getContext(),spanCount);

            mRecyclerView.setLayoutManager(mLayoutManager);
        }
        // specify an adapter
        mAdapter = new NewsAdapter(this);
        mAdapter.setOnCardClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, a setData refresh rebinds rows without change animations.
        mRecyclerView.setItemAnimator(null);
        // The page that the pager opens on (the show_news deep link) loads at once.
        if (getUserVisibleHint()) {
            loadInitialData();
        }
        return rootView;
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator){
        // A load is dropped without any effect until the base fragment has a completion handler,
        // so no request is made before the fragment is ready.
        if (loadingCompletionHandler != null) {
            // The cache hint is always requested here, whatever showCacheHint the caller passed.
            super.loadData(showIndicator, true, delayIndicator);

            DataManager.getInstance().getNewsForCompetition(competitionId, loadingCompletionHandler);

            // Firebase Tracking
            String newsString = "news_opened";
            // The "news" event is logged on every load that passes the handler check, refreshes
            // included, with "news_opened" as both item id and name.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, newsString);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, newsString);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");

            FirebaseAnalytics.getInstance(getActivity()).logEvent("news", bundle);

        }

    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {

        super.updateData(data, isfromCache, metaData);
        // The adapter's rows are replaced by the new list, whether it came from cache or network.
        mAdapter.setData(data);
    }


    @Override
    public void onCardClick(int viewType, int position) {

        if (viewType == Config.CARD_NEWS) {
            // The cast is valid because rows of type CARD_NEWS hold Article objects.
            Article item = (Article) mAdapter.getItem(position);
            Context context = getActivity();
            Intent myIntent = new Intent(context, NewsArticleActivity.class);
            // The Article travels as the "articleItem" extra, so it has to fit one of
            // Intent.putExtra's Serializable or Parcelable overloads.
            myIntent.putExtra("articleItem", item);
            context.startActivity(myIntent);

        }

        // Native ad clicks are only logged; the fragment does nothing else with them.
        if ( viewType == Config.CARD_AD_LARGE || viewType == Config.CARD_AD_BANNER) {
            Log.d(this.TAG,this.TAG + ": Native Ad Clicked!");

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.isTablet)){
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManager.setSpanCount(2);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                mLayoutManager.setSpanCount(3);
            }
        }

    }

    @Override
    public String TAG(){
        return TAG;
    }

    @Override
    public void initToolbar() {

    }

    public void loadInitialData() {
        // Before the view exists nothing can load, so the first load waits for it.
        if(!initialDataLoaded && loadingCompletionHandler != null){
            initialDataLoaded = true;
            loadData(true,true,true);
        }

    }
}
