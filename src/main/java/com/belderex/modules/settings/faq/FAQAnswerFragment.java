/*
 * Screen that shows a single FAQ answer. Whoever opens it passes the text in the arguments bundle
 * under the key "answer". onCreateView puts that text into the layout's text view, and onResume
 * sets the FAQ section title.
 */
package com.belderex.modules.settings.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseFragment;
import com.belderex.MainActivity;

import eu.toralarm.toralarm_women.R;

/**
 * Shows the answer of one FAQ question, passed as the "answer" argument.
 */
public class FAQAnswerFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.faq_answer_layout, container, false);

        TextView answer = rootView.findViewById(R.id.faq_answer_text);
        // Without arguments, the text view keeps the text from its layout instead of failing on a
        // null bundle.
        if (getArguments() != null) {
            // A missing key returns null here, and the TextView then shows nothing.
            answer.setText(getArguments().getString("answer"));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // The section title is used rather than the question, so every answer screen shows the
        // same heading.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_item_faq));
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "FAQAnswerView";
    }
}
