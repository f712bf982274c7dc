/*
 * Shows every pushgroup as a header row followed by one row per competition in that group, all in
 * a single RecyclerView list. The constructor flattens the groups from DataManager into one list
 * that mixes String names and Competition objects. getItemViewType tells these apart by exact
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Taps
 * on a competition row go to the OnClickListener, which must be set before rows are bound, because
 * the click handler is only attached during binding.
 */
package com.belderex.modules.competition_menu;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompetitionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    /**
     * Flat snapshot taken once in the constructor; later changes in DataManager do not show until
     * a new adapter is built.
     */
    private List<Object> mDataset;
    private OnClickListener onClickListener;

    public CompetitionMenuAdapter() {
        List<Object> data = new ArrayList<>();
        // For example, a group named A with competitions 3 and 7 yields ["A", competition 3,
        // competition 7], so each header directly precedes its own competitions.
        for (Pushgroup pgrp : DataManager.getInstance().getAllPushgroups()) {

            data.add(pgrp.getName());
            for (int competitionId : pgrp.getCompetitions()) {
                data.add(DataManager.getInstance().getCompetition(competitionId));
            }
        }
        mDataset = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu, parent, false);

            holder = new ViewHolderItem(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_item, parent, false);

            holder = new ViewHolderHeader(v);
        } else {
            // getItemViewType returns only TYPE_ITEM or TYPE_HEADER, so reaching this branch means
            // a new type was added there without a layout here.
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {

            final Competition item = getItem(position);
            final ViewHolderItem viewHolder = (ViewHolderItem) holder;

            if (onClickListener != null) {
                // A fresh listener is set on every bind so that a recycled row reports the
                // competition it now shows; isChecked is always passed as false.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        onClickListener.onClick(item.getId(), false);
                    }
                });
            }


            viewHolder.competitionName.setText(item.getName());

            // The drawable name is the first two characters of the flag in lower case, so a flag
            // FRA gives fr.
            String iconName = item.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);
            try {
                viewHolder.competitionIcon.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getContext(), (Utils.getDrawableRessourceID(iconName))));
            } catch (Exception e) {
                e.printStackTrace();
                // a recycled row must not keep the previous competition's flag
                viewHolder.competitionIcon.setImageDrawable(null);
            }

        } else if (holder instanceof ViewHolderHeader) {

            final String headerString = getHeader(position);
            final ViewHolderHeader viewHolder = (ViewHolderHeader) holder;


            viewHolder.headerTitle.setText(headerString);

            // The divider is hidden above the first header only; INVISIBLE keeps its space, so
            // every header keeps the same height.
            if (position == 0) {
                viewHolder.headerDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {

        return getHeader(position) != null ? TYPE_HEADER : TYPE_ITEM;
    }

    private String getHeader(int position) {

        // Uses exact class equality, so only a plain String counts as a header; any other object
        // makes the row an item.
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    private Competition getItem(int position) {

        return mDataset.get(position).getClass().equals(Competition.class) ? (Competition) mDataset.get(position) : null;
    }


    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }


    public interface OnClickListener {
        void onClick(int id, boolean isChecked);
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {

        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader(View v) {
            super(v);

            headerTitle = v.findViewById(R.id.header_item_title);
            headerDivider = v.findViewById(R.id.header_item_divider);
        }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {


        public TextView competitionName;
        public ImageView competitionIcon;

        public ViewHolderItem(View v) {
            super(v);

            competitionName = v.findViewById(R.id.menu_item_name);
            competitionIcon = v.findViewById(R.id.menu_item_icon);
        }
    }
}
