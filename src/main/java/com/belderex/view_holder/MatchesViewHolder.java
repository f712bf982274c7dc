/*
 * Holds a card for a group of matches shown under one round name and kickoff, plus a nested
 * vertical list for the matches themselves; matchesChildAdapter is left null here and must be
 * attached to matchesRecyclerView by the binding code.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.matches.MatchesChildAdapter;

import eu.toralarm.toralarm_women.R;

/**
 * <h1>Matches Viewholder</h1>
 */

public class MatchesViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView matchGroupRoundName;
    public TextView matchGroupKickoff;

    public MatchesChildAdapter matchesChildAdapter;
    public RecyclerView matchesRecyclerView;

    /**
     * Constructor
     */
    public MatchesViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);
        matchGroupKickoff = v.findViewById(R.id.match_group_kickoff);
        matchGroupRoundName = v.findViewById(R.id.match_group_round_name);

        // Looked up through itemView, which the superclass sets to v, so it finds the same view
        // that v.findViewById would.
        matchesRecyclerView = itemView.findViewById(R.id.matches_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        matchesRecyclerView.setHasFixedSize(false);
        matchesRecyclerView.setLayoutManager(llm);
    }
}
