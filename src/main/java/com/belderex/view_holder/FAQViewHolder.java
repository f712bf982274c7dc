/*
 * Caches the views of one FAQ group card, its group name and a nested vertical list of questions;
 * the constructor prepares that list's layout but leaves faqChildAdapter null for the binding code
 * to create and attach.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.settings.faq.FAQChildAdapter;

import eu.toralarm.toralarm_women.R;

/**
 * <h1>FAQ Viewholder</h1>
 */

public class FAQViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView faqGroupName;

    public FAQChildAdapter faqChildAdapter;
    public RecyclerView questionsRecyclerView;

    /**
     * Constructor
     */
    public FAQViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);
        faqGroupName = v.findViewById(R.id.faq_group_name);

        questionsRecyclerView = itemView.findViewById(R.id.questions_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // A non-fixed size lets the nested list resize as the number of questions changes from
        // group to group.
        questionsRecyclerView.setHasFixedSize(false);
        questionsRecyclerView.setLayoutManager(llm);
    }
}
