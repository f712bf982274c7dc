/*
 * Shows the purchasable in-app items as cards, each with a buy button. setData replaces the list
 * and may append one extra card stating how long ads stay hidden. A tap on a buy button sends the
 * item's product id, under the key "sku", to the OnItemClickListener. The listener must be set
 * before any card is tapped.
 */
package com.belderex.modules.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.OnItemClickListener;
import com.belderex.data.IABItem;
import com.belderex.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class IABAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ITEM = 1;

    public class ViewHolderItem extends RecyclerView.ViewHolder
    {
        public TextView title;
        public TextView description;
        public SimpleDraweeView image;
        public Button buyButton;

        public ViewHolderItem(View v)
        {
            super(v);
            title = v.findViewById(R.id.iab_title);
            description = v.findViewById(R.id.iab_text);
            image = v.findViewById(R.id.iab_image);
            buyButton = v.findViewById(R.id.iab_button_buy);
        }
    }

    /**
     * The adapter owns this list; setData copies the caller's items into it, so later changes to
     * the caller's list are not seen.
     */
    private List<IABItem> mDataset = new ArrayList<>();

    /**
     * Clears and refills the list, then redraws all rows, so each call replaces the previous data.
     */
    public void setData(List<IABItem> myDataset)
    {
        mDataset.clear();
        mDataset.addAll(myDataset);
        // The extra card is added only while the hide-ads time from Utils is still later than the
        // current UTC timestamp from Utils.
        if(Utils.getHideAdsUntil() > Utils.getUtcTimestamp(BaseApplication.getContext()))
        {
            Resources res = BaseApplication.getContext().getResources();
            String adfreeUntil = Utils.getDate(Utils.getHideAdsUntil());
            // Drops the last six characters of the formatted date; for example, a 16-character
            // string keeps its first 10.
            adfreeUntil = adfreeUntil.substring(0, adfreeUntil.length() - 6);
            String title = String.format(res.getString(R.string.iab_adfree_until_title), adfreeUntil);
            String text = String.format(res.getString(R.string.iab_adfree_until_text), adfreeUntil);
            // The product id "bought_indicator" marks this synthetic card; onBindViewHolder checks
            // for it to hide the buy button.
            mDataset.add(new IABItem("bought_indicator", "", "", title, text));

        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderItem onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        if(viewType == TYPE_ITEM)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_iab, parent, false);
            return new ViewHolderItem(v);
        }
        else
        {
            // Reached when getItemViewType returns -1, which happens for any entry whose class is
            // not exactly IABItem.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if(holder instanceof ViewHolderItem)
        {
            final IABItem item = getItem(position);

            if(item != null)
            {
                Resources res = BaseApplication.getContext().getResources();
                ((ViewHolderItem) holder).title.setText(item.getTitle());
                ((ViewHolderItem) holder).description.setText(item.getDescription());

                // The status card has nothing to buy, so its button is removed from the layout
                // entirely.
                if(item.getProductId().equals("bought_indicator"))
                {
                    ((ViewHolderItem) holder).buyButton.setVisibility(View.GONE);
                }
                else
                {

                    ((ViewHolderItem) holder).buyButton.setVisibility(View.VISIBLE);

                    // Button text is part 1, the price, then part 2, joined by single spaces.
                    String btnText = res.getString(R.string.iab_btn_part_1) + " " + item.getPrice() + " " + res.getString(R.string.iab_btn_part_2);
                    ((ViewHolderItem) holder).buyButton.setText(btnText);

                    ((ViewHolderItem) holder).buyButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Bundle arg = new Bundle();
                            arg.putString("sku", item.getProductId());
                            // Passes the view type of the position captured at bind time; the
                            // product id inside the Bundle identifies the purchase.
                            onItemClickListener.onClick(getItemViewType(position), arg);
                        }
                    });
                }

                // The card image is picked by country: "DE" gets the German image, every other
                // country the English one.
                if(Utils.getCountry().equals("DE"))
                {
                    ((ViewHolderItem) holder).image.setImageURI(Config.URL_ADFREE_IMG_DE);
                }
                else
                {
                    ((ViewHolderItem) holder).image.setImageURI(Config.URL_ADFREE_IMG_EN);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Exact class match, so an IABItem subclass would map to -1 and make onCreateViewHolder
        // throw.
        return mDataset.get(position).getClass().equals(IABItem.class) ? TYPE_ITEM : -1;
    }

    private IABItem getItem(int position)
    {
        return mDataset.get(position).getClass().equals(IABItem.class) ? (IABItem) mDataset.get(position) : null;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onClickListener)
    {
        this.onItemClickListener = onClickListener;
    }
}
