/*
 * Holds a scorers card whose only content is a nested vertical list; scorersChildAdapter stays
 * null until the binding code creates it and attaches it to scorersChildRecyclerView.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belderex.modules.competiton.scorers.ScorersChildAdapter;

import eu.toralarm.toralarm_women.R;

/**
 * <h1>Scorer Viewholder</h1>
 */

public class ScorersViewHolder extends BaseViewHolder {

    public CardView cardView;

    public ScorersChildAdapter scorersChildAdapter;
    public RecyclerView scorersChildRecyclerView;

    /**
     * Constructor
     */
    public ScorersViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);

        scorersChildRecyclerView = itemView.findViewById(R.id.scorers_child_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // False tells RecyclerView that adapter changes may alter its size, so it measures again.
        scorersChildRecyclerView.setHasFixedSize(false);
        scorersChildRecyclerView.setLayoutManager(llm);
    }
}
