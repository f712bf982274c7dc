/*
 * Renders the scorers of one ScorerGroup as ranked rows with rank, name, goals and a team icon.
 * Rows are dimmed when the data came from cache, and the last row has no separator line.
 */
package com.belderex.modules.competiton.scorers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.ScorerGroup;
import com.belderex.data.ScorerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import me.grantland.widget.AutofitTextView;

public class ScorersChildAdapter extends RecyclerView.Adapter<ScorersChildAdapter.ViewHolder> {

    /**
     * Fixed for the adapter's lifetime; ScorersParentAdapter builds a new child adapter on each
     * bind to show other data.
     */
    private ScorerGroup scorerGroup;
    /**
     * When true, name and goals are drawn at half opacity to mark cached data.
     */
    private boolean isFromCache;

 // CHILD CARD for Topscorers
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView position;
        public AutofitTextView name;
        public TextView goals;
        public View seperatorLine;
        public SimpleDraweeView icon;

        public ViewHolder(View v) {
            super(v);
            position = v.findViewById(R.id.scorer_item_position);
            name = v.findViewById(R.id.scorer_item_name);
            goals = v.findViewById(R.id.scorer_item_goals);
            seperatorLine = v.findViewById(R.id.scorer_item_seperator_line);
            icon = v.findViewById(R.id.scorer_item_icon);
        }
    }

    public ScorersChildAdapter(ScorerGroup scorerGroup, boolean isFromCache) {
        this.scorerGroup = scorerGroup;
        this.isFromCache = isFromCache;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ScorersChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_scorers, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScorerItem scorerItem = scorerGroup.getScorerItems().get(position);
        // The rank comes from the row position, not from the data, so players with equal goals
        // still get different ranks, and the third row shows 3.
        holder.position.setText(String.valueOf(position+1));
        holder.name.setText(scorerItem.getName());
        holder.goals.setText(String.valueOf(scorerItem.getGoals()));

        // The team icon URL is built by Config from the team id with size 64.
        holder.icon.setImageURI(Config.getTeamIconUrl(scorerItem.getTeamId(), 64));

        // Both branches set alpha because holders are reused, and a dimmed row would otherwise
        // stay dimmed.
        if (isFromCache){
            holder.goals.setAlpha(0.5f);
            holder.name.setAlpha(0.5f);

        }else {
            holder.goals.setAlpha(1f);
            holder.name.setAlpha(1f);
        }

        // make last item without seperator line
        if (position + 1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // getScorerItems() must not return null, since the count and every bind read it.
        return scorerGroup.getScorerItems().size();
    }
}
