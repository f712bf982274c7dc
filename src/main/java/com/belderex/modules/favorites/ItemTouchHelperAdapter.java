package com.belderex.modules.favorites;

// This interface tells the ItemTouchHelper.Callback how to act when
// the user drags or dismisses an item.

public interface ItemTouchHelperAdapter {
    /**
     * Returns whether the move was handled.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
