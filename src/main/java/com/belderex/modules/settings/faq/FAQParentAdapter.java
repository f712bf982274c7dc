/*
 * Shows FAQ groups as cards, each with its own nested list of questions, followed by one support
 * card. setData stores the groups and appends a FAQSupportGroup. getItemViewType picks the card
 * type from each item's exact class, and onCreateViewHolder and onBindViewHolder build and fill
 * the matching holder. Question taps go to a FAQChildAdapter listener and support taps go to an
 * OnSupportClickListener, both set by the owning fragment.
 */
package com.belderex.modules.settings.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.data.FAQGroup;
import com.belderex.data.FAQSupportGroup;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.FAQSupportViewHolder;
import com.belderex.view_holder.FAQViewHolder;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class FAQParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    /**
     * Handed to each nested FAQChildAdapter when that adapter is first created; setting it later
     * does not reach nested adapters that already exist.
     */
    FAQChildAdapter.OnItemClickListener onClickListener;

    OnSupportClickListener listener;


    /**
     * Holds the FAQGroup items from setData plus the trailing FAQSupportGroup. Items of any other
     * class are shown as empty cards.
     */
    private List<Object> mDataset = new ArrayList<>();
    private boolean isFromCache;


    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        this.mDataset.clear();
        this.mDataset.addAll(myDataset);

        // The support card is appended after the given items on every call, so there is exactly
        // one and it is always last, even when the given list is empty.
        FAQSupportGroup faqSupportGroup = new FAQSupportGroup("Keine Antwort gefunden?", "Wenn du in unseren häufig gestellten Fragen keine passende Antwort gefunden hast kannst du uns gerne eine Nachricht mit deinem Problem senden. Unser Support wird sich dann schnellstmöglich um den Fehler kümmern!");
        mDataset.add(faqSupportGroup);
        notifyDataSetChanged();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // create a new view
        View v;

        BaseViewHolder vh;

        // Unknown view types fall back to an empty card with a plain BaseViewHolder, which
        // onBindViewHolder leaves untouched.
        if (viewType == Config.CARD_FAQ) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_faq_group, parent, false);

            vh = new FAQViewHolder(v);
        } else if (viewType == Config.CARD_FAQ_SUPPORT) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_faq_support_group, parent, false);

            vh = new FAQSupportViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);

            vh = new BaseViewHolder(v);

        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        if (getItemViewType(position) == Config.CARD_FAQ) {
            FAQViewHolder viewHolder = (FAQViewHolder) holder;
            FAQGroup faqGroup = (FAQGroup) mDataset.get(position);
            viewHolder.faqGroupName.setText(faqGroup.getName());


            // The nested adapter is created once per holder and reused when the holder is
            // recycled; only its data is replaced on each bind.
            if (viewHolder.faqChildAdapter == null) {
                viewHolder.faqChildAdapter = new FAQChildAdapter();
                viewHolder.faqChildAdapter.setOnClickListener(onClickListener);
                viewHolder.questionsRecyclerView.setAdapter(viewHolder.faqChildAdapter);
            }


            // The cache flag from the last setData is passed on with the group's items on every
            // bind.
            viewHolder.faqChildAdapter.setData(faqGroup.getFaqItems(), isFromCache);
        } else if (getItemViewType(position) == Config.CARD_FAQ_SUPPORT) {
            FAQSupportViewHolder viewHolder = (FAQSupportViewHolder) holder;
            FAQSupportGroup faqSupportGroup = (FAQSupportGroup) mDataset.get(position);

            viewHolder.title.setText(faqSupportGroup.getTitle());
            viewHolder.description.setText(faqSupportGroup.getDescription());

            // The whole card and its button both open support through the same listener.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick();
                }
            });

            viewHolder.support_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick();
                }
            });

        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public void setOnClickListener(FAQChildAdapter.OnItemClickListener listener) {
        onClickListener = listener;
    }


    public void setOnSupportClickListener(OnSupportClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {

        // Matching the exact class name means that a subclass of FAQGroup or FAQSupportGroup maps
        // to CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(FAQGroup.class.getName())) {
            return Config.CARD_FAQ;

        } else if (className.equals(FAQSupportGroup.class.getName())) {
            return Config.CARD_FAQ_SUPPORT;
        } else {
            return Config.CARD_INVISIBLE;
        }

    }


    public static interface OnSupportClickListener {
        public void onClick();

    }

}
