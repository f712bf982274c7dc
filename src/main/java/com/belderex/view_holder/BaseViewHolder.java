/*
 * Shared RecyclerView holder base that hands each row's inflated view to the framework.
 */
package com.belderex.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor
     */
    public BaseViewHolder(View v){
        super(v);
    }
}
