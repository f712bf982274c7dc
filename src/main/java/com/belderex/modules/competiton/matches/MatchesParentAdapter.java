/*
 * Builds the cards of a competition's match list from a mixed list. Each MatchGroup becomes a card
 * with a kickoff date or status, a round name and a nested MatchesChildAdapter, each NativeAd
 * becomes a native ad banner, and any other element an empty card. The view type comes from the
 * exact runtime class of each element. An ad card's index is the number of ad cards before it, and
 * the NativeAdHandler keeps the ad shown at each index so that rebinding can reuse it. When the
 * handler has none, the next ad comes from AdsManager and is stored, or the card collapses when no
 * ad is ready.
 */
package com.belderex.modules.competiton.matches;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.MatchGroup;
import com.belderex.data.NativeAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.MatchesViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class MatchesParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Holds MatchGroup, NativeAd and other objects together; the card type is decided per element.
     */
    private List<Object> mDataset;
    /**
     * Given to each child adapter when the adapter is created, so setOnClickListener has to be
     * called before cards are bound.
     */
    MatchesChildAdapter.OnItemClickListener onClickListener;
    NativeAdHandler nativeAdHandler;
    private boolean isFromCache;

    public MatchesParentAdapter(NativeAdHandler nativeAdHandler) {
        super();

        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<Object>();
    }

    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;

        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        // Every type other than the match and banner types inflates card_empty with a plain
        // BaseViewHolder.
        if (viewType == Config.CARD_MATCHES) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_group, parent, false);
            vh = new MatchesViewHolder(v);
        } else if (viewType == Config.CARD_AD_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_banner, parent, false);
            vh = new NativeAdBannerViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        if (getItemViewType(position) == Config.CARD_MATCHES) {
            MatchesViewHolder viewHolder = (MatchesViewHolder) holder;

            // This cast follows getItemViewType, which gives CARD_MATCHES only for a MatchGroup.
            MatchGroup item = ((MatchGroup) mDataset.get(position));

            // show status instead of kickoff date when match is canceled (70) or postponed (60)
            if (item.getMatches().size() > 0 && item.getMatches().get(0).getStatus() == 70) {

                // Only the first match of the group is checked; an empty group shows the kickoff
                // date.
                viewHolder.matchGroupKickoff.setText(Utils.getStringFromResourceName("match_status_canceled"));

            } else if (item.getMatches().size() > 0 && item.getMatches().get(0).getStatus() == 60) {

                viewHolder.matchGroupKickoff.setText(Utils.getStringFromResourceName("match_status_postponed"));

            } else {
                // otherwise display kickoff date
                String kickoffDate = Utils.timestampToDate(item.getTime(), true);
                // The date comes from the group's time, not from any one match.
                viewHolder.matchGroupKickoff.setText(kickoffDate);
            }

            // The round name is set on each bind, whatever the status branch above showed.
            viewHolder.matchGroupRoundName.setText(item.getRoundText());

            // The child adapter is made once per holder and kept when the holder is reused for
            // another group; setData below replaces its rows.
            if (viewHolder.matchesChildAdapter == null) {
                viewHolder.matchesChildAdapter = new MatchesChildAdapter();
                viewHolder.matchesChildAdapter.setOnClickListener(onClickListener);
                viewHolder.matchesRecyclerView.setAdapter(viewHolder.matchesChildAdapter);
            }

            // The cache flag goes down so the child adapter can dim scores from cache.
            viewHolder.matchesChildAdapter.setData(item.getMatches(), isFromCache);

        } else if (getItemViewType(position) == Config.CARD_AD_BANNER) {

            NativeAdBannerViewHolder viewHolder = (NativeAdBannerViewHolder) holder;

            // set a new nativeAd to view, if old was used or no available
            final int numberOfNativeAd = getNumberOfNativeAd(position);
            // Example: for the list [group, ad, group, ad], position 3 has one ad before it, so it
            // uses index 1.
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // no AdData or indicator, that adData was already used
            if (nativeAd == null) {

                // The handler's slot is cleared before a new ad is fetched, so it never keeps the
                // old value.
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // check, if we have a valid nativeAd that hasn't been used yet
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {

                // remember nativeAd in handler
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);

                // When the ad is ready, it is stored and attached before the card is shown.
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // A reused holder may have been collapsed to height 0 below, so the height is set
                // back here.
                viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                // set data from nativeAd into views
                String title = AATKit.getNativeAdTitle(nativeAd);
                String text = AATKit.getNativeAdDescription(nativeAd);
                String buttonText = AATKit.getNativeAdCallToAction(nativeAd);
                String iconFileUrl = AATKit.getNativeAdIconUrl(nativeAd);
                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(buttonText);
                viewHolder.nativeAdIcon.setImageURI(iconFileUrl);
                viewHolder.nativeAdText.setText(text);

            } else {

                viewHolder.itemView.setVisibility(View.GONE);
                // The height is set to 0 along with GONE so the empty card takes no space in the
                // list.
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {

            // Follows the same ad flow as the banner, but fills a large image instead of an icon.
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            // set a new nativeAd to view, if old was used or no available
            final int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // no AdData or indicator, that adData was already used
            if (nativeAd == null) {

                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // check, if we have a valid nativeAd that hasn't been used yet
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {

                // remember nativeAd in handler
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);

                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                // set data from nativeAd into views
                String title = AATKit.getNativeAdTitle(nativeAd);
                String text = AATKit.getNativeAdDescription(nativeAd);
                String buttonText = AATKit.getNativeAdCallToAction(nativeAd);
                String imageFileUrl = AATKit.getNativeAdImageUrl(nativeAd);
                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(buttonText);
                viewHolder.nativeAdImage.setImageURI(imageFileUrl);
                viewHolder.nativeAdText.setText(text);

            } else {

                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        }
    }




    @Override
    public int getItemCount() {
        // Ad and empty cards count too, so this matches the list size and not the number of match
        // groups.
        return mDataset.size();
    }

    public void setOnClickListener(MatchesChildAdapter.OnItemClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Exact class names are compared, so a subclass of MatchGroup or NativeAd gets
        // CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(MatchGroup.class.getName()))
            return Config.CARD_MATCHES;
        else if (className.equals(NativeAd.class.getName()))
            return Config.CARD_AD_BANNER;
        else
            return Config.CARD_INVISIBLE;
    }

    /**
     * Counts the items strictly before itemPosition whose type is an ad type, calling
     * getItemViewType for each, so the cost grows with the position.
     */
    public int getNumberOfNativeAd(int itemPosition) {

        int number = 0;
        for (int i = 0; i < itemPosition; i++)
            if (getItemViewType(i) == Config.CARD_AD_LARGE || getItemViewType(i) == Config.CARD_AD_BANNER)
                number++;

        return number;
    }
}
