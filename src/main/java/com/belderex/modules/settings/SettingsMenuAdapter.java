/*
 * Builds the settings menu from SettingsGroup objects. Each group becomes a header row followed by
 * its items, and one team group also gets one generated row per pushgroup. Rows are either
 * navigation entries, which report a fragment name and argument, or switches, which read and
 * report a boolean preference. Both kinds go to the OnClickListener. A switch change also calls
 * the SettingsChangedHandler passed to the constructor.
 */
package com.belderex.modules.settings;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.data.Pushgroup;
import com.belderex.data.SettingsGroup;
import com.belderex.data.SettingsItem;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_SWITCH = 2;
    private static final int TYPE_HEADER = 0;

    private SettingsChangedHandler settingsChangedHandler;

    /**
     * Header label strings and SettingsItem objects, in display order.
     */
    private List<Object> mDataset;

    public SettingsMenuAdapter(List<SettingsGroup> settingsGroups, SettingsChangedHandler settingsChangedHandler)
    {
        this.settingsChangedHandler = settingsChangedHandler;
        List<Object> data = new ArrayList<>();

        for(SettingsGroup sg: settingsGroups)
        {
            data.add(sg.getLabel());
            data.addAll(sg.getItems());
            // Only the group keyed "settings_group_teams" gets pushgroup rows; they follow that
            // group's own items.
            if(sg.getKey().equals("settings_group_teams"))
            {
                List<Pushgroup> pushgroups = DataManager.getInstance().getAllPushgroups();
                for(Pushgroup pg : pushgroups)
                {
                    // Pushgroups with a negative id get no row.
                    if(pg.getId() >= 0)
                    {
                        SettingsItem item = new SettingsItem(null, pg.getShortcut().toLowerCase(Locale.ENGLISH), false, "SettingsPushgroupFragment", false);
                        item.setLabel(pg.getName());
                        // The pushgroup id, as a string, becomes the argument; a click hands it to
                        // the listener together with the item's getFragmentName().
                        item.setArgument(String.valueOf(pg.getId()));
                        data.add(item);
                    }
                }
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_menu, parent, false);

            holder = new ViewHolderItem(v);
        }
        else if (viewType == TYPE_ITEM_SWITCH)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_menu_switch, parent, false);

            holder = new ViewHolderItemSwitch(v);
        }
        else if (viewType == TYPE_HEADER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            holder = new ViewHolderHeader(v);
        }
        else
        {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if(holder instanceof ViewHolderItem)
        {
            final SettingsItem item = getItem(position);
            if(onClickListener != null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Navigation rows report the target fragment name and argument; this runs
                        // only if a listener was set at bind time.
                        onClickListener.onClick(item.getFragmentName(), item.getArgument());
                    }
                });
            }

            ((ViewHolderItem)holder).label.setText(item.getLabel());

            String iconName = item.getIcon();
            ((ViewHolderItem)holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));
        }
        // This check is not chained to the one above, but an item holder never passes it, so each
        // holder still matches just one branch.
        if(holder instanceof ViewHolderItemSwitch)
        {
            final SettingsItem item = getItem(position);
            // Reads the stored preference under the item's key, falling back to the item's default
            // when none is stored.
            boolean selected = SettingsManager.getInstance().getPrefBoolean(item.getKey(), item.getDefaultValue());

            final Switch sw = ((ViewHolderItemSwitch)holder).switchButton;
            // The old listener is removed before setChecked so that reusing a recycled switch does
            // not report a change for another row's key.
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(selected);

            ((ViewHolderItemSwitch)holder).label.setText(item.getLabel());

            String iconName = item.getIcon();
            ((ViewHolderItemSwitch)holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));

            if(onClickListener != null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Row taps only flip the switch; the change listener then reports it.
                        sw.setChecked(!sw.isChecked());
                    }
                });
            }
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Notifies the listener with the preference key and new value, then tells the
                    // settings handler that something changed, in that order.
                    onClickListener.onClick(item.getKey(), isChecked);
                    settingsChangedHandler.settingsChanged();
                }
            });
        }
        else if(holder instanceof ViewHolderHeader)
        {
            String headerString = getHeader(position);
            ((ViewHolderHeader)holder).headerTitle.setText(headerString);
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

    /**
     * True only for the final index; for example, with 5 entries only position 4.
     */
    boolean isLastItem(int position)
    {
        return position == mDataset.size()-1;
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        SettingsItem item = getItem(position);
        // Any entry that is not a SettingsItem is bound as a header; switches are picked by
        // isSwitch().
        return item != null ? (item.isSwitch() ? TYPE_ITEM_SWITCH : TYPE_ITEM) : TYPE_HEADER;
    }

    private String getHeader(int position)
    {
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    private SettingsItem getItem(int position)
    {
        // Exact class match; returns null for header entries.
        return mDataset.get(position).getClass().equals(SettingsItem.class) ? (SettingsItem) mDataset.get(position) : null;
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

    public class ViewHolderItem extends RecyclerView.ViewHolder
    {
        public TextView label;
        public ImageView icon;

        public ViewHolderItem(View v)
        {
            super(v);
            label = v.findViewById(R.id.menu_item_name);
            icon = v.findViewById(R.id.menu_item_icon);
        }
    }

    public class ViewHolderItemSwitch extends RecyclerView.ViewHolder
    {
        public TextView label;
        public AppCompatImageView icon;
        public Switch switchButton;

        public ViewHolderItemSwitch(View v)
        {
            super(v);
            label = v.findViewById(R.id.menu_item_switch_name);
            icon = v.findViewById(R.id.menu_item_switch_icon);
            switchButton = v.findViewById(R.id.menu_item_switch_switch);
        }
    }

    /**
     * The first method handles navigation rows and the second handles switch toggles; which one
     * runs depends only on the row type.
     */
    public interface OnClickListener
    {
        void onClick(String fragmentName, String argument);
        void onClick(String key, boolean value);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }
}
