/*
 * Renders one standings table as rows. The constructor captures a TableGroup and a cache flag,
 * getItemCount sizes the list from the group's items, and onBindViewHolder fills each inflated
 * row_item_table view with the rank, team name, icon and stats. The cache flag applies to every
 * row and dims their text. The parent adapter creates a new instance on each table card bind, so
 * this adapter's data never changes after construction.
 */
package com.belderex.modules.competiton.tables;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.TableGroup;
import com.belderex.data.TableItem;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import me.grantland.widget.AutofitTextView;

public class TablesChildAdapter extends RecyclerView.Adapter<TablesChildAdapter.ViewHolder> {


    /**
     * Items are read from this group at bind time, so their order defines the rank that is shown.
     */
    private TableGroup tableGroup;
    private boolean isFromCache;


    public TablesChildAdapter(TableGroup tableGroup, boolean isFromCache) {
        this.tableGroup = tableGroup;
        this.isFromCache = isFromCache;
    }

    @Override
    public TablesChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_table, parent, false);
        return new TablesChildAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TablesChildAdapter.ViewHolder holder, int position) {

        // The rank shown is the list position plus one, not a value from the item: the third item
        // (position 2) shows "3".
        TableItem tableItem = tableGroup.getTableItems().get(position);
        holder.position.setText(String.valueOf(position + 1));
        holder.name.setText(tableItem.getName());

        holder.played.setText(String.valueOf(tableItem.getPlayed()));
        holder.difference.setText(String.valueOf(tableItem.getDifference()));
        holder.points.setText(String.valueOf(tableItem.getPoints()));

        // cached data is shown dimmed
        if(isFromCache) {
            holder.played.setAlpha(0.5F);
            holder.difference.setAlpha(0.5F);
            holder.points.setAlpha(0.5F);
            holder.name.setAlpha(0.5F);
        } else {
            holder.played.setAlpha(1.0F);
            holder.difference.setAlpha(1.0F);
            holder.points.setAlpha(1.0F);
            holder.name.setAlpha(1.0F);
        }

        String imageUrl = Config.getTeamIconUrl(tableItem.getTeamId(), 64);
        holder.icon.setImageURI(imageUrl);

        // Every row but the last shows a separator: with 10 items, position 9 gives 10 < 10, which
        // is false, so its line is GONE.
        if(position+1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }

        // Ranking colour ids 0 to 5 pick the matching circle background, and any other id falls
        // back to circle_0.
        switch (tableItem.getRankingColorId()) {
            case 0: holder.position.setBackgroundResource(R.drawable.circle_0); break;
            case 1: holder.position.setBackgroundResource(R.drawable.circle_1); break;
            case 2: holder.position.setBackgroundResource(R.drawable.circle_2); break;
            case 3: holder.position.setBackgroundResource(R.drawable.circle_3); break;
            case 4: holder.position.setBackgroundResource(R.drawable.circle_4); break;
            case 5: holder.position.setBackgroundResource(R.drawable.circle_5); break;
            default: holder.position.setBackgroundResource(R.drawable.circle_0); break;
        }

    }

    @Override
    public int getItemCount() {
        return tableGroup.getTableItems().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView position;
        public AutofitTextView name;
        public TextView played;
        public TextView difference;
        public TextView points;
        public SimpleDraweeView icon;
        public View seperatorLine;

        /**
         * The views are looked up once here and reused on each bind of this holder.
         */
        public ViewHolder(View v){
            super(v);
            position = v.findViewById(R.id.table_item_position);
            name = v.findViewById(R.id.table_item_name);
            played = v.findViewById(R.id.table_item_played);
            difference = v.findViewById(R.id.table_item_difference);
            points = v.findViewById(R.id.table_item_points);
            icon = v.findViewById(R.id.table_item_icon);
            seperatorLine = v.findViewById(R.id.table_item_seperator_line);

        }

    }

}
