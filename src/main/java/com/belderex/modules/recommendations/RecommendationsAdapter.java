/*
 * Shows a list that mixes recommendation cards with native ad cards, choosing each row's card type
 * from the class of its data item. The data list holds plain objects: Recommendation items become
 * large cards that open their target URL and log a click event, NativeAd items become large or
 * banner ad slots, and any other object gets an empty card. Ad slots are numbered by how many ad
 * items come before them, and that number is the key used to store and fetch the loaded ad through
 * the NativeAdHandler, so a slot can show the same ad when it is bound again. An ad slot that has
 * no ready ad is hidden and collapsed to zero height.
 */
package com.belderex.modules.recommendations;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.NativeAd;
import com.belderex.data.Recommendation;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendationsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static String TAG = "DetailsAdapter";
    /**
     * Owned by the adapter and only replaced in contents by setData, so the caller's list can
     * change later without affecting what is shown.
     */
    private List<Object> mDataset;
    private Context context;

    NativeAdHandler nativeAdHandler;
    FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public RecommendationsAdapter(NativeAdHandler nativeAdHandler , FirebaseAnalyticsHandler firebaseAnalyticsHandler, Context context) {
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<>();
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row.
     */
    public void setData(List<Object> myDataset) {
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    /**
     * Recommendations and large ads share the large card layout; any view type other than the
     * three card types gets the empty card with a plain BaseViewHolder, which onBindViewHolder
     * leaves unbound.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        if (viewType == Config.CARD_RECOMMENDATION) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if(viewType == Config.CARD_AD_BANNER){
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_native_ad_banner, parent, false);
            vh = new NativeAdBannerViewHolder(v);
        } else if(viewType == Config.CARD_AD_LARGE){
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Each branch casts the holder to the class that onCreateViewHolder built for the same
        // view type, so the two methods must keep their type-to-holder mapping in step.
        if (getItemViewType(position) == Config.CARD_RECOMMENDATION) {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder)holder;

            final Recommendation item = (Recommendation) getItem(position);

            // Restores visibility and height, since a recycled holder may come from an ad slot
            // that was collapsed.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;


            // The same listener serves the whole card and its button, so both open the URL and log
            // one analytics event.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    Utils.openExternalUrl(item.getTargetUrl());

                    // analytics
                    Log.d(TAG, TAG + ": recommendation on click");

                    String adId = "recommendation_click";
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, adId);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, adId);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recommendations");
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };
            viewHolder.itemView.setOnClickListener(onClickListener);
            viewHolder.nativeAdButton.setOnClickListener(onClickListener);

            String title = item.getTitle();
            String description = item.getText();
            String callToAction = item.getActionText();
            String mainImageUrl = item.getImageUrl();



            viewHolder.nativeAdTitle.setText(title);
            viewHolder.nativeAdButton.setText(callToAction);
            viewHolder.nativeAdImage.setImageURI(mainImageUrl);
            viewHolder.nativeAdText.setText(description);

            if (item.isSponsored()) {
                viewHolder.nativeAdSponsored.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nativeAdSponsored.setVisibility(View.GONE);
            }

        } else if(getItemViewType(position) == Config.CARD_AD_BANNER){
            final NativeAdBannerViewHolder viewHolder = (NativeAdBannerViewHolder)holder;

            // Slot key is the count of ad items before this row, e.g. for [Recommendation, large
            // NativeAd, Recommendation, banner NativeAd] the banner at position 3 gets key 1.
            final int numberOfNativeAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // With no ad stored for this slot, the slot is cleared and the next ad is taken from
            // AdsManager instead.
            if(nativeAd == null){
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // Only a ready ad is stored under the slot key and attached to the card, so a later
            // bind of this slot reuses it.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);

                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String iconUrl = AATKit.getNativeAdIconUrl(nativeAd);

                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(callToAction);
                viewHolder.nativeAdIcon.setImageURI(iconUrl);
                viewHolder.nativeAdText.setText(description);
            } else {
                // Zero height as well as GONE keeps the empty slot from leaving a gap in the list.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if(getItemViewType(position) == Config.CARD_AD_LARGE){
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder)holder;

            final int numberOfNativeAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            if(nativeAd == null){
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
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

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        String className = mDataset.get(position).getClass().getName();

        if (className.equals(Recommendation.class.getName())) {
            return Config.CARD_RECOMMENDATION;
        } else if (className.equals(NativeAd.class.getName())) {
            if (((NativeAd)mDataset.get(position)).getLayout().equals("large")){
                return Config.CARD_AD_LARGE;
            }else {
                return Config.CARD_AD_BANNER;
            }
        } else {
            return Config.CARD_INVISIBLE;
        }
    }

    /**
     * Runs in time linear in the position, calling getItemViewType twice per earlier row; position
     * 0 always yields 0.
     */
    public int getNumberOfNativeAd(int itemPosition){
        int number = 0;
        for(int i =0; i<itemPosition; i++){
            if(getItemViewType(i) == Config.CARD_AD_LARGE || getItemViewType(i) == Config.CARD_AD_BANNER){
                number++;
            }
        }
        return number;
    }
}
