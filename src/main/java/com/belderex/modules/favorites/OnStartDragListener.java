package com.belderex.modules.favorites;

import android.support.v7.widget.RecyclerView;

/**
 * Listener for manual initiation of a drag.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * called when a view is clicked
     *
     * @param competitionId competition id
     * @param showTable     whether to show the table
     */
    void onClick(int competitionId, boolean showTable);
}
