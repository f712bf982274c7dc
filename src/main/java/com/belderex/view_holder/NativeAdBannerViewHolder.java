/*
 * Caches the views of a banner-style native ad card (title, sponsored label, icon image,
 * call-to-action button and body text) so the binding code can fill and wire them without repeated
 * lookups.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

public class NativeAdBannerViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView nativeAdTitle;
    public TextView nativeAdSponsored;
    /**
     * The icon is a Fresco drawee view, so the binding code supplies an image URI for Fresco to
     * load.
     */
    public SimpleDraweeView nativeAdIcon;
    public Button nativeAdButton;
    public TextView nativeAdText;


    public NativeAdBannerViewHolder(View v){
        super(v);
        cardView = v.findViewById(R.id.card_view);
        nativeAdTitle = v.findViewById(R.id.native_ad_banner_title);
        nativeAdSponsored = v.findViewById(R.id.native_ad_banner_sponsored);
        nativeAdIcon = v.findViewById(R.id.native_ad_banner_icon);
        nativeAdButton = v.findViewById(R.id.native_ad_banner_button);
        nativeAdText = v.findViewById(R.id.native_ad_banner_text);
    }
}
