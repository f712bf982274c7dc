/*
 * Caches the views of a large native ad card, which differs from the banner holder by holding an
 * image of the project's wrap-content drawee type in place of a small icon.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belderex.utils.WrapContentDraweeView;

import eu.toralarm.toralarm_women.R;

public class NativeAdLargeViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView nativeAdTitle;
    public TextView nativeAdSponsored;
    public Button nativeAdButton;
    public TextView nativeAdText;
    public WrapContentDraweeView nativeAdImage;

    public NativeAdLargeViewHolder(View v){
        super(v);

        cardView = v.findViewById(R.id.card_view);
        nativeAdTitle = v.findViewById(R.id.native_ad_large_title);
        nativeAdSponsored = v.findViewById(R.id.native_ad_large_sponsored);
        nativeAdButton = v.findViewById(R.id.native_ad_large_button);
        nativeAdText = v.findViewById(R.id.native_ad_large_text);
        // The other views play the same roles as in the banner holder, under native_ad_large ids.
        nativeAdImage = v.findViewById(R.id.native_ad_large_image);
    }
}
