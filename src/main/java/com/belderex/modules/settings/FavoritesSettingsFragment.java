/*
 * Hosts the favourite-competition list and saves each toggle. onCreateView builds the RecyclerView
 * with a FavoritesSettingsAdapter and registers this fragment as its listener. onClick writes each
 * change straight to SettingsManager. On tablets the list is narrowed to a share of the screen,
 * both when the view is created and again on configuration changes.
 */
package com.belderex.modules.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

public class FavoritesSettingsFragment extends BaseFragment implements FavoritesSettingsAdapter.OnClickListener
{
    private RecyclerView mRecyclerView;
    private FavoritesSettingsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The width set below is applied to the RecyclerView's own layout params, which come from
        // this layout file.
        View rootView = inflater.inflate(R.layout.settings_menu_layout, null);

        mRecyclerView = rootView.findViewById(R.id.settings_menu_recycler_view);

        // Tablet width: in landscape 75% of the larger display metric, otherwise 80% of the
        // smaller one; for example, 1280 larger gives 960, and 800 smaller gives 640.
        if(getResources().getBoolean(R.bool.isTablet))
        {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            if(Utils.isLandscape(getActivity()))
            {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            }
            else
            {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mRecyclerView.setLayoutParams(params);
        }

        // The list's size does not depend on its contents, so RecyclerView can skip a full
        // relayout when items change.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FavoritesSettingsAdapter();
        // Must be set before any row is toggled, because the adapter's checkbox listener calls it
        // without a null check.
        mAdapter.setOnClickListener(this);

        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public boolean isLowLevelFragment()
    {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recomputes the tablet width on rotation; phones keep the full width. Any orientation
        // other than landscape or portrait keeps the old width.
        if (!getResources().getBoolean(R.bool.isTablet))
        {
            return;
        }
        // Reuses the current params object, so only the width changes and all other layout values
        // stay.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_favorites_header));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onClick(int competitionId, boolean isChecked)
    {
        Log.d("SettingsFavFragment", "SettingsFavFragment: select competition with id : " + competitionId + " [" + isChecked + "]");
        // Persists the favourite state right away; nothing is batched or saved later in onPause.
        SettingsManager.getInstance().setFavoriteCompetition(competitionId, isChecked);
    }

    @Override
    public String getScreenName()
    {
        return "FavoriteSettingsView";
    }
}
