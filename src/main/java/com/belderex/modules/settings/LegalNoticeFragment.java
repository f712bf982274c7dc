/*
 * Static screen that inflates the legal notice layout and sets the activity title each time it
 * resumes. It marks itself as a low-level fragment and reports a fixed screen name.
 */
package com.belderex.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;

import eu.toralarm.toralarm_women.R;

/**
 * Shows the legal notice text under its title; opened from its row in the settings menu.
 */
public class LegalNoticeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.legal_notice_layout, container, false);
    }

    @Override
    public void onResume() {
        // The title is set in onResume rather than onCreateView, so it is set again when the user
        // comes back to this screen from another one.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_item_legal_notice));
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "LegalNoticeView";
    }
}
