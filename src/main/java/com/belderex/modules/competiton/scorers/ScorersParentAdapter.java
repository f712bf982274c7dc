/*
 * Shows a mixed list of scorer group cards and native ad slots. The view type comes from each
 * item's runtime class, and ad slots are numbered by how many ad items come before them. That slot
 * number lets the NativeAdHandler give the same ad to a slot each time it is bound. Slots with no
 * ready ad collapse to zero height, and each scorer card gets a nested ScorersChildAdapter.
 */
package com.belderex.modules.competiton.scorers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.Config;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.NativeAd;
import com.belderex.data.ScorerGroup;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.ScorersViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class ScorersParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Holds ScorerGroup and NativeAd items; any other object is shown as an empty card.
     */
    private List<Object> mDataset;
    private ScorersParentAdapter.OnCardClickListener onCardClickListener;

    /**
     * Applies to the whole list and is passed to every child adapter.
     */
    private boolean isFromCache;
    /**
     * Stores one ad per slot number; it must be non-null before any ad row is bound.
     */
    NativeAdHandler nativeAdHandler;


    public interface OnCardClickListener {
        void onCardClick(int viewType, int position);
    }

    public ScorersParentAdapter(NativeAdHandler nativeAdHandler) {

        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<>();
    }

    /**
     * The items are copied into the adapter's own list, so myDataset must be non-null.
     */
    public void setData (List<Object> myDataset, boolean isFromCache){
            this.isFromCache = isFromCache;
            mDataset.clear();
            mDataset.addAll(myDataset);

            this.notifyDataSetChanged();


    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        BaseViewHolder vh;
        if (viewType == Config.CARD_SCORERS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_scorers_parent, parent, false);
            vh = new ScorersViewHolder(v);
        } else if (viewType == Config.CARD_AD_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_banner, parent, false);
            vh = new NativeAdBannerViewHolder(v);

        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);

        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }



        return vh;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == Config.CARD_SCORERS) {
            ScorersViewHolder Holder = (ScorersViewHolder)holder;
            final ScorerGroup item = (ScorerGroup) mDataset.get(position);

            // A new child adapter on every bind keeps the group and the cache flag current for a
            // recycled holder.
            Holder.scorersChildAdapter = new ScorersChildAdapter(item, isFromCache);
            Holder.scorersChildRecyclerView.setAdapter(Holder.scorersChildAdapter);



        }else if (getItemViewType(position) == Config.CARD_AD_BANNER) {
            NativeAdBannerViewHolder Holder = (NativeAdBannerViewHolder)holder;

            // For [Group, Ad, Group, Ad], the ad at index 3 is slot 1.
            final int numberOfNativeAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

            // An empty slot is cleared and filled with the next ad from AdsManager, but the slot
            // is only written once that ad is ready.
            if (nativeAd == null){
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }



            // An ad that is not ready hides the row, and the slot is written only with a ready ad.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)){
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) Holder.itemView);

                Holder.itemView.setVisibility(View.VISIBLE);
                // The height is reset to WRAP_CONTENT because the holder may have been collapsed
                // by an earlier bind.
                Holder.itemView.getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;

                final String adTitle = AATKit.getNativeAdTitle(nativeAd);
                final String adText = AATKit.getNativeAdDescription(nativeAd);
                final String adButton = AATKit.getNativeAdCallToAction(nativeAd);
                final String adIconUrl = AATKit.getNativeAdIconUrl(nativeAd);

                Holder.nativeAdTitle.setText(adTitle);
                Holder.nativeAdButton.setText(adButton);
                Holder.nativeAdIcon.setImageURI(adIconUrl);
                Holder.nativeAdText.setText(adText);

            }else{
                Holder.itemView.setVisibility(View.GONE);
                // GONE together with zero height makes the card take no space inside the list.
                Holder.itemView.getLayoutParams().height = 0;


            }

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            // Same flow as the banner path, except that the large card shows the ad's image
            // instead of its icon.
            NativeAdLargeViewHolder Holder = (NativeAdLargeViewHolder)holder;

            final int numberOfNativeAd = getNumberOfNativeAd(position);


            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);
            if (nativeAd == null){
                nativeAdHandler.setNativeAd(null, numberOfNativeAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }


            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)){
                nativeAdHandler.setNativeAd(nativeAd, numberOfNativeAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) Holder.itemView);

                Holder.itemView.setVisibility(View.VISIBLE);
                Holder.itemView.getLayoutParams().height =  ViewGroup.LayoutParams.WRAP_CONTENT;

                final String adTitle = AATKit.getNativeAdTitle(nativeAd);
                final String adText = AATKit.getNativeAdDescription(nativeAd);
                final String adButton = AATKit.getNativeAdCallToAction(nativeAd);
                final String adImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                Holder.nativeAdTitle.setText(adTitle);
                Holder.nativeAdButton.setText(adButton);
                Holder.nativeAdImage.setImageURI(adImageUrl);
                Holder.nativeAdText.setText(adText);

            }else{
                Holder.itemView.setVisibility(View.GONE);
                Holder.itemView.getLayoutParams().height = 0;


            }

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnCardClickListener(OnCardClickListener listener){
        this.onCardClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Exact class names are compared, so subclasses of ScorerGroup or NativeAd are not matched
        // and become CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();
        if ( className.equals(ScorerGroup.class.getName()) )
            return Config.CARD_SCORERS;
        if ( className.equals(NativeAd.class.getName()) ) {
            // Only the exact layout "large" gives the large card, and any other string gives a
            // banner; a null layout throws here.
            if (((NativeAd)mDataset.get(position)).getLayout().equals("large")){
                return Config.CARD_AD_LARGE;
            }else{
                return Config.CARD_AD_BANNER;
            }
        }


        return Config.CARD_INVISIBLE;
    }

    /**
     * Counts the ad items before position, so position 0 always gives slot 0; each call walks the
     * whole prefix of the list.
     */
    public int getNumberOfNativeAd(int position){
        int counter = 0;
        for (int index = 0; index < position; index++ ){
            if  (getItemViewType(index) == Config.CARD_AD_LARGE || getItemViewType(index) == Config.CARD_AD_BANNER) {
                counter = counter + 1;
            }
        }

        return counter;

    }
}
