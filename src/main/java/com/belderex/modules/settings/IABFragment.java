/*
 * Displays the in-app purchase screen and starts purchases. onCreateView fills an IABAdapter from
 * IABManager's current item list and registers this fragment as its listener. A buy tap arrives in
 * onClick, which hands the product id to IABManager together with the current activity.
 */
package com.belderex.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.Interfaces.OnItemClickListener;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.IABManager;

import eu.toralarm.toralarm_women.R;

public class IABFragment extends BaseFragment implements OnItemClickListener
{
    private RecyclerView mRecyclerView;
    private IABAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private static String TAG = "IABFrg";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.iab_layout, null);

        mRecyclerView = rootView.findViewById(R.id.settings_menu_recycler_view);

        // On tablets the width is always 80% of the smaller display metric, whatever the
        // orientation.
        if(getResources().getBoolean(R.bool.isTablet))
        {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            mRecyclerView.setLayoutParams(params);
        }

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new IABAdapter();
        // Registered before setData so that any bound buy button already has a listener to call.
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(mAdapter);

        // Takes a snapshot of IABManager's items when the view is created; later changes appear
        // only after setData is called again.
        mAdapter.setData(IABManager.getInstance().getIabItems());

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_item_ad_free));
    }

    @Override
    public boolean isLowLevelFragment()
    {
        return true;
    }

    @Override
    public void onClick(int viewType, Bundle arg)
    {
        // The "sku" key is the one IABAdapter puts into the Bundle; viewType is not used.
        String sku = arg.getString("sku");
        IABManager.getInstance().buyItem(sku, getActivity());

    }

    @java.lang.Override
    public String getScreenName()
    {
        return "IABView";
    }
}
