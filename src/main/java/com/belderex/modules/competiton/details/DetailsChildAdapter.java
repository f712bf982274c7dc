/*
 * Shows the events of one MatchDetails object as rows that all use the same layout. Each bind
 * replaces fixed English markers in the event text with localized strings, adds a minute mark,
 * loads a small team icon, and picks between showing the score and a card icon from the event
 * type. The row list is read once in the constructor, and DetailsAdapter builds a new instance on
 * each bind of its details card.
 */
package com.belderex.modules.competiton.details;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.MatchDetail;
import com.belderex.data.MatchDetails;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class DetailsChildAdapter extends RecyclerView.Adapter<DetailsChildAdapter.ViewHolder> {

    /**
     * The list returned by getMatchDetails, kept without copying; the item count and the rows
     * follow it.
     */
    private List<MatchDetail> mDataset;

    public DetailsChildAdapter(MatchDetails  details) {
        this.mDataset = details.getMatchDetails();
    }

    /**
     * Looks up each row's views once per inflated row, so binding only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AutofitTextView text;
        public TextView minute;
        public TextView score;
        public SimpleDraweeView teamIcon;
        ImageView cardIcon;
        public View seperatorLine;

        public ViewHolder(View v) {
            super(v);

            text = v.findViewById(R.id.match_detail_item_text);
            minute = v.findViewById(R.id.match_detail_item_minute);
            score = v.findViewById(R.id.match_detail_item_score);
            teamIcon = v.findViewById(R.id.match_detail_item_team_icon);
            cardIcon = v.findViewById(R.id.match_detail_item_card_icon);
            seperatorLine = v.findViewById(R.id.table_item_seperator_line);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DetailsChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_match_detail, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are bound in list order, and one inflated layout serves every event type.
        MatchDetail matchDetail = mDataset.get(position);

        String detailText = matchDetail.getDetailText();

        // Each replacement is an exact, case-sensitive substring match. For example, "Smith (og)"
        // becomes "Smith " followed by the localized own-goal string, while "(OG)" is left
        // unchanged.
        Resources r = BaseApplication.getContext().getResources();
        // OG
        detailText = detailText.replace("(og)", r.getString(R.string.str_replace_og));
        // PEN
        detailText = detailText.replace("(pen)", r.getString(R.string.str_replace_pen));
        // PSO
        detailText = detailText.replace("in penalty shoot-out", r.getString(R.string.str_replace_pso));
        holder.text.setText(detailText);

        // Adds a minute mark to the number, so a minute of 45 shows as "45'".
        String minute = String.valueOf(matchDetail.getMinute()) + "'";
        holder.minute.setText(minute);
        // The score is set for every row, but only type 1 leaves it visible.
        holder.score.setText(matchDetail.getScore());

        String imageUrl = Config.getTeamIconUrl(matchDetail.getTeamId(), 64);
        holder.teamIcon.setImageURI(imageUrl);


        // Type 1 shows the score, types 2 to 4 show a card icon
        switch (matchDetail.getType()) {
            case 1:
                holder.cardIcon.setVisibility(View.GONE);
                holder.score.setVisibility(View.VISIBLE);
                holder.score.setText(matchDetail.getScore());
                break;
            case 2:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.score.setVisibility(View.GONE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_1);
                break;
            case 3:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.score.setVisibility(View.GONE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_2);
                break;
            case 4:
                holder.cardIcon.setVisibility(View.VISIBLE);
                holder.score.setVisibility(View.GONE);
                holder.cardIcon.setImageResource(R.drawable.ic_detail_card_3);
                break;
            // Any other type hides both the score and the card icon, so the row shows only the
            // text, minute and team icon.
            default:
                holder.cardIcon.setVisibility(View.GONE);
                holder.score.setVisibility(View.GONE);
                break;
        }

        // A separator is drawn under every row except the last; with 3 rows, positions 0 and 1
        // show it and position 2 hides it. Both states are set because holders are reused.
        if (position + 1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
