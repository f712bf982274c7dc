/*
 * Holds a table card with a header and a nested vertical list; tablesChildAdapter is left null
 * here for the binding code to create and set on tableChildRecyclerView.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.tables.TablesChildAdapter;

import eu.toralarm.toralarm_women.R;

/**
 * <h1>Tables Viewholder</h1>
 */

public class TablesViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView tableHeader;

    public TablesChildAdapter tablesChildAdapter;
    public RecyclerView tableChildRecyclerView;


    /**
     * Constructor
     */
    public TablesViewHolder(View v){
        super(v);

        tableHeader = v.findViewById(R.id.table_parent_header);
        cardView = v.findViewById(R.id.card_view);

        tableChildRecyclerView = itemView.findViewById(R.id.table_child_recycler_view);
        // The layout manager uses the item view's context, VERTICAL orientation and reverseLayout
        // false, so the first child row appears at the top.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        tableChildRecyclerView.setHasFixedSize(false);
        tableChildRecyclerView.setLayoutManager(llm);
    }
}
