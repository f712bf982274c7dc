/*
 * Builds the tables screen as a list of mixed cards. setData replaces the list, getItemViewType
 * picks a card type from each entry's class, and onCreateViewHolder and onBindViewHolder inflate
 * and fill either table cards or native ad cards. Table cards nest a TablesChildAdapter and get a
 * lettered group header when more than one table is present. Ad cards ask the NativeAdHandler for
 * the ad stored under their ad index, fall back to AdsManager for a new one, and collapse when no
 * ad is ready. The index helpers rescan the list from the start on every call.
 */
package com.belderex.modules.competiton.tables;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.NativeAdHandler;
import com.belderex.data.NativeAd;
import com.belderex.data.TableGroup;
import com.belderex.utils.manager.AdsManager;
import com.belderex.view_holder.BaseViewHolder;
import com.belderex.view_holder.NativeAdBannerViewHolder;
import com.belderex.view_holder.NativeAdLargeViewHolder;
import com.belderex.view_holder.TablesViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class TablesParentAdapter extends RecyclerView.Adapter<BaseViewHolder>{

    /**
     * This list is owned by the adapter and refilled in place by setData; the entries are added to
     * it, and the caller's list object is not kept.
     */
    private List<Object> mDataset;
    private boolean isFromCache;

    private OnCardClickListener onCardClickListener;


    public interface OnCardClickListener {
        public void onCardClick(int viewType, int position);
    }



    NativeAdHandler nativeAdHandler;

    public void setData(List<Object> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);

        // A full refresh is used because any entry may have changed, and the cache flag affects
        // every table card.
        notifyDataSetChanged();


    }


    public TablesParentAdapter(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<>();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        View v;

        if(viewType == Config.CARD_TABLE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_parent, parent, false);
            vh = new TablesViewHolder(v);

        } else if (viewType == Config.CARD_AD_BANNER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_banner, parent, false);
            vh = new NativeAdBannerViewHolder(v);

        } else if (viewType == Config.CARD_AD_LARGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }


        return vh;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder basevh, int position) {

        if(getItemViewType(position) == Config.CARD_TABLE) {
            TablesViewHolder holder = (TablesViewHolder) basevh;
            TableGroup item = (TableGroup) mDataset.get(position);

            // With one table the default header is used. With several, each table gets a name from
            // its table index: for [Table, Ad, Table], the card at position 2 has index 1, so its
            // header ends in "B".
            if(hasMultipleTables())
                holder.tableHeader.setText(getGroupName(getNumberOfTable(position)));
            else holder.tableHeader.setText(R.string.table_header_default);

            // A new child adapter is created on each bind, so the recycled nested list always
            // shows this card's group and cache state.
            holder.tablesChildAdapter = new TablesChildAdapter(item, isFromCache);
            holder.tableChildRecyclerView.setAdapter(holder.tablesChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_AD_BANNER) {
            NativeAdBannerViewHolder holder = (NativeAdBannerViewHolder) basevh;

            // The ad index counts the ads before this position, so it stays stable as long as the
            // list order does: for [Table, Ad, Table, Ad], the card at position 3 has index 1.
            int posAd = getNumberOfNativeAd(position);

            NativeAdData nativeAd = nativeAdHandler.getNativeAd(posAd);



            // no ad stored for this slot yet: fetch the next one from the manager
            if(nativeAd == null) {
                // The slot is cleared explicitly before a fresh ad is fetched for it.
                nativeAdHandler.setNativeAd(null, posAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            // A fetched ad that is not ready is not stored, so the next bind of this slot fetches
            // again.
            if(AdsManager.getInstance().nativeAdIsReady(nativeAd)) {

                nativeAdHandler.setNativeAd(nativeAd, posAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) holder.itemView);
                holder.itemView.setVisibility(View.VISIBLE);
                // The height is restored to wrap content because an earlier bind of this recycled
                // holder may have set it to 0.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;



                String title = AATKit.getNativeAdTitle(nativeAd);
                String text  = AATKit.getNativeAdDescription(nativeAd);
                String button= AATKit.getNativeAdCallToAction(nativeAd);
                String iconUrl = AATKit.getNativeAdIconUrl(nativeAd);
                holder.nativeAdTitle.setText(title);
                holder.nativeAdButton.setText(button);
                holder.nativeAdIcon.setImageURI(iconUrl);
                holder.nativeAdText.setText(text);

            } else {
                // The card is hidden and its height set to 0 so that an unready ad takes no room
                // in the list.
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.getLayoutParams().height = 0;
            }


        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            NativeAdLargeViewHolder holder = (NativeAdLargeViewHolder) basevh;

            int posAd = getNumberOfNativeAd(position);
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(posAd);


            // This branch follows the same lookup, store and collapse flow as the banner branch,
            // but the layout shows the ad image instead of the icon.
            if(nativeAd == null) {
                nativeAdHandler.setNativeAd(null, posAd);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if(AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, posAd);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) holder.itemView);
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;




                String title = AATKit.getNativeAdTitle(nativeAd);
                String text  = AATKit.getNativeAdDescription(nativeAd);
                String button= AATKit.getNativeAdCallToAction(nativeAd);
                String imageUrl = AATKit.getNativeAdImageUrl(nativeAd);


                holder.nativeAdTitle.setText(title);
                holder.nativeAdButton.setText(button);
                holder.nativeAdImage.setImageURI(imageUrl);
                holder.nativeAdText.setText(text);

            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.getLayoutParams().height = 0;
            }
        }



    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.onCardClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The class names are compared exactly, so subclasses of TableGroup or NativeAd fall
        // through to CARD_INVISIBLE and get the empty card layout.
        String objName = mDataset.get(position).getClass().getName();

        if(objName.equals(TableGroup.class.getName())) {
            return Config.CARD_TABLE;
        } else if(objName.equals(NativeAd.class.getName())) {
            String layout = (((NativeAd) (mDataset.get(position))).getLayout());
            // Only the layout string "large" selects the large ad card; any other value gives a
            // banner.
            if(layout.equals("large")) return Config.CARD_AD_LARGE;
            else return Config.CARD_AD_BANNER;
        }
        return Config.CARD_INVISIBLE;
    }


    // counts the native ads placed before the given item position
    public int getNumberOfNativeAd(int itemPosition) {

        int nativeAdCounter = 0;

        for(int i = 0; i < itemPosition; i++) {
            if(getItemViewType(i) == Config.CARD_AD_LARGE ||
                    getItemViewType(i) == Config.CARD_AD_BANNER) {
                nativeAdCounter++;
            }
        }
        return nativeAdCounter;
    }


    /**
     * Scans the whole list and returns true only when it holds two or more table entries.
     */
    public boolean hasMultipleTables() {
        int tableCounter = 0;

        for(int i = 0; i < mDataset.size(); i++) {
            if(getItemViewType(i) == Config.CARD_TABLE) {
                tableCounter++;
            }
        }

        if(tableCounter > 1) return true;
        else return false;
    }

    /**
     * The index is zero-based: the first table returns 0 and the second returns 1, regardless of
     * any ads between them.
     */
    public int getNumberOfTable(int itemPosition) {
        int tableCounter = 0;

        for(int i = 0; i < itemPosition; i++) {
            if(getItemViewType(i) == Config.CARD_TABLE) {
                tableCounter++;
            }
        }
        return tableCounter;
    }

    /**
     * Maps a zero-based table index to a letter from A to Z and appends it to the
     * table_header_group string. An index of 26 or more throws inside the try, and the empty
     * string is returned.
     */
    public String getGroupName(int position) {

        String[] groupName = {"A","B","C","D","E","F","G","H","I",
                                "J","K","L","M","N","O","P","Q","R",
                                "S","T","U","V","W","X","Y","Z"};
        String name = "";

        try {
            name =  BaseApplication.getContext().getResources().getString(R.string.table_header_group) + " " + groupName[position];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }


}
