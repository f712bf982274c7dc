/*
 * Feeds a RecyclerView with a mixed list of news articles and native ads, choosing a card layout
 * per item from its runtime class and fields. Articles get a full card on tablets or when their
 * news size is 1, and a small card otherwise; ads get a large or banner card from their layout
 * string, and any other object gets an empty card. Each ad item is numbered by how many ad items
 * precede it, and that number keys a slot in the NativeAdHandler, so a rebind reuses the ad
 * already stored for the slot. An ad card whose ad is not ready is collapsed; a large ad card in
 * that state is also removed from the list later through a posted Handler task.
 */
package com.belderex.modules.competiton.news;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.Article;
import com.belderex.data.NativeAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.NewsViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Per-slot ad store supplied by the constructor; bind reads and writes it through getNativeAd
     * and setNativeAd.
     */
    NativeAdHandler nativeAdHandler ;
    /**
     * Adapter-owned list: setData copies the caller's items into it, so later changes to the
     * caller's list are not seen until setData runs again.
     */
    private List<Object> mDataset = new ArrayList<>();
    private OnCardClickListener onCardClickListener;
    private boolean isTablet = BaseApplication.getContext().getResources().getBoolean(R.bool.isTablet);
    public interface OnCardClickListener {
        void onCardClick( int viewtype, int position);
    }

    public NewsAdapter(NativeAdHandler nativeAdHandler ) {
        this.nativeAdHandler = nativeAdHandler;
    }

    public void setData(List<Object> myDataset) {
        mDataset.clear();
        mDataset.addAll(myDataset);
        // Full refresh, because the new list may differ from the old one at any position.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        // Read on every view creation as well; the field starts from the application's resources,
        // because getItemViewType is asked about the first item before any holder exists.
        isTablet = parent.getContext().getResources().getBoolean(R.bool.isTablet);
        BaseViewHolder vh;

        // The view type values come from getItemViewType; a type matching none of the four cards
        // (CARD_INVISIBLE) gets an empty card with a plain BaseViewHolder.
        if (viewType ==  Config.CARD_NEWS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_news_article, parent, false);
            vh = new NewsViewHolder(v);
        }
        else if (viewType ==  Config.CARD_NEWS_SMALL) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_news_article_small, parent, false);
            vh = new NewsViewHolder(v);
        }
        else if (viewType ==  Config.CARD_AD_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_banner, parent, false);
            vh = new NativeAdBannerViewHolder(v);
        }
        else if (viewType ==  Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Both news card sizes use NewsViewHolder, so they share one binding path; fields absent
        // from the small layout are null-checked below.
        if (getItemViewType(position) == Config.CARD_NEWS || getItemViewType(position) == Config.CARD_NEWS_SMALL  ){
            final Article item = (Article) mDataset.get(position);
            NewsViewHolder viewHolder = (NewsViewHolder) holder;

            if (onCardClickListener != null) {
                // The click reports CARD_NEWS for small cards too, together with the position
                // captured at bind time.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClickListener.onCardClick(Config.CARD_NEWS,position);
                    }
                };
                viewHolder.cardView.setOnClickListener(listener);
                viewHolder.newsArticleButton.setOnClickListener(listener);
            }


            viewHolder.newsArticleTitle.setText(item.getTitle());
            viewHolder.newsArticlePowered.setText(item.getProviderInfo());


            // The category view is shown for an article with a category and hidden otherwise, as
            // a recycled holder may still show the label of an earlier item.
            if (viewHolder.newsArticleCategory != null && getItemViewType(position) == Config.CARD_NEWS && !item.getNewsCategory().equals("")  ) {
                viewHolder.newsArticleCategory.setText(item.getNewsCategory());
                viewHolder.newsArticleCategory.setVisibility(View.VISIBLE);
            } else if (viewHolder.newsArticleCategory != null) {
                viewHolder.newsArticleCategory.setVisibility(View.GONE);
            }

            viewHolder.newsArticleTime.setText(Utils.formatNewsDate(item.getTimestamp()));

            // An empty or missing URL clears the image, so a recycled card does not keep the
            // previous article's picture.
            if (item.getImageUrl()!= null && !item.getImageUrl().isEmpty()) {
                viewHolder.newsArticleImage.setImageURI(item.getImageUrl());
            } else {
                viewHolder.newsArticleImage.setImageURI((String) null);
            }
            // No news card has a source icon view, so the thumbnail is only shown where one exists.
            if (viewHolder.newsArticleSrcIcon != null && item.getThumbnailUrl()!= null && !item.getThumbnailUrl().isEmpty()) {
                viewHolder.newsArticleSrcIcon.setImageURI(item.getThumbnailUrl());
            }
            // Same clearing rule for the provider icon as for the main image.
            if (item.getProviderIcon()!= null && !item.getProviderIcon().isEmpty()) {
                viewHolder.newsArticleTypeIcon.setImageURI(item.getProviderIcon());
            } else {
                viewHolder.newsArticleTypeIcon.setImageURI((String) null);
            }


        }else if (getItemViewType(position) == Config.CARD_AD_BANNER){
            NativeAdBannerViewHolder viewHolder = (NativeAdBannerViewHolder) holder;

                    // Slot number for this ad, e.g. the list [Article, Ad, Article, Ad] gives slot
                    // 1 for position 3.
                    int numberOfNativeAd = getNumberOfNativeAd(position);
                    NativeAdData nativeAd;

                    nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);

                    // No ad is stored for this slot yet, so the slot is reset and the next ad is
                    // taken from AdsManager.
                    if(nativeAd == null){

                        // clear the slot, then take the next available ad
                        nativeAdHandler.setNativeAd(null, numberOfNativeAd);

                        nativeAd = AdsManager.getInstance().getNextNativeAd();
                    }

                    // Storing the ad in its slot makes later binds of the same position show the
                    // same ad instead of pulling a new one.
                    if(nativeAd != null && AdsManager.getInstance().nativeAdIsReady(nativeAd)){

                        nativeAdHandler.setNativeAd(nativeAd,numberOfNativeAd);

                        // The item view is cast to ViewGroup, so every ad card layout needs a
                        // ViewGroup as its root.
                        AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);


                        viewHolder.itemView.setVisibility(View.VISIBLE);
                        // Height is reset to wrap content because a recycled holder may have been
                        // collapsed to 0 by the branch below.
                        viewHolder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;



                        String title = AATKit.getNativeAdTitle(nativeAd);
                        String description = AATKit.getNativeAdDescription(nativeAd);
                        String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                        String iconUrl = AATKit.getNativeAdIconUrl(nativeAd);




                        viewHolder.nativeAdTitle.setText(title);
                        viewHolder.nativeAdButton.setText(callToAction);
                        viewHolder.nativeAdIcon.setImageURI(iconUrl);
                        viewHolder.nativeAdText.setText(description);


                    }
                    else {

                        // Collapsing to height 0 as well as GONE hides the card without a gap;
                        // unlike the large card, the item stays in the list.
                        viewHolder.itemView.setVisibility(View.GONE);
                        viewHolder.itemView.getLayoutParams().height = 0;

                            }


        } else if (getItemViewType(position) == Config.CARD_AD_LARGE){


            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            int numberOfNativeAd = getNumberOfNativeAd(position);
            NativeAdData nativeAd;

            nativeAd = nativeAdHandler.getNativeAd(numberOfNativeAd);


            if(nativeAd == null) {

                nativeAdHandler.setNativeAd(null, numberOfNativeAd);

                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }


                if(AdsManager.getInstance().nativeAdIsReady(nativeAd)){

                                nativeAdHandler.setNativeAd(nativeAd,numberOfNativeAd);
                                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                                viewHolder.itemView.setVisibility(View.VISIBLE);
                                viewHolder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;


                                String title = AATKit.getNativeAdTitle(nativeAd);
                                String description = AATKit.getNativeAdDescription(nativeAd);
                                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);


                                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);
                                File file = new File(mainImageUrl.replace("file://", ""));
                                if (file.exists()) {
                                    viewHolder.nativeAdTitle.setText(title);
                                    viewHolder.nativeAdButton.setText(callToAction);
                                    viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                                    viewHolder.nativeAdText.setText(description);
                                } else {

                                    viewHolder.itemView.setVisibility(View.GONE);
                                    viewHolder.itemView.getLayoutParams().height = 0;
                                    // Removal is deferred through removeAt, so the list does not
                                    // change while this bind is running.
                                    this.removeAt(position);
                                }
                    } else {
                        viewHolder.itemView.setVisibility(View.GONE);
                        viewHolder.itemView.getLayoutParams().height = 0;
                        this.removeAt(position);
                    }


            }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Matching on the exact class name means a subclass of Article or NativeAd is not
        // recognised and falls through to CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(Article.class.getName())) {
            // Tablets always get the full card; on phones a news size of 1 selects the full card
            // and any other value the small one.
            return isTablet? Config.CARD_NEWS : ((Article) mDataset.get(position)).getNewsSize()==1? Config.CARD_NEWS : Config.CARD_NEWS_SMALL;


        } else if (className.equals(NativeAd.class.getName())) {
            // Only the exact string "large" selects the large ad card; every other layout value
            // becomes a banner.
            return ((NativeAd) mDataset.get(position)).getLayout().equals("large")? Config.CARD_AD_LARGE: Config.CARD_AD_BANNER;
        }

        return Config.CARD_INVISIBLE;
    }

    /**
     * Counts ad items strictly before itemPosition, so the first ad in the list gets slot 0; each
     * call walks all earlier items.
     */
    public int getNumberOfNativeAd(int itemPosition){
        int number = 0;
        for(int i=0; i<itemPosition; i++ ){
            if(getItemViewType(i) == Config.CARD_AD_LARGE || getItemViewType(i) == Config.CARD_AD_BANNER )
                number++;
        }
        return number;

    }

    /**
     * The item is captured when this is called and looked up again when the removal runs, as other
     * removals may have moved it or removed it already.
     */
    public void removeAt(final int position) {
        final Object item = mDataset.get(position);
        // new Handler() binds to the calling thread's Looper, so the removal runs on that thread
        // after the current bind or layout pass completes; RecyclerView throws if notified of
        // changes while computing a layout.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // indexOf matches by equals, so when equal items repeat, the first one is removed.
                int index = mDataset.indexOf(item);
                if (index < 0) {
                    return;
                }
                mDataset.remove(index);
                notifyItemRemoved(index);
                // Items after the removed one are rebound, which also recomputes their ad slot
                // numbers from getNumberOfNativeAd.
                notifyItemRangeChanged(index, mDataset.size() - index);
            }
        };
        handler.post(r);
    }
}
