/*
 * Shows a competition's rounds as radio-style rows, marking the selected round and the current
 * round and disabling rows whose round is not selectable. setRounds parses the rounds JSON into
 * Round objects and refreshes the list. selectedItem keeps the chosen round number, and
 * selectedRadioButton keeps the checked button so that a tap can uncheck the previous row. A row's
 * round number is taken as position + 1, so the code expects round n at index n - 1.
 */
package com.belderex.modules.competiton.rounds;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belderex.data.Round;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.JsonDecoderHelper;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RoundsAdapter extends RecyclerView.Adapter<RoundsAdapter.ViewHolder> {

    /**
     * Owned by the adapter; only setRounds replaces its contents.
     */
    private List<Round> mDataset;
    /**
     * Number of the selected round, or -1 until the first setRounds call.
     */
    private int selectedItem;
    /**
     * Button last checked by a bind or a tap; it may belong to a holder that has since been
     * recycled for another row.
     */
    private RadioButton selectedRadioButton;
    private OnClickListener onClickListener;


    public RoundsAdapter() {
        mDataset = new ArrayList<>();
        selectedItem = -1;
    }


    /**
     * currentRound becomes the selection only while nothing is selected, so later refreshes keep
     * the user's choice: the first call with 5 selects round 5, a tap on index 2 selects 3, and a
     * later call with 6 keeps 3.
     */
    public void setRounds (String roundsJsonString, int currentRound, int selectableRounds){

        try {
            // The list is cleared only once the new rounds are parsed, so a JSONException keeps the
            // old rounds.
            List<Round> rounds = JsonDecoderHelper.getRoundsFromJsonString(roundsJsonString, currentRound, selectableRounds);
            mDataset.clear();
            mDataset.addAll(rounds);
        } catch (JSONException e) {
            // TODO: error Handling
        }
        if (selectedItem == -1){
            selectedItem = currentRound;
        }
        // The list is refreshed even when parsing failed, so the selection is redrawn over the old
        // rows.
        this.notifyDataSetChanged();
    }

    @Override
    public RoundsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_rounds, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Round item = mDataset.get(position);

        // The click handler is only attached if the listener was set before binding.
        if (onClickListener!= null) {
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // No row is marked yet when the selected round is not in the list or its row
                    // was never bound.
                    if (getSelectedRadioButton() != null) {
                        getSelectedRadioButton().setChecked(false);
                    }
                    // position is captured when the row is bound, so a tap on index 0 stores round
                    // 1.
                    setSelectedItem(position +1);
                    holder.radioButton.setChecked(true);
                    selectedRadioButton = holder.radioButton;

                    // The listener receives the round number (position + 1), not the adapter
                    // index.
                    onClickListener.onClick(holder, holder.itemView, position +1 );

                }
            });
        }

        // The button cannot take taps itself, so every tap reaches the row's click handler.
        holder.radioButton.setClickable(false);

        holder.roundName.setEnabled(item.isSelectable());
        // A disabled item view does not fire its click listener, so rounds that are not selectable
        // cannot be chosen.
        holder.itemView.setEnabled(item.isSelectable());
        holder.radioButton.setEnabled(item.isSelectable());

        if (item.isSelectable()){
            holder.roundName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_dark));
        }else {
            holder.roundName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_light));
        }


        // selectedItem is matched against the round number; the reassignment keeps it the same
        // whenever the round number equals position + 1.
        if (item.getNumber() == selectedItem){
            selectedItem = position+1;
            holder.radioButton.setChecked(true);
            selectedRadioButton = holder.radioButton;
        }else {
            // Recycled holders must be unchecked explicitly, or an old check would show on a new
            // row.
            holder.radioButton.setChecked(false);
        }

        if (item.isCurrent() ) {
            holder.currentIndicatior.setVisibility(View.VISIBLE);
        } else {
            holder.currentIndicatior.setVisibility(View.GONE);
        }

        holder.roundName.setText(item.getName());
        // The start and end dates are formatted separately (true for the start, false for the end)
        // and joined with nothing between them.
        holder.roundTimeframe.setText(Utils.formatRoundDate(item.getScheduleStart(),true) + Utils.formatRoundDate(item.getScheduleEnd(),false));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Interface to register onClick listener on each round row
    public interface OnClickListener {
        /**
         * position here is the round number, starting at 1.
         */
        public void onClick(RecyclerView.ViewHolder holder,	View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roundName;
        public TextView roundTimeframe;
        public RadioButton radioButton;
        public AppCompatImageView currentIndicatior;

        public ViewHolder(View v) {
            super(v);
            roundName = v.findViewById(R.id.rounds_item_name);
            roundTimeframe = v.findViewById(R.id.rounds_item_timeframe);
            radioButton = v.findViewById(R.id.rounds_item_selector);
            currentIndicatior = v.findViewById(R.id.rounds_item_current_indicator);

        }
    }

    public void setOnClickListener(OnClickListener listener){
        this.onClickListener = listener;
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public void setSelectedItem(int selectedPosition) {
        this.selectedItem = selectedPosition;
    }
}
