/*
 * Shows the matches of one group, one row per match, with team names, team icons and a score.
 * setData replaces the whole list and redraws it, and the cache flag given with the list dims
 * every score. The score gets the live color while a match is running and a smaller text size when
 * it holds more than one line. If a listener is set, tapping a row reports the id of that match.
 */
package com.belderex.modules.competiton.matches;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.Match;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MatchesChildAdapter extends RecyclerView.Adapter<MatchesChildAdapter.ViewHolder> {
    /**
     * The adapter's own list: setData copies the given elements into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<Match> mDataset;
    private OnItemClickListener onClickListener;
    /**
     * One flag for the whole list, applied to every row on bind.
     */
    private boolean isFromCache;

    public void setData(List<Match> myDataset, boolean isfromCache) {
        this.isFromCache = isfromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        // A full redraw, because the whole list is swapped.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AutofitTextView team1;
        public AutofitTextView team2;
        public SimpleDraweeView team1Icon;
        public SimpleDraweeView team2Icon;
        public TextView score;

        public ViewHolder(View v) {
            super(v);
            // These ids come from row_item_match, inflated in onCreateViewHolder.
            team1 = v.findViewById(R.id.match_item_team_1);
            team2 = v.findViewById(R.id.match_item_team_2);
            team1Icon = v.findViewById(R.id.match_item_team_1_icon);
            team2Icon = v.findViewById(R.id.match_item_team_2_icon);
            score = v.findViewById(R.id.match_item_score);
        }
    }

    public MatchesChildAdapter() {
        super();
        mDataset = new ArrayList<Match>();
    }

    @Override
    public MatchesChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_match, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Colors are read through the application context, not the parent view.
        Context c = BaseApplication.getContext();
        final Match match = mDataset.get(position);
        String score = match.getScore();

        holder.team1.setText(match.getTeam1Name());
        holder.team2.setText(match.getTeam2Name());
        holder.score.setText(score);

        // running match, set live color
        if (match.isRunning()) {
            // Both branches set a color because holders are reused; without the else, a reused row
            // would keep the live color.
            holder.score.setTextColor(ContextCompat.getColor(c, R.color.score_live));
        } else {
            holder.score.setTextColor(ContextCompat.getColor(c, R.color.score));
        }

        // if match is from cache, set alpha
        if (isFromCache) {
            // Alpha is also reset to 1 in the else branch, so a reused row does not stay dimmed.
            holder.score.setAlpha((float) 0.5);
        } else {
            holder.score.setAlpha((float) 1.0);
        }

        // score contains odd or other text, reduce textsize
        if (match.getScore().contains("\n"))
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        else
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Icon URLs are built from the team ids by Config.getTeamIconUrl, with 64 as its second
        // argument.
        String team1ImageUrl = Config.getTeamIconUrl(match.getTeam1Id(), 64);
        String team2ImageUrl = Config.getTeamIconUrl(match.getTeam2Id(), 64);

        holder.team1Icon.setImageURI(team1ImageUrl);
        holder.team2Icon.setImageURI(team2ImageUrl);

        // The listener is read at bind time, so setOnClickListener has to be called before rows
        // are bound to take effect on them.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // match is final, so each row reports the id of the match it was bound to.
                    onClickListener.onClick(match.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface OnItemClickListener {
        void onClick(int matchId);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.onClickListener = listener;
    }
}
