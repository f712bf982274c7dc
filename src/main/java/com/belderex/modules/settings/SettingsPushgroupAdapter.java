/*
 * Turns a list of competitions into a flat row list, where each competition's name is a header row
 * followed by one checkbox row per team. Every checkbox mirrors one entry of the pushgroup's
 * setting list from SettingsManager, and the team's push bit is the index into that list. Toggling
 * a row writes the whole list back through SettingsManager and calls the change handler. The
 * dataset starts empty, so no rows are bound before setData has also loaded the setting list.
 */
package com.belderex.modules.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.data.CompetitionInPushgroup;
import com.belderex.data.TeamInPushgroup;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsPushgroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Strings for headers and TeamInPushgroup objects for rows; the view type is decided
     * from each element's exact class.
     */
    private List<Object> mDataset;
    private int pushgroupId;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private SettingsChangedHandler settingsChangedHandler;
    private boolean isFromCache;
    /**
     * One 0/1 value per push bit for this pushgroup; it is changed in place by the checkbox
     * listeners and written back as a whole.
     */
    private List<Integer> settings;

    public class ViewHolderItem extends RecyclerView.ViewHolder  {

        public TextView label;
        public SimpleDraweeView icon;
        public CheckBox checkBox;

        public ViewHolderItem( View v ) {

            super( v );

            label = v.findViewById(R.id.settings_item_checkbox_name);
            icon = v.findViewById(R.id.settings_item_checkbox_icon);
            checkBox = v.findViewById(R.id.settings_item_checkbox_checkbox);
        }
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {

        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader( View v ) {

            super( v );
            headerTitle = v.findViewById( R.id.header_item_title );
            headerDivider = v.findViewById( R.id.header_item_divider );
        }
    }

    public SettingsPushgroupAdapter( int pushgroupId, SettingsChangedHandler settingsChangedHandler ) {

        this.settingsChangedHandler = settingsChangedHandler;
        this.mDataset = new ArrayList<>(  );
        this.pushgroupId = pushgroupId;
    }

    public void setData( List<Object> myDataset, boolean isFromCache )   {

        this.isFromCache = isFromCache;
        // The old rows are cleared first, so repeated loads, such as cache then network, replace
        // the list instead of adding to it.
        this.mDataset.clear();

        List<Object> data = new ArrayList<>();

        for (Object obj : myDataset) {

            // Only elements whose runtime class is exactly CompetitionInPushgroup are used, and
            // anything else is skipped. Two competitions with 2 and 3 teams give 7 rows: header, 2
            // teams, header, 3 teams.
            if (obj.getClass().getName().equals(CompetitionInPushgroup.class.getName())) {

                final CompetitionInPushgroup cmp = (CompetitionInPushgroup) obj;
                data.add(cmp.getName());

                for(TeamInPushgroup team : cmp.getTeams()) {
                    data.add(team);
                }
            }
        }

        mDataset.addAll(data);

        // The settings are fetched fresh on every setData call, so binding reflects what
        // SettingsManager holds now.
        settings = SettingsManager.getInstance().getSettingsForPushgroup(pushgroupId);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        RecyclerView.ViewHolder holder;

        if ( viewType == TYPE_ITEM ) {

            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_item_settings_checkbox, parent, false );
            holder = new ViewHolderItem( v );

        } else if ( viewType == TYPE_HEADER ) {

            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.header_item, parent, false );
            holder = new ViewHolderHeader( v );

        } else {
            throw new RuntimeException( "there is no type that matches the type " + viewType + " + make sure your using types correctly" );
        }

        return holder;
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int position ) {

        if ( holder instanceof ViewHolderItem )   {

            final TeamInPushgroup item = getItem( position );
            final CheckBox cb = ((ViewHolderItem)holder).checkBox;

            // Listeners from a recycled row are removed before setChecked; otherwise setting the
            // state would fire the old row's listener and write its push bit.
            cb.setOnCheckedChangeListener(null);
            holder.itemView.setOnClickListener(null);

            // The team's push bit indexes the list: with settings [0,1,0,1] a team with push bit 3
            // is checked and one with push bit 2 is not.
            if(settings.get(item.getPushBit()) == 1) {
                cb.setChecked(true);
            }
            else {
                cb.setChecked(false);
            }

            holder.itemView.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap anywhere on the row flips the checkbox, which runs the checked-change
                    // listener below, so both paths share one write.
                    cb.setChecked(!cb.isChecked());
                }
            } );


            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The new state is stored as 1 or 0 at the team's push bit, the whole list is
                    // saved for this pushgroup, and the handler is told so the fragment syncs on
                    // pause.
                    int pushBit = isChecked ? 1 : 0;

                    settings.set(item.getPushBit(), pushBit);
                    SettingsManager.getInstance().setSettingsForPushgroup(pushgroupId, settings);
                    settingsChangedHandler.settingsChanged();

                }
            });


            ((ViewHolderItem)holder).label.setText( item.getName() );

            // The team icon is loaded from a URL built from the team id at size 64.
            String iconUrl = Config.getTeamIconUrl(item.getId(), 64);
            ((ViewHolderItem)holder).icon.setImageURI(iconUrl);

        } else if ( holder instanceof ViewHolderHeader ) {

            String headerString = getHeader( position );
            ((ViewHolderHeader)holder).headerTitle.setText( headerString );

            // The first header hides its divider so the list does not start with a line, and every
            // later header shows one.
            if ( position == 0 ) {
                ((ViewHolderHeader)holder).headerDivider.setVisibility( View.INVISIBLE );
            } else {
                ((ViewHolderHeader)holder).headerDivider.setVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType( int position ) {
        // A String element is a header and any other element is an item row.
        return ( getHeader( position ) != null ) ? TYPE_HEADER : TYPE_ITEM;
    }

    private String getHeader( int position ) {
        // Returns null for non-String elements; the exact-class test also makes getItem return
        // null for anything not exactly TeamInPushgroup.
        return mDataset.get( position ).getClass().equals( String.class ) ? (String)mDataset.get( position ) : null;
    }

    private TeamInPushgroup getItem( int position ) {
        return mDataset.get( position ).getClass().equals( TeamInPushgroup.class ) ? (TeamInPushgroup)mDataset.get( position ) : null;
    }
}
