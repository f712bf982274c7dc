/*
 * Caches the views of one news article card (title, time, source credit, optional category,
 * article image, type icon, card and button) so the binding code can show an article without
 * searching the view tree.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.toralarm.toralarm_women.R;

public class NewsViewHolder extends BaseViewHolder {

    public TextView newsArticleTitle;
    public TextView newsArticleTime;
    public TextView newsArticlePowered;
    public TextView newsArticleCategory;

    public SimpleDraweeView newsArticleImage;
    public SimpleDraweeView newsArticleSrcIcon;
    public SimpleDraweeView newsArticleTypeIcon;

    public CardView cardView;
    public Button newsArticleButton;


    /**
     * Constructor
     */
    public NewsViewHolder(View v){
        super(v);

        newsArticleTitle = v.findViewById(R.id.news_article_title);
        newsArticleTime = v.findViewById(R.id.news_article_time);
        newsArticlePowered = v.findViewById(R.id.news_article_powered);
        // Any exception from this lookup is ignored and leaves newsArticleCategory null rather
        // than failing construction, so the binding code must check it for null before use.
        try{newsArticleCategory = v.findViewById(R.id.news_article_category);} catch (Exception ignored) {}
        newsArticleImage = v.findViewById(R.id.news_article_image);
        newsArticleTypeIcon = v.findViewById(R.id.news_article_type_icon);
        cardView = v.findViewById(R.id.card_view);
        newsArticleButton = v.findViewById(R.id.news_article_button);
    }
}
