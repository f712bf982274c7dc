/*
 * Shows every competition, grouped under its pushgroup's name, as a checkbox list for choosing
 * favourites. The constructor flattens the pushgroups from DataManager into one mixed list of
 * header strings and Competition objects. getItemViewType looks at the runtime class of each entry
 * to pick a header or checkbox row. Each checkbox starts from SettingsManager's stored favourite
 * state. Toggling a checkbox reports the competition id and new state to the listener set through
 * setOnClickListener, which must be set before any row is toggled.
 */
package com.belderex.modules.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoritesSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    /**
     * Mixed list in display order: a String entry is a section header, and a Competition entry is
     * a checkbox row.
     */
    private List<Object> mDataset;

    /**
     * The list is built once here, so pushgroups or competitions that DataManager gains later do
     * not appear until a new adapter is created.
     */
    public FavoritesSettingsAdapter()
    {
        List<Object> data = new ArrayList<>();

        for(Pushgroup pgrp : DataManager.getInstance().getAllPushgroups())
        {
            // Each group name goes in right before its competitions; for example, group "A" with
            // competitions 3 and 7 becomes ["A", comp3, comp7].
            data.add(pgrp.getName());
            for(int competitionId : pgrp.getCompetitions())
            {
                data.add(DataManager.getInstance().getCompetition(competitionId));
            }
        }
        mDataset = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_settings_checkbox, parent, false);
            holder = new ViewHolderItem(v);
        }
        else if (viewType == TYPE_HEADER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            holder = new ViewHolderHeader(v);
        }
        else
        {
            // Only reached if getItemViewType returns a value other than 0 or 1.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof ViewHolderItem)
        {
            final Competition item = getItem(position);

            final CheckBox cb = ((ViewHolderItem)holder).checkBox;

            // The listener is removed before the stored state is applied, because a recycled
            // holder still carries the previous row's listener; otherwise setChecked would report
            // a change for the wrong competition.
            cb.setOnCheckedChangeListener(null);
            if(SettingsManager.getInstance().isFavoriteCompetition(item.getId()))
                cb.setChecked(true);
            else
                cb.setChecked(false);

            if(onClickListener != null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap on the whole row only flips the checkbox; the checked-change
                        // listener below then reports the change.
                        cb.setChecked(!cb.isChecked());
                    }
                });
            }
            // Attached after setChecked, so the binding itself never fires it; only later user
            // toggles reach onClickListener.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    onClickListener.onClick(item.getId(), isChecked);
                }
            });

            ((ViewHolderItem)holder).label.setText(item.getName());

            // The flag must have at least two characters; its first two, lowercased, are the
            // drawable name passed to Utils.getDrawableRessourceID.
            String iconName = item.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);
            ((ViewHolderItem)holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));
        }
        else if(holder instanceof ViewHolderHeader)
        {
            String headerString = getHeader(position);
            ((ViewHolderHeader)holder).headerTitle.setText(headerString);
            // The first header gets no divider above it, and INVISIBLE still keeps its space so
            // all headers are the same height.
            if(position == 0)
            {
                ((ViewHolderHeader)holder).headerDivider.setVisibility(View.INVISIBLE);
            }
            else
            {
                ((ViewHolderHeader)holder).headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any entry that is not a String is treated as a checkbox row.
        return getHeader(position) != null ? TYPE_HEADER : TYPE_ITEM;
    }

    private String getHeader(int position)
    {
        // Exact class comparison, so only a plain String counts as a header; any other entry
        // yields null.
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    private Competition getItem(int position)
    {
        // Returns null for header positions; onBindViewHolder only calls it for item holders.
        return mDataset.get(position).getClass().equals(Competition.class) ? (Competition) mDataset.get(position) : null;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder
    {
        public TextView label;
        public SimpleDraweeView icon;
        public CheckBox checkBox;

        public ViewHolderItem(View v)
        {
            super(v);
            label = v.findViewById(R.id.settings_item_checkbox_name);
            icon = v.findViewById(R.id.settings_item_checkbox_icon);
            checkBox = v.findViewById(R.id.settings_item_checkbox_checkbox);
        }
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder
    {
        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader(View v)
        {
            super(v);
            headerTitle = v.findViewById(R.id.header_item_title);
            headerDivider = v.findViewById(R.id.header_item_divider);
        }
    }

    /**
     * Receives the competition id and the checkbox's new state each time the user toggles a row.
     */
    public interface OnClickListener
    {
        void onClick(int competitionId, boolean isChecked);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }
}
