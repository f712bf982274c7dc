/*
 * Shows the list of notification sounds, plays a preview when one is tapped and stores the choice.
 * When the screen is left, it syncs user data, but only if a setting changed. onCreateView builds
 * the RecyclerView, the SoundSettingsAdapter and one AudioPlayer, and registers this fragment as
 * the adapter's click listener. The adapter's change handler only raises settingsChanged; onPause
 * reads that flag, syncs once and clears it. On tablets the list width is fixed to a fraction of
 * the display, both when the view is created and on rotation.
 */
package com.belderex.modules.settings;

import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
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
import com.belderex.utils.AudioPlayer;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

public class SoundSettingsFragment extends BaseFragment implements SoundSettingsAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SoundSettingsAdapter mAdapter;

    /**
     * Raised by the adapter's change handler and cleared in onPause after syncing, so many edits
     * lead to a single sync per pause.
     */
    private boolean settingsChanged;

    /**
     * Created in onCreateView, so onClick relies on the view having been built before any tap
     * arrives.
     */
    private AudioPlayer audioPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.settings_menu_layout, null);
        mRecyclerView = rootView.findViewById(R.id.settings_menu_recycler_view);

        // Tablets get a list narrower than the screen: 75% of the longer display side in
        // landscape, 80% of the shorter side in portrait. For example, a longer side of 1280 gives
        // a width of 960, with any fraction truncated by the int cast.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            if (Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);

            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mRecyclerView.setLayoutParams(params);
        }


        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The handler only sets the flag; the actual sync waits until onPause.
        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        mAdapter = new SoundSettingsAdapter(settingsChangedHandler);
        mAdapter.setOnClickListener(this);

        mRecyclerView.setAdapter(mAdapter);

        audioPlayer = new AudioPlayer();

        return rootView;
    }

    /**
     * Reapplies the tablet width rule on rotation, on tablets only; other orientation values keep
     * the current width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }
        mRecyclerView.setLayoutParams(params);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_sounds_header));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Syncing only when the flag is set avoids a call on every pause. Clearing it afterwards
        // means a later pause with no new edits does nothing.
        if (settingsChanged) {
            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }

    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "SoundSettingsView";
    }

    @Override
    public void onClick(String key, String fileName) {

        Log.d("SoundSettings", "SoundSettings: select sound with key : " + key + " file: " + fileName);

        try {

            // Both a null name and the literal text "null" select the system default notification
            // sound; any other name is looked up as a raw resource.
            if (fileName == null || fileName.equals("null")) {
                Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                audioPlayer.play(getActivity(), defaultRingtone);
            } else {
                audioPlayer.play(getActivity(), Utils.getResourceId(fileName, "raw"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The choice is stored under its key whatever the preview outcome, including a null file
        // name.
        SettingsManager.getInstance().setNotificationSound(key, fileName);
    }
}
