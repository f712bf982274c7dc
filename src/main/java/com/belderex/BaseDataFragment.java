/*
 * Shared base for list screens that show loaded data in a RecyclerView under a swipe-to-refresh
 * layout. loadData marks the fragment as loading and may show the spinner. Results come back
 * through loadingCompletionHandler, which clears the spinner, sets status and calls
 * finishedLoading or errorLoading. finishedLoading hands the list to updateData for subclasses to
 * draw. Between onResume and onPause a handler-driven runnable ticks once a second, and once
 * result metadata supplies a refresh interval it reloads whenever that many seconds have passed
 * since the last successful load; native ad objects are kept by position for adapters to fetch.
 */
package com.belderex;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDataFragment extends BaseFragment implements NativeAdHandler {
    /**
     * Values for status; the field starts at 0, which matches none of them, so the first loadData
     * call always proceeds.
     */
    public static int IS_LOADING = 1;
    public static int FINISHED_LOADING = 2;
    public static int ERROR_LOADING = 3;

    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;
    public int status;
    public boolean initialDataLoaded;
    public LoadingCompletionHandler loadingCompletionHandler;
    public TextView mTextView;

    /**
     * Set after the first successful result and never cleared here; it delays later updates by 200
     * ms and keeps the no-data text hidden on errors once something was shown.
     */
    boolean hasData = false;
    /**
     * Seconds between automatic reloads, taken from the "refreshTime" metadata entry; -1 or any
     * value of zero or below turns auto-refresh off.
     */
    int refreshRate = -1;
    /**
     * Whole-second timestamp of the last handled tick, so two runs of the runnable landing in the
     * same second are processed once.
     */
    public long lastTick = 0;

    private boolean showCacheHint;
    /**
     * Epoch seconds of the last successful load, written by setLastRefresh; starts at 0.
     */
    private long lastRefresh;
    private Handler reloadHandler;

    private List<NativeAdData> nativeAds = new ArrayList<>();

    /**
     * Reposts itself every 1000 ms on reloadHandler even when timerTick throws, so the chain keeps
     * going until stopTimer removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override public void run() {
            try {
                timerTick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reloadHandler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_data_fragment_layout, null);
        mRecyclerView = rootView.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        mTextView = rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        // Both callbacks post setRefreshing(false) through the swipe layout so the spinner change
        // runs on its UI thread, and set status before calling the subclass hooks so a loadData
        // issued from inside those hooks is not dropped as still loading.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override public void onCompletion(final List<Object> data, final boolean isfromCache,
                                               final Bundle metaData) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override public void onError() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                onSwipeRefresh();
            }
        });

        // Bound to the main looper because onCreateView runs on the main thread; before this point
        // stopTimer and startTimer hit a null handler and only print the exception.
        reloadHandler = new Handler();
        return rootView;
    }

    public static String TAG = "BaseDataFrg";

    /**
     * Instance accessor for the log tag; a subclass overriding it changes the prefix of every log
     * line in this class.
     */
    public String TAG() {
        return TAG;
    }

    //------------------------------------------------------------------------------------
    //                             L O A D I N G   D A T A
    //------------------------------------------------------------------------------------
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        // Calls made while status is IS_LOADING are only logged and dropped, so overlapping swipe,
        // toolbar and timer reloads collapse into one. Otherwise status stays IS_LOADING until one
        // of loadingCompletionHandler's callbacks changes it.
        this.showCacheHint = showCacheHint;
        if (status == IS_LOADING) {
            Log.d(TAG(), TAG() + ": still loading -> canceled loading data");
        } else {
            int indicatorDelay = 0;
            // With delayIndicator the spinner appears after 500 ms and only if still loading, so a
            // load finishing in 300 ms never flashes it; without it the delay is 0.
            if (delayIndicator) {
                indicatorDelay = 500;
            }
            status = IS_LOADING;

            if (showIndicator && mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (status == IS_LOADING) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }, indicatorDelay);
            }
        }
    }

    public void finishedLoading(final List<Object> data, final boolean isfromCache, final Bundle metaData) {
        // A null metaData keeps the previous refreshRate, while a bundle without refreshTime
        // resets it to -1 and switches auto-refresh off.
        if (metaData != null) {
            refreshRate = metaData.getInt("refreshTime", -1);
        }

        mTextView.setVisibility(View.GONE);
        // The first result is drawn immediately; later ones reach updateData 200 ms later through
        // a new Handler on the calling thread.
        if (hasData) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    updateData(data, isfromCache, metaData);
                }
            }, 200);
        } else {
            updateData(data, isfromCache, metaData);
        }
        // Set after scheduling the update, so the timer counts from here: refreshRate 30 and a
        // load finishing at second 1000 trigger the next reload at second 1030.
        hasData = true;
        setLastRefresh();
    }

    /**
     * Empty hook that subclasses override to put the loaded list on screen.
     */
    public void updateData(final List<Object> data, final boolean isfromCache, final Bundle metaData) {
    }

    public void errorLoading() {
        // Only an error before any successful load shows the no-data text; later errors leave the
        // old content visible.
        if (!hasData) {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    //------------------------------------------------------------------------------------
    //                               L I F E C Y C L E
    //------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG(), TAG() + ": ON RESUM");
        // The timer runs only while resumed; onPause, onStop and onDestroy all remove it, and
        // removing an absent callback does nothing.
        startTimer();
    }

    @Override
    public void onPause() {
        Log.d(TAG(), TAG() + ": ON PAUSE");
        stopTimer();
        super.onPause();
    }

    @Override public void onStop() {
        stopTimer();
        super.onStop();
    }

    @Override public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    //------------------------------------------------------------------------------------
    //                                T I M E R
    //------------------------------------------------------------------------------------
    public void stopTimer() {
        try {
            reloadHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimer() {
        try {
            // Removing any queued run first keeps a single self-reposting chain, so calling
            // startTimer twice does not double the tick rate; run then does the first tick
            // immediately.
            stopTimer();
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastRefresh() {
        // Stored in whole seconds to match the timestamps compared in timerTick.
        lastRefresh = System.currentTimeMillis() / 1000;
    }

    public void timerTick() {
        // Ticks do nothing while the fragment is not marked visible to the user, though the
        // runnable keeps reposting.
        if (getUserVisibleHint()) {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (lastTick != currentTimestamp) {
                Log.d(TAG(), TAG() + ": tick [" + currentTimestamp + "]");

                // While a reload is running, status blocks further ones, and on success
                // setLastRefresh moves the target forward; on error lastRefresh stays, so every
                // following second retries.
                if (currentTimestamp >= lastRefresh + refreshRate && refreshRate > 0) {
                    Log.d(TAG(), TAG() + ": autorefresh data (" + refreshRate + "s)");
                    // No indicator and no cache hint, so automatic reloads run silently.
                    loadData(false, false, false);
                }
                lastTick = currentTimestamp;
            }
        }
    }

    //------------------------------------------------------------------------------------
    //                               A C T I O N S
    //------------------------------------------------------------------------------------
    @Override public void setNativeAd(NativeAdData nativeAdData, int position) {
        try {
            // A position equal to the size appends, a smaller one replaces the stored ad, and a
            // larger one makes add throw, which is caught and leaves the list unchanged.
            if (nativeAds.size() <= position) {
                nativeAds.add(position, nativeAdData);
            } else {
                nativeAds.set(position, nativeAdData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public NativeAdData getNativeAd(int position) {
        // Returns null for negative or unfilled positions instead of throwing.
        if (position >= 0 && nativeAds.size() > position) {
            return nativeAds.get(position);
        }
        return null;
    }

    public void onSwipeRefresh() {
        // The swipe gesture already shows the layout's own spinner, so no extra indicator is
        // requested; onToolbarRefresh asks for one.
        loadData(false, true, false);
    }

    public void onToolbarRefresh() {
        loadData(true, true, false);
    }
}
