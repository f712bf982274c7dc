/*
 * Caches the views of an odds card: home, draw and away containers with their text, a provider
 * logo, a default button and two WebViews used as tracking pixels, and gives each WebView its own
 * CustomWebViewClient at construction.
 */
package com.belderex.view_holder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderex.utils.CustomWebViewClient;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

public class OddsViewHolder extends BaseViewHolder {

    public CardView cardView;

    public LinearLayout oddHome;
    public LinearLayout oddDraw;
    public LinearLayout oddAway;

    public TextView oddHomeText;
    public TextView oddDrawText;
    public TextView oddAwayText;
    public SimpleDraweeView oddsProviderImage;
    public AppCompatButton oddsButtonDefault;
    public WebView internalTrackingPixel;
    public WebView externalTrackingPixel;

    /**
     * Constructor
     */
    public OddsViewHolder(View v) {
        super(v);
        cardView = v.findViewById(R.id.card_view);

        oddHome = v.findViewById(R.id.odd_home);
        oddDraw = v.findViewById(R.id.odd_draw);
        oddAway = v.findViewById(R.id.odd_away);

        oddHomeText = v.findViewById(R.id.odd_home_text);
        oddDrawText = v.findViewById(R.id.odd_draw_text);
        oddAwayText = v.findViewById(R.id.odd_away_text);
        oddsProviderImage = v.findViewById(R.id.odds_provider_image);
        oddsButtonDefault = v.findViewById(R.id.odds_button_default);

        internalTrackingPixel = v.findViewById(R.id.odds_internal_tracking_pixel);
        externalTrackingPixel = v.findViewById(R.id.odds_external_tracking_pixel);

        // setWebViewClient makes each WebView hand its navigation callbacks to the given client
        // instead of the default handling; this runs once per holder, so recycled rows keep the
        // client, and a layout without either id makes the call throw a NullPointerException.
        internalTrackingPixel.setWebViewClient(new CustomWebViewClient());
        externalTrackingPixel.setWebViewClient(new CustomWebViewClient());
    }
}
