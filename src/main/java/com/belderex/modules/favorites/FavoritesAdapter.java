/*
 * Backs a RecyclerView that mixes favourite competition rows with native ad rows. The class of
 * each list element, and for ads its layout string, picks the view type, and the view type picks
 * both the layout inflated and the bind branch. Competition rows use one of two layouts chosen
 * once by classicLayout, and their clicks go to the listener's onClick with the competition id.
 * Each ad row's ordinal among the ad rows is its slot in the NativeAdHandler, which keeps one ad
 * per slot. Slots with no ready ad are collapsed, and large ones are also removed from the list.
 * Drag moves reorder the list and save the new order of competition ids.
 */
package com.belderex.modules.favorites;

import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.Competition;
import com.belderex.data.NativeAd;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.SettingsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter to update data in the recycler view of the FavoriteFragment
 */
public class FavoritesAdapter
        extends RecyclerView.Adapter<BaseViewHolder>
        implements ItemTouchHelperAdapter {

    // declare member variables
    private List<Object> mDataset;
    /**
     * Gets the clicks from both the whole row and, in the classic layout, the favourite button;
     * only its onClick is called here.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Fixed at construction and read by every ViewHolder constructor, so the views looked up there
     * always match the layout inflated in onCreateViewHolder.
     */
    private boolean classicLayout;
    /**
     * Stores the ad shown in each slot, keyed by the ordinal from getNumberOfNativeAd.
     */
    NativeAdHandler nativeAdHandler;

    /**
     * Provide a reference type for views that you are using (custom ViewHolder)
     */
    public class ViewHolder extends BaseViewHolder {

        /**
         * Which fields are set depends on the layout: txtRound and imageView stay null in the
         * classic one and fabFavorite stays null in the other, so bind code touches each only in
         * its matching branch.
         */
        public TextView txtName;
        public TextView txtRound;
        public SimpleDraweeView imageView;
        public ImageView flagIcon;
        public CardView cardView;

        public ImageButton fabFavorite;

        /**
         * Being a non-static inner class lets the constructor read the adapter's classicLayout.
         */
        public ViewHolder(View v) {
            super(v);

            if (!classicLayout) {
                txtName = v.findViewById(R.id.favorite_name);
                txtRound = v.findViewById(R.id.favorite_round);
                imageView = v.findViewById(R.id.favorite_image);
                flagIcon = v.findViewById(R.id.favorite_flag_icon);
                cardView = v.findViewById(R.id.card_view);
            } else {
                txtName = v.findViewById(R.id.favorite_name);
                fabFavorite = v.findViewById(R.id.fab_favorite);
                flagIcon = v.findViewById(R.id.favorite_flag_icon);
                cardView = v.findViewById(R.id.card_view);
            }
        }

    }

    /**
     * Provide a remove method
     *
     * @param item
     */
    public void remove(Competition item) {
        // The item must be in the list: indexOf uses equals and gives the first match, and for a
        // missing item it gives -1, which makes remove throw.
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Provide a add method
     *
     * @param position
     * @param item
     */
    public void add(int position, Competition item) {
        // Position must lie between 0 and the current size, both inclusive.
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     *
     * @param dragListener
     */
    public FavoritesAdapter(OnStartDragListener dragListener, boolean classicLayout, NativeAdHandler nativeAdHandler) {
        mDragStartListener = dragListener;
        // Starting with an empty list keeps getItemCount at 0 until setData is called.
        this.mDataset = new ArrayList<>();
        this.classicLayout = classicLayout;
        this.nativeAdHandler = nativeAdHandler;
    }

    /**
     * import new data and refresh recycler view
     * @param myDataset
     */
    public void setData(List<Object> myDataset) {
        mDataset.clear();
        // The caller's list is kept by reference, so later moves and removals here change that
        // list too.
        this.mDataset = myDataset;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder vh = null;

        // Each branch must build the holder type that the matching bind branch casts to.
        if(viewType == Config.CARD_FAVORITES) {
            // create a new view
            View v;
            if (!classicLayout) {
                try {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_favorite_competition, parent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // re-initialise Fresco and retry if inflating the image view fails
                    Fresco.initialize(BaseApplication.getContext());
                    // The retry is not guarded, so a second failure propagates to the
                    // RecyclerView.
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_favorite_competition, parent, false);
                }
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_competition_classic, parent, false);
            }
        vh = new ViewHolder(v);
        }
        else if(viewType == Config.CARD_AD_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_banner, parent, false);
            vh = new NativeAdBannerViewHolder(v);
        }
        else if(viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }
        else {
            // Elements of any other class (CARD_INVISIBLE) get an empty card with a plain
            // BaseViewHolder, which onBindViewHolder leaves untouched.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {

        if (getItemViewType(position) == Config.CARD_FAVORITES) {
            // get element from your dataset at this position
            // replace the contents of the view with that element
            final Competition item = (Competition) mDataset.get(position);

            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.txtName.setText(item.getName());

            // The listener is set again on every bind, so a recycled holder always reports the id
            // of the item it now shows; showTable is always false here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mDragStartListener.onClick(item.getId(), false);
                }
            });

            if (!classicLayout) {
                viewHolder.txtRound.setText(item.getRoundTitle());

                if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    try {
                        viewHolder.imageView.setImageURI(item.getImageUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Setting an empty URI clears the image a recycled holder may still show from
                    // an earlier item.
                    viewHolder.imageView.setImageURI("");
                }
            } else {

                viewHolder.fabFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDragStartListener.onClick(item.getId(), false);
                    }
                });

                // View elevation only exists from API 21; 8 dp is turned into pixels for the
                // current screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.fabFavorite.setElevation(Utils.dpToPx(8));
                    viewHolder.flagIcon.setElevation(Utils.dpToPx(8));
                }

                try {
                    // The drawable is looked up by name, e.g. competition id 12 gives "cmp_12"; if
                    // that lookup throws, the button keeps its previous drawable.
                    String imageName = "cmp_" + item.getId();
                    viewHolder.fabFavorite.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID(imageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // not existant image
                }
            }
        }
        else if(getItemViewType(position) == Config.CARD_AD_BANNER) {
            final NativeAdBannerViewHolder viewHolder = (NativeAdBannerViewHolder) holder;

            // The ordinal counts ad rows before this one, e.g. in [competition, ad, competition,
            // competition, ad] the ad at position 4 gets 1.
            int numberOfAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfAd);

            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfAd); // make sure to attach a new ad
                // The ad fetched here may still be unusable; the readiness check below decides
                // whether it is shown.
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if (AdsManager.getInstance().nativeAdIsReady(nativeAd))  {

                // Only a ready ad is stored in the slot, so a later bind of the same slot reuses
                // it instead of fetching another.
                nativeAdHandler.setNativeAd(nativeAd, numberOfAd);

                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);

                viewHolder.itemView.setVisibility(View.VISIBLE);
                // Restores the height because an earlier bind of this recycled holder may have set
                // it to 0.
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // grab the ad data
                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String iconUrl = AATKit.getNativeAdIconUrl(nativeAd);

                // set data
                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(callToAction);
                viewHolder.nativeAdIcon.setImageURI(iconUrl);
                viewHolder.nativeAdText.setText(description);

            } else {
                // A banner slot with no ad stays in the list and is only hidden and given zero
                // height, so the ordinals of the ads after it do not change.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }

        }
        else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            final NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            int numberOfAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(numberOfAd);

            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfAd); // make sure to attach a new ad
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if (AdsManager.getInstance().nativeAdIsReady(nativeAd))  {

                nativeAdHandler.setNativeAd(nativeAd, numberOfAd);

                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);

                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // grab the ad data
                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                // The large layout shows the main image URL where the banner shows the icon URL.
                String mainImageUrl = AATKit.getNativeAdImageUrl(nativeAd);

                // set data
                viewHolder.nativeAdTitle.setText(title);
                viewHolder.nativeAdButton.setText(callToAction);
                viewHolder.nativeAdImage.setImageURI(mainImageUrl);
                viewHolder.nativeAdText.setText(description);

            } else {
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
                // The list cannot be changed right away, since RecyclerView throws on change
                // notifications during a layout pass, so removeAt posts the removal to run later.
                removeAt(position);
            }

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count includes ad rows as well as competitions.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing class names matches only the exact class, so a subclass of Competition or
        // NativeAd would count as CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();

        if(className.equals(Competition.class.getName())) {
            return Config.CARD_FAVORITES;
        }
        else if(className.equals(NativeAd.class.getName())) {
            NativeAd ad = (NativeAd) mDataset.get(position);
            // Only the exact layout string "large" gives a large card; any other value gives a
            // banner.
            if(ad.getLayout().equals("large")) {
                return Config.CARD_AD_LARGE;
            }
            else {
                return Config.CARD_AD_BANNER;
            }
        }
        else {
            return Config.CARD_INVISIBLE;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Adjacent swaps move one element and shift those in between, e.g. moving 1 to 3 swaps
        // (1,2) then (2,3), so the old elements 2 and 3 end up at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataset, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataset, i, i - 1);
            }
        }
        // save new order to shared preferences
        List<Integer> favoriteCompetitions = new ArrayList<>();
        // Only the competitions are saved; ad rows in the list are skipped.
        for (Object cmp : mDataset) {
            if (cmp instanceof Competition)
                favoriteCompetitions.add(((Competition) cmp).getId());
        }
        // The whole id list is saved on every step of a drag, in list order.
        SettingsManager.getInstance().setPrefFavoriteCompetitions(favoriteCompetitions);

        // The list must be changed before this call, since the RecyclerView reads the new contents
        // when it lays the move out.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the in-memory list changes here; the saved id order is written by onItemMove alone.
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Walks every row before the position, calling getItemViewType up to twice per row, so the
     * cost grows with the position; removing an earlier ad row renumbers every later slot.
     */
    public int getNumberOfNativeAd(int itemPosition) {
        int number = 0;
        for(int i = 0; i < itemPosition; i++) {
            if(getItemViewType(i) == Config.CARD_AD_LARGE || getItemViewType(i) == Config.CARD_AD_BANNER) {
                number++;
            }
        }
        return number;
    }

    public void removeAt(final int position) {
        // The item is captured now because its position may no longer hold when the runnable runs.
        final Object item = mDataset.get(position);
        // A Handler built without a Looper uses the calling thread's, so this must be called on a
        // thread with a Looper, as the bind path is.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The row is found again when the runnable runs, as the list may have changed
                // since the post (e.g. another slot removed in the same layout pass).
                int index = mDataset.indexOf(item);
                // If the row has already gone, for instance after setData swapped the list,
                // nothing happens.
                if (index < 0)
                    return;
                mDataset.remove(index);
                notifyItemRemoved(index);
                // Rebinding every row after the removed one lets ad rows recompute their ordinals,
                // which all drop by one when the removed row was an ad.
                notifyItemRangeChanged(index, mDataset.size() - index);
            }
        };
        handler.post(r);
    }

}
