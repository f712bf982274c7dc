/*
 * Looks up all ten views of a single match card once, when the holder is created, so the binding
 * code can fill in the round name, kickoff, teams, team icons, score, time and the no-details
 * notice without searching the view tree again on each bind.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import me.grantland.widget.AutofitTextView;

/**
 * <h1>Match Viewholder</h1>
 */

public class MatchViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView roundName;
    public TextView kickoff;
    public TextView score;
    public TextView time;
    public TextView noDetailsYetInfo;
    public AutofitTextView team1;
    public AutofitTextView team2;
    public SimpleDraweeView team1Icon;
    public SimpleDraweeView team2Icon;

    /**
     * Constructor
     */
    public MatchViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);
        kickoff = v.findViewById(R.id.match_card_kickoff);
        roundName = v.findViewById(R.id.match_card_round_name);
        team1 = v.findViewById(R.id.match_card_team_1);
        team2 = v.findViewById(R.id.match_card_team_2);
        team1Icon = v.findViewById(R.id.match_card_team_1_icon);
        team2Icon = v.findViewById(R.id.match_card_team_2_icon);
        score = v.findViewById(R.id.match_card_score);
        time = v.findViewById(R.id.match_card_time);
        // Each lookup returns null if the inflated layout has no view with that id, so a layout
        // lacking one leaves that field null.
        noDetailsYetInfo = v.findViewById(R.id.match_card_no_results_info);
    }
}
