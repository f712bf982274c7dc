package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.toralarm.toralarm_women.R;

/**
 * Holds the support card at the end of the FAQ list: title, text and the button that opens the
 * support form.
 */
public class FAQSupportViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView title;
    public TextView description;
    public Button support_button;

    /**
     * Each view is looked up once here; an id missing from v's layout leaves its field null, and
     * callers then fail when they use it.
     */
    public FAQSupportViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);
        title = v.findViewById(R.id.faq_group_name);
        description = v.findViewById(R.id.faq_support_description);
        support_button = v.findViewById(R.id.faq_support_button);
    }
}
