/*
 * Hosts the list of rounds inside a TabFragment parent. setRounds passes the rounds JSON to the
 * adapter and, the first time it fills the list, scrolls to the current round. A tap on a row asks
 * the parent to show that round's matches.
 */
package com.belderex.modules.competiton.rounds;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.modules.competiton.TabFragment;

import eu.toralarm.toralarm_women.R;

public class RoundsFragment extends BaseFragment implements RoundsAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private RoundsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    TabFragment tabFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent fragment must be a TabFragment, or this cast throws.
        tabFragment = (TabFragment)getParentFragment();
        // Inflating with a null parent means the root view's layout params from the XML are not
        // applied.
        View rootView = inflater.inflate(R.layout.rounds_layout,null);

        // improve performance if you know that changes in content
        // do not change the size of the RecyclerView
        mRecyclerView = rootView.findViewById(R.id.rounds_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new RoundsAdapter();
        mAdapter.setOnClickListener(this);

        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }


    @Override
    public void onClick(RecyclerView.ViewHolder holder, View view, int position) {
        if (tabFragment!= null){
            // position is the round number supplied by the adapter, not a list index.
            tabFragment.showMatchesForRound(position);
        }
    }

    public void setRounds (String roundsJsonString, int currentRound, int selectableRounds){
        // Calls made before onCreateView has built the adapter are ignored.
        if (mAdapter != null) {
            // An empty adapter marks the first fill, the only one that scrolls.
            boolean onFirstShowing = mAdapter.getItemCount() == 0;

            try {
                mAdapter.setRounds(roundsJsonString, currentRound, selectableRounds);

                // on first load scroll to the current round
                if (onFirstShowing) {
                   int scrollHeight = getResources().getDimensionPixelSize(R.dimen.row_height_default);
                    // The current round sits at index currentRound - 1 and is placed two default
                    // row heights below the top; with 48 px rows it lands 96 px down.
                    mLayoutManager.scrollToPositionWithOffset(currentRound - 1, scrollHeight * 2);
                }
            } catch (Exception e){
                // Any failure during the update or the scroll is printed and not passed on.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void initToolbar() {

    }
}
