/*
 * Shows FAQ groups in a list, loads them through DataManager, and opens an answer screen or the
 * support screen on a tap. It fills the base data fragment's mRecyclerView, mTextView and
 * loadingCompletionHandler, so the inherited loading flow drives this screen. loadData starts the
 * request; the handler records the status and then passes on the result or the error; updateData
 * hands delivered data to FAQParentAdapter. The fragment listens both for question taps from the
 * nested lists and for taps on the support card.
 */
package com.belderex.modules.settings.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends BaseDataFragment implements FAQChildAdapter.OnItemClickListener, FAQParentAdapter.OnSupportClickListener {


    private FAQParentAdapter mAdapter;

    private static String TAG = "FAQFrg";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.faq_layout, null);
        mRecyclerView = rootView.findViewById(R.id.parent_recycler_view);
        mAdapter = new FAQParentAdapter();
        mAdapter.setOnClickListener(this);
        mAdapter.setOnSupportClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);


        mTextView = rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);


        // Each callback sets status before delegating, so the state is already final when
        // finishedLoading or errorLoading runs.
        loadingCompletionHandler = new LoadingCompletionHandler() {

            @Override
            public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
                status = FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override
            public void onError() {
                status = ERROR_LOADING;
                errorLoading();
            }
        };


        // Loading starts as soon as the view is built, with the indicator, the cache hint and the
        // delayed indicator all enabled.
        loadData(true, true, true);

        return rootView;
    }


    /**
     * Even after clearing, the list still shows the support card, because the adapter appends it
     * in every setData call.
     */
    public void clearData() {
        mAdapter.setData(new ArrayList<Object>(), false);

    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        super.loadData(showIndicator, showCacheHint, delayIndicator);

        // The results arrive through loadingCompletionHandler, so this call relies on onCreateView
        // having assigned the handler first.
        DataManager.getInstance().getFAQData(loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
        super.updateData(data, isfromCache, metaData);


        mAdapter.setData(data, isfromCache);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_item_faq));
    }


    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public void initToolbar() {

    }

    /**
     * Question taps from the nested child adapters arrive here with the answer text, which is
     * passed on to the answer screen.
     */
    @Override
    public void onClick(String answer) {
        ((MainActivity) getActivity()).showFAQAnswerFragment(answer);
    }


    /**
     * Called by both tap listeners on the support card.
     */
    @Override
    public void onClick() {
        ((MainActivity) getActivity()).showSupportFragment();
    }

    @Override
    public String TAG() {
        return TAG;
    }
}
