/*
 * Shows the settings main menu as a list built from the groups that SettingsManager returns, and
 * on tablets narrows the list to a share of the display size. Taps on rows come back through the
 * adapter's two onClick overloads. A text-style row opens a sub-screen through MainActivity, and a
 * switch row writes its boolean preference at once. A handler given to the adapter can set the
 * settingsChanged flag, and onPause syncs user data once when that flag is set, then clears it.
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
import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.MainActivity;
import com.belderex.data.SettingsGroup;
import com.belderex.modules.settings.faq.FAQFragment;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

import java.util.List;

public class SettingsMenuFragment extends BaseFragment implements SettingsMenuAdapter.OnClickListener{

    private RecyclerView mRecyclerView;
    private SettingsMenuAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set only by the handler passed to the adapter, and read and cleared in onPause, so each run
     * of changes between pauses gives a single sync.
     */
    private boolean settingsChanged = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_menu_layout, null);
        mRecyclerView = rootView.findViewById(R.id.settings_menu_recycler_view);

        // On tablets the list is 75% of the larger display metric in landscape or 80% of the
        // smaller one in portrait; with metrics 1280 and 800 that is 960 or 640, truncated by the
        // int cast.
        if(getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

            if(Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);

            }
            mRecyclerView.setLayoutParams(params);
        }

        // The list's own size does not depend on its contents, so adapter updates don't trigger a
        // re-measure of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter calls this when one of its rows reports a change; it only sets the flag and
        // leaves the sync to onPause.
        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        // The groups are taken once here, so rows are fixed until the view is created again.
        List<SettingsGroup> settingsGroups = SettingsManager.getInstance().getSettingsMainMenu();

        mAdapter = new SettingsMenuAdapter( settingsGroups, settingsChangedHandler );
        // Clicks return to this fragment's onClick overloads, one for navigation rows and one for
        // switch rows.
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);



        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Does the same width calculation as onCreateView, on tablets only. Any orientation other
        // than landscape or portrait keeps the current width.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }
        mRecyclerView.setLayoutParams(params);

    }

    @Override
    public void onResume() {
        // Set on every resume so the header is correct again after returning from a sub-screen;
        // the host activity must be a MainActivity or the cast fails.
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.settings_header));
    }

    @Override
    public void onClick(String fragmentName, String argument) {

        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select item " + fragmentName + " argument: " + argument);

        // Each check is a separate if rather than else-if, and the name is compared with a
        // fragment's simple class name. Only the pushgroup row uses the argument, which
        // Integer.parseInt turns into the pushgroup id and throws NumberFormatException if it is
        // not a decimal integer.
        if (fragmentName.equals(SettingsPushgroupFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showSettingsPushgroupFragment(Integer.parseInt(argument));
        }

        if (fragmentName.equals(LegalNoticeFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showLegalNoticeFragment();
        }

        if (fragmentName.equals(FavoritesSettingsFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showFavoritesSettingsFragment();
        }

        if (fragmentName.equals(SoundSettingsFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showSoundSettingsFragment();
        }

        if (fragmentName.equals(FAQFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showFAQFragment();
        }

        if (fragmentName.equals(SupportFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showSupportFragment();
        }
        if (fragmentName.equals(IABFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showIABFragment();
        }
    }

    @Override
    public void onClick(String key, boolean checked) {

        Log.d("SettingsMenuFragment", "SettingsMenuFragment: check switch " + key + "[" + checked + "]");

        // The preference is written under the switch's key right away; this path does not touch
        // the settingsChanged flag.
        SettingsManager.getInstance().setPrefBoolean(key, checked);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Syncing only when flagged avoids a user-data upload on every pause; clearing afterwards
        // keeps the next pause from syncing again without new changes.
        if (settingsChanged == true) {

            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }
    }

    @Override
    public String getScreenName() {
        // Screen name handed to the base fragment for this menu.
        return "SettingsMenuView";
    }

}
