/*
 * Feeds a RecyclerView with a mixed list of match, match-details, odds-group and native-ad
 * objects. getItemViewType maps each object's runtime class to a card type, onCreateViewHolder
 * uses that type to pick the layout and holder, and onBindViewHolder uses it again to fill the
 * card. Binding the match card stores that match and its position, which refreshMinute later reads
 * so that it re-binds only that card when the minute text changes. The chosen odd and the ad for
 * each ad slot are kept in the OddsHandler and NativeAdHandler passed in, so a re-bound card shows
 * the same odd and the same ad. The constructor starts with an empty list, and setData must be
 * called to show anything.
 */
package com.belderex.modules.competiton.details;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.Interfaces.OddsHandler;
import com.belderex.data.Match;
import com.belderex.data.MatchDetails;
import com.belderex.data.NativeAd;
import com.belderex.data.Odd;
import com.belderex.data.OddsGroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.DetailsViewHolder;
import com.belderex.view_holder.MatchViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.OddsViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Used as the log tag and also repeated as a prefix inside each odd click log message.
     */
    private static String TAG = "DetailsAdapter";

    /**
     * Set only while the match card is bound, so it stays null until then and refreshMinute does
     * nothing before that first bind.
     */
    private Match match;
    /**
     * Adapter position of the match card, which refreshMinute passes to notifyItemChanged so that
     * only that card is re-bound.
     */
    private int matchPosition;

    /**
     * Owned by the adapter: setData copies entries into it instead of keeping the caller's list,
     * so changes the caller makes afterwards have no effect until setData is called again.
     */
    private List<Object> mDataset;
    /**
     * Holds the odd chosen across binds; the first odds-card bind stores one if the handler has
     * none, and later binds reuse it.
     */
    OddsHandler oddsHandler;

    /**
     * Keyed by an ad slot's ordinal from getNumberOfNativeAd, so each ad card keeps showing the
     * same ad when it is re-bound.
     */
    NativeAdHandler nativeAdHandler;

    FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    /**
     * Last minute text shown on the match card. It is taken from the match on the first bind and
     * then only replaced by refreshMinute; setData does not reset it.
     */
    private String minuteText;
    /**
     * Guard that makes refreshMinute skip a call while another call is still inside its body.
     */
    private boolean isRefreshingMinute;
    /**
     * Comes from the last setData call and, when true, dims the score to half opacity.
     */
    private boolean isFromCache;

    /**
     * Compared with 232 when the match card is bound, to decide whether noDetailsYetInfo is shown.
     */
    private int competitionId;

    public DetailsAdapter(NativeAdHandler nativeAdHandler, OddsHandler oddsHandler, FirebaseAnalyticsHandler firebaseAnalyticsHandler, int competitionId) {
        this.oddsHandler = oddsHandler;

        this.nativeAdHandler = nativeAdHandler;

        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;

        this.competitionId = competitionId;

        mDataset = new ArrayList<>();
    }

    /**
     * Replaces the whole content and calls notifyDataSetChanged, so every visible card is
     * re-bound. An empty list gives zero items.
     */
    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        BaseViewHolder vh;
        View v;
        // viewType comes from getItemViewType. Any other value, including CARD_INVISIBLE, inflates
        // card_empty with a plain BaseViewHolder, which onBindViewHolder never touches.
        if (viewType == Config.CARD_MATCH) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match, parent, false);

            vh = new MatchViewHolder(v);
        } else if (viewType == Config.CARD_DETAILS) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_detail, parent, false);

            vh = new DetailsViewHolder(v);
        } else if (viewType == Config.CARD_ODDS) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_odds, parent, false);

            vh = new OddsViewHolder(v);
        } else if (viewType == Config.CARD_AD_BANNER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_banner, parent, false);

            vh = new NativeAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);

            vh = new NativeAdLargeViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);

            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Storing the match and its position here is what gives refreshMinute something to compare
        // against and a position to refresh.
        if (getItemViewType(position) == Config.CARD_MATCH) {
            match = (Match) mDataset.get(position);
            matchPosition = position;

            MatchViewHolder viewHolder = (MatchViewHolder) holder;
            viewHolder.team1.setText(match.getTeam1Name());
            viewHolder.team2.setText(match.getTeam2Name());
            viewHolder.score.setText(match.getScore());
            if (match.isRunning()) {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }
            // The info view shows only for competition 232 with a status above zero. For example,
            // status 0 hides it even in that competition, and any other competition always hides
            // it.
            if (competitionId == 232 && match.getStatus() > 0) {
                viewHolder.noDetailsYetInfo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noDetailsYetInfo.setVisibility(View.GONE);
            }

            if (isFromCache) {
                viewHolder.score.setAlpha(0.5f);
            } else {
                viewHolder.score.setAlpha(1);
            }

            viewHolder.kickoff.setText(Utils.timestampToDate(match.getKickoff(), true));
            viewHolder.roundName.setText(match.getRoundName());

            // Both team icons are requested at size 256, while detail rows in DetailsChildAdapter
            // use 64.
            String team1ImageUrl = Config.getTeamIconUrl(match.getTeam1Id(), 256);
            String team2ImageUrl = Config.getTeamIconUrl(match.getTeam2Id(), 256);

            viewHolder.team1Icon.setImageURI(team1ImageUrl);
            viewHolder.team2Icon.setImageURI(team2ImageUrl);

            // Check first, to start with correct minute text from initial data
            if (minuteText == null) {
                minuteText = match.getMinuteText();
            }
            // Once minuteText is set, re-binds show the value refreshMinute last stored instead of
            // reading the match again.
            viewHolder.time.setText(minuteText);

        } else if (getItemViewType(position) == Config.CARD_DETAILS) {
            // A new child adapter is built on every bind, so the inner list always reflects the
            // MatchDetails object currently at this position.
            MatchDetails details = (MatchDetails) mDataset.get(position);
            DetailsViewHolder viewHolder = (DetailsViewHolder) holder;
            viewHolder.header.setText(R.string.details_header);
            viewHolder.detailsChildAdapter = new DetailsChildAdapter(details);
            viewHolder.detailsRecyclerView.setAdapter(viewHolder.detailsChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_ODDS) {

            OddsGroup oddsGroup = (OddsGroup) mDataset.get(position);
            boolean shouldTrackImpression = false;
            OddsViewHolder viewHolder = (OddsViewHolder) holder;

            // An odd already stored in the handler takes precedence over this group's own odd.
            // Only when none is stored is the group's odd saved and the impression flagged. For
            // example, on the first bind the handler returns null, the group's odd is stored and
            // tracked; scrolling back re-binds with the stored odd and logs no second impression.
            Odd selectedOdd = oddsHandler.getOdd();
            if (selectedOdd == null) {
                selectedOdd = oddsGroup.getOdd();
                oddsHandler.setOdd(selectedOdd);
                shouldTrackImpression = true;
            }
            // Final copy so the click listeners below can capture the chosen odd.
            final Odd odd = selectedOdd;

            viewHolder.oddHomeText.setText(String.valueOf(odd.getHome()));
            viewHolder.oddDrawText.setText(String.valueOf(odd.getDraw()));
            viewHolder.oddAwayText.setText(String.valueOf(odd.getAway()));


            viewHolder.oddsProviderImage.setImageURI(odd.getIconUrl());
            viewHolder.oddsProviderImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // A ColorStateList with one empty state set applies the single parsed colour to every
            // button state. Color.parseColor expects strings such as "#RRGGBB" or "#AARRGGBB".
            viewHolder.oddsButtonDefault.setSupportBackgroundTintList(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{Color.parseColor(odd.getButtonColor())}
            ));

            viewHolder.oddsProviderImage.setBackgroundColor(Color.parseColor(odd.getButtonLogoColor()));

            viewHolder.oddsButtonDefault.setTextColor(Color.parseColor(odd.getFontColor()));
            // The button is 36dp tall on Lollipop and later, and 44dp on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.oddsButtonDefault.getLayoutParams().height = (int) Utils.dpToPx(36);
            } else {
                viewHolder.oddsButtonDefault.getLayoutParams().height = (int) Utils.dpToPx(44);
            }


            // One listener is shared by the card, the button and the provider image. Like the
            // home, draw and away listeners below, it logs an event whose id and name are
            // "odd_<country>_<provider>_clicked_<target>" and then opens the matching URL. For
            // example, country "de" and provider "x" give "odd_de_x_clicked_default".
            View.OnClickListener defaultOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, TAG + ": odd " + odd.getProviderName() + " on click (default)");

                    String analyticsEventName = "odd_" + odd.getCountryCode() + "_" + odd.getProviderName() + "_clicked_default";
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "odds");

                    firebaseAnalyticsHandler.logEvent(bundle);

                    Utils.openExternalUrl(odd.getDefaultUrl());
                }
            };

            viewHolder.itemView.setOnClickListener(defaultOnClickListener);
            viewHolder.oddsButtonDefault.setOnClickListener(defaultOnClickListener);
            viewHolder.oddsProviderImage.setOnClickListener(defaultOnClickListener);

            // Each outcome field opens its own URL (home, draw or away) and logs an event name
            // that ends with that outcome.
            viewHolder.oddHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, TAG + ": odd " + odd.getProviderName() + " on click (home)");

                    String analyticsEventName = "odd_" + odd.getCountryCode() + "_" + odd.getProviderName() + "_clicked_home";
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "odds");

                    firebaseAnalyticsHandler.logEvent(bundle);

                    Utils.openExternalUrl(odd.getHomeUrl());
                }
            });

            viewHolder.oddDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, TAG + ": odd " + odd.getProviderName() + " on click (draw)");

                    String analyticsEventName = "odd_" + odd.getCountryCode() + "_" + odd.getProviderName() + "_clicked_draw";
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "odds");

                    firebaseAnalyticsHandler.logEvent(bundle);

                    Utils.openExternalUrl(odd.getDrawUrl());
                }
            });

            viewHolder.oddAway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, TAG + ": odd " + odd.getProviderName() + " on click (away)");

                    String analyticsEventName = "odd_" + odd.getCountryCode() + "_" + odd.getProviderName() + "_clicked_away";
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "odds");

                    firebaseAnalyticsHandler.logEvent(bundle);

                    Utils.openExternalUrl(odd.getAwayUrl());
                }
            });

            // This runs only on the bind that first stored the odd. It logs a "_viewed" event and
            // loads both tracking URLs into the holder's pixel views.
            if (shouldTrackImpression) {
                String analyticsEventName = "odd_" + odd.getCountryCode() + "_" + odd.getProviderName() + "_viewed";
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "odds");

                firebaseAnalyticsHandler.logEvent(bundle);

                viewHolder.externalTrackingPixel.loadUrl(odd.getTrackingUrlExternal());
                viewHolder.internalTrackingPixel.loadUrl(odd.getTrackingUrlInternal());
            }

        } else if (getItemViewType(position) == Config.CARD_AD_BANNER) {
            NativeAdBannerViewHolder viewHolder = (NativeAdBannerViewHolder) holder;

            // The slot number is the count of ad cards before this position. For example, with ads
            // at positions 2 and 5, position 5 gets slot 1.
            int numberOfNativeAd = getNumberOfNativeAd(position);

            // When the handler has no ad for this slot, the next ad is taken from AdsManager. It
            // is only stored for the slot once AdsManager reports it ready.
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // A ready ad is attached to the card's layout, and the card is made visible with
            // WRAP_CONTENT height. Both values must be set here because a reused holder may have
            // been collapsed earlier.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Title, description, call-to-action and icon URL are read from the ad data
                // through AATKit and copied into the banner's views.
                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String iconUrl = AATKit.getNativeAdIconUrl(nativeAd);

                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(callToAction);
                viewHolder.nativeAdIcon.setImageURI(iconUrl);
                viewHolder.nativeAdText.setText(description);
            } else {
                // When no ad is ready, the card is hidden with zero height so it takes no space in
                // the list; the ready branch restores both settings on reuse.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            // Same slot lookup, readiness check and collapse as the banner card, but it shows the
            // ad's main image instead of an icon.
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            int numberOfNativeAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                // The large card shows the main image URL where the banner card shows the icon
                // URL.
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(callToAction);
                viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                viewHolder.nativeAdText.setText(description);
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are matched by exact name, so a subclass of any listed type falls through to
        // CARD_INVISIBLE. An OddsGroup becomes an odds card only when it has a valid odd and ads
        // are enabled; otherwise it is invisible. A NativeAd with layout "large" gets the large
        // card, and any other layout gets the banner.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(Match.class.getName())) {
            return Config.CARD_MATCH;
        } else if (className.equals(MatchDetails.class.getName())) {
            return Config.CARD_DETAILS;
        } else if (className.equals(OddsGroup.class.getName()) &&
                ((OddsGroup) mDataset.get(position)).hasValidOdd() &&
                AdsManager.getInstance().adsEnabled()) {
            return Config.CARD_ODDS;
        } else if (className.equals(NativeAd.class.getName())) {
            NativeAd ad = (NativeAd) mDataset.get(position);
            if (ad.getLayout().equals("large")) {
                return Config.CARD_AD_LARGE;
            } else {
                return Config.CARD_AD_BANNER;
            }
        }

        return Config.CARD_INVISIBLE;
    }


    /**
     * Only refresh items when minute text changes and
     * NOT updating if before initial binding it was already updated
     */
    public void refreshMinute() {
        // This only runs after the match card has been bound and minuteText is set. If the match's
        // current text differs, notifyItemChanged re-binds just that card; onBindViewHolder
        // ignores the false payload and does a full bind. The new text is stored right after the
        // notify call, before the scheduled re-bind, so the card shows the new value.
        if (!isRefreshingMinute && match != null && minuteText != null) {
            try {
                isRefreshingMinute = true;
                String newMinuteText = match.getMinuteText();
                if (!newMinuteText.equals(minuteText)) {
                    notifyItemChanged(matchPosition, false);
                }
                minuteText = newMinuteText;
                isRefreshingMinute = false;
            } catch (Exception e) {
                // The flag is cleared on failure too, so a single exception does not block every
                // later refresh.
                isRefreshingMinute = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the ad cards at positions 0 to itemPosition - 1. It calls getItemViewType up to twice
     * per position, so each ad bind walks the list from the start. Inserting an ad earlier in the
     * list shifts every later slot number, and so changes which stored ad those slots get.
     */
    public int getNumberOfNativeAd(int itemPosition) {
        int number = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE
                    || getItemViewType(i) == Config.CARD_AD_BANNER) {
                number++;
            }
        }
        return number;
    }

}
