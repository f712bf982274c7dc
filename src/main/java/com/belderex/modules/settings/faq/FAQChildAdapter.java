/*
 * Lists the questions of one FAQ group as rows and passes the tapped question's answer text to a
 * listener. FAQParentAdapter supplies the items through setData, which replaces the whole list and
 * redraws. Each bound row shows its question and hides its divider on the final row.
 */
package com.belderex.modules.settings.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.data.FAQItem;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class FAQChildAdapter extends RecyclerView.Adapter<FAQChildAdapter.ViewHolder> {

    /**
     * setData copies the caller's items into this list, so later changes to the caller's list are
     * not seen here.
     */
    private List<FAQItem> mDataset = new ArrayList<>();

    private OnItemClickListener onClickListener;
    private boolean isFromCache;


    public FAQChildAdapter() {

    }


    /**
     * Clearing before addAll makes every call a full replacement rather than an append.
     */
    public void setData(List<FAQItem> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        this.mDataset.clear();
        this.mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public FAQChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_faq, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FAQItem item = mDataset.get(position);
        holder.question.setText(item.getQuestion());

        // Visibility is set in both branches because holders are recycled: a row that was last and
        // is reused at another position must get its divider back.
        if (isLast(position)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }


        // The listener is captured when the row is bound, so rows bound before setOnClickListener
        // is called get no click handler.
        if (onClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onClickListener.onClick(item.getAnswer());

                }
            });
        }


    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question;
        public View divider;

        public ViewHolder(View v) {
            super(v);
            question = v.findViewById(R.id.faq_question);

            divider = v.findViewById(R.id.faq_item_divider);
        }
    }


    public void setOnClickListener(OnItemClickListener listener) {
        onClickListener = listener;
    }


    public static interface OnItemClickListener {

        public void onClick(String answer);
    }

    /**
     * With three items only position 2 is last; with an empty list the comparison is against -1,
     * which no bound position matches.
     */
    boolean isLast(int position) {
        return (position == mDataset.size() - 1);
    }


}
