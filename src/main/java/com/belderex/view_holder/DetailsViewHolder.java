/*
 * Holds the views of one detail card, a header and a nested vertical list; the constructor
 * prepares that list's layout, but detailsChildAdapter stays null until the binding code creates
 * it and attaches it.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.details.DetailsChildAdapter;

import eu.toralarm.toralarm_women.R;

public class DetailsViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView header;

    public DetailsChildAdapter detailsChildAdapter;
    public RecyclerView detailsRecyclerView;

    /**
     * Constructor
     */
    public DetailsViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);
        header = v.findViewById(R.id.match_detail_header);


        detailsRecyclerView = v.findViewById(R.id.details_recycler_view);
        // The nested list cannot lay out rows until it has a layout manager; false for
        // reverseLayout keeps the first row at the top.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        detailsRecyclerView.setHasFixedSize(false);
        detailsRecyclerView.setLayoutManager(llm);
    }
}
