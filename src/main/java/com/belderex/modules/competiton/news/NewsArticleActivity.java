/*
 * Shows one news article, read from the "articleItem" parcelable extra, in a portrait or landscape
 * layout, then asks DataManager for the full article detail. onCreate must assign
 * loadingCompletionHandler before calling showData, because showData only sends the detail request
 * when that handler is set. When the detail arrives, relatedNews replaces the current article and
 * its text with the detailed one and builds a card for each related article; tapping a card opens
 * another instance of this activity. Links from the article open in an external viewer, and each
 * opening is reported as a screen view and as an analytics event.
 */
package com.belderex.modules.competiton.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.data.Article;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.view_holder.NewsViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.ad.NativeAdData;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class NewsArticleActivity extends AppCompatActivity {
    private static String TAG = "NewsArticle";
    private TextView title;
    private TextView news_article_text;
    private SimpleDraweeView imageView;
    private SimpleDraweeView srcIcon;
    private TextView poweredBy;
    private SimpleDraweeView typeIcon;
    private FloatingActionButton floatingActionButton;
    private TextView time;
    private Button readMore;
    private LinearLayout llRelatedNews;
    private RelativeLayout rlNewsAds;
    public LoadingCompletionHandler loadingCompletionHandler;

    NestedScrollView news_article_container;
    /**
     * Ad per slot, filled by setNativeAd using the same slot numbering as the list adapter.
     */
    private List<NativeAdData> nativeAds = new ArrayList<>();

    /**
     * Current article; relatedNews swaps in the detailed version, so links opened afterwards use
     * the detail's fields.
     */
    Article item;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isLandscape(this)) {
            try {
                // The layout holds SimpleDraweeView views, which fail to inflate unless Fresco is
                // initialised; on any exception Fresco is initialised with the application context
                // and the layout is inflated once more.
                setContentView(R.layout.activity_news_article);
            } catch (Exception e) {
                e.printStackTrace();
                Fresco.initialize(BaseApplication.getContext());
                setContentView(R.layout.activity_news_article);
            }

            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            // A single space rather than an empty title keeps the collapsing toolbar from showing
            // a title of its own.
            collapsingToolbarLayout.setTitle(" ");
            // enable transparent status bar on KitKat and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (getResources().getBoolean(R.bool.isTablet)) {
                AppBarLayout appBarLayout = findViewById(R.id.appbar);
                // On tablets the app bar is fixed at 400 dp tall.
                appBarLayout.getLayoutParams().height = (int) Utils.dpToPx(400);
            }
            if (getResources().getBoolean(R.bool.isTablet)) {
                RelativeLayout containerView = findViewById(R.id.news_article_container_portrait);
                // Tablet portrait content is 80% of the shorter display side, e.g. 1200 px gives a
                // width of 960 px.
                containerView.getLayoutParams().width = (int) (Utils.getDisplaysSmallerMetric(this) * 0.8);
            }
        } else {
            setContentView(R.layout.activity_news_article_landscape);
            RelativeLayout containerView = findViewById(R.id.news_article_container_portrait);
            // Landscape content is 75% of the longer display side, e.g. 1920 px gives 1440 px; on
            // Lollipop and later the translucent status bar is turned off and the bar painted
            // black.
            containerView.getLayoutParams().width = (int) (Utils.getDisplaysLargerMetric(this) * 0.75);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.BLACK);

            }
        }





        // Must be read before showData and the analytics code below, which both dereference item.
        item = getIntent().getParcelableExtra("articleItem");

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        title = findViewById(R.id.news_article_title);
        news_article_text = findViewById(R.id.news_article_text);
        imageView = findViewById(R.id.backdrop);
        typeIcon = findViewById(R.id.news_article_type_icon);
        poweredBy = findViewById(R.id.news_article_powered);
        time = findViewById(R.id.news_article_time);
        readMore = findViewById(R.id.news_article_read_more);
        rlNewsAds = findViewById(R.id.rlNewsAds);
        llRelatedNews = findViewById(R.id.llRelatedNews);

        // Completion hands the fetched list to relatedNews; errors are ignored, leaving the
        // article as first shown.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
                relatedNews(data);

            }

            @Override
            public void onError() {

            }
        };


        trackScreenView();
        // The handler is already assigned here, so showData also sends the detail request.
        showData();

        // The event id carries the article id, e.g. id 42 gives "news_detail_opend_42", sent under
        // the event name "news".
        String analyticsEventName = "news_detail_opend_"+item.news_id;
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");
        FirebaseAnalytics.getInstance(this).logEvent("news",  bundle );
    }


    /**
     * Opens the article's source URI with ACTION_VIEW; any exception from parsing the URI or
     * starting the activity is ignored.
     */
    public void actionProvider(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(item.getSource()));
            startActivity(i);
        } catch (Exception e) {
        }
    }



    public void setNativeAd( NativeAdData nativeAdData, int position){
        try {
            // A slot at or past the end of the list is inserted at that index, and an existing
            // slot is overwritten; exceptions are printed and then dropped.
            if(nativeAds.size()<=position ){
                nativeAds.add(position,nativeAdData);
            }else {
                nativeAds.set(position,nativeAdData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void onClick4Fling(View view) {
    }

    private void openRelatedNews(Article newItem) {
        Intent itentDetail = new Intent(this, NewsArticleActivity.class);
        itentDetail.putExtra("articleItem", newItem);
        // FLAG_ACTIVITY_NO_HISTORY keeps the new instance out of the back stack once the user
        // leaves it.
        itentDetail.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        startActivity(itentDetail);

    }

    private void relatedNews(List<Object> data) {
        // An empty result leaves the article and the related list unchanged.
        if (data.size() > 0) {
            Article newsDetail = (Article) data.get(0);
            int total = llRelatedNews.getChildCount();
            // Removes children from the end down to index 1, so the child at index 0 stays and
            // only earlier related cards are cleared before new ones are added.
            for (int i = total - 1; i > 0; i--) {
                llRelatedNews.removeViewAt(i);
            }
            item = newsDetail;
            // The flag-taking fromHtml exists from Android N; older versions use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                news_article_text.setText(Html.fromHtml(item.getText(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                news_article_text.setText(Html.fromHtml(item.getText()));
            }

            // A null related list hides the section, while an empty list leaves it visible with no
            // cards.
            if (newsDetail.getRelatedNews() != null) {
                llRelatedNews.setVisibility(View.VISIBLE);
                for (int i = 0; i < newsDetail.getRelatedNews().size(); i++) {
                    // This local shadows the field, so each card's listener opens its own related
                    // article rather than the current one.
                    final Article item = newsDetail.getRelatedNews().get(i);

                    // Inflated without a parent; addView below places the card into the list.
                    View v =  LayoutInflater.from(this).inflate(R.layout.card_news_article_related, null);
                    NewsViewHolder vRelatedNews = new NewsViewHolder(v);

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRelatedNews(item);
                        }
                    };

                    vRelatedNews.cardView.setOnClickListener(listener);
                    vRelatedNews.newsArticleButton.setOnClickListener(listener);

                    vRelatedNews.newsArticleTitle.setText(item.getTitle());
                    vRelatedNews.newsArticlePowered.setText(item.getProviderInfo());

                    vRelatedNews.newsArticleTime.setText(Utils.formatNewsDate(item.getTimestamp()));

                    // Related cards are newly inflated rather than recycled, so missing URLs need
                    // no clearing here.
                    if (item.getImageUrl()!= null && !item.getImageUrl().isEmpty()) {
                        vRelatedNews.newsArticleImage.setImageURI(item.getImageUrl());
                    }
                    if (item.getThumbnailUrl()!= null && !item.getThumbnailUrl().isEmpty()) {
                    }
                    if (item.getProviderIcon()!= null && !item.getProviderIcon().isEmpty()) {
                        vRelatedNews.newsArticleTypeIcon.setImageURI(item.getProviderIcon());
                    }
                    llRelatedNews.addView(vRelatedNews.itemView);

                }
            } else {
                llRelatedNews.setVisibility(View.GONE);
            }

        }
    }

    private void showData() {

        // Fills every view from the current item; relatedNews later updates only the body text and
        // related list.
        title.setText(item.getTitle());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            news_article_text.setText(Html.fromHtml(item.getText(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            news_article_text.setText(Html.fromHtml(item.getText()));
        }
        poweredBy.setText(item.getProviderInfo());

        if (item.getImageUrl()!= null && !item.getImageUrl().isEmpty()) {
            imageView.setImageURI(item.getImageUrl());
        }

        // Neither article layout has a source icon view, so srcIcon stays null and the thumbnail
        // is not shown.
        if (srcIcon != null && item.getThumbnailUrl()!= null && !item.getThumbnailUrl().isEmpty()) {
            srcIcon.setImageURI(item.getThumbnailUrl());
        }
        if (item.getProviderIcon()!= null && !item.getProviderIcon().isEmpty()) {
            typeIcon.setImageURI(item.getProviderIcon());
        }


        time.setText(Utils.formatNewsDate(item.getTimestamp()));

        // An empty call-to-action title hides the read-more button; otherwise the title becomes
        // its label and a tap opens the call-to-action link.
        if (item.getCtaTitle().equals("")) {
            readMore.setVisibility(View.GONE);
        } else {
            readMore.setVisibility(View.VISIBLE);
            readMore.setText(item.getCtaTitle());
            readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readFullArticle();
                }
            });

            if (floatingActionButton != null) {
                // The floating button is shown only for articles whose provider matches this exact
                // name, and only when a call-to-action exists.
                if (item.getProvider().equals("News Republic")) {
                    floatingActionButton.setVisibility(View.VISIBLE);
                    floatingActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            readFullArticle();
                        }
                    });
                } else {
                    floatingActionButton.setVisibility(View.GONE);
                }
            }
        }

        if (loadingCompletionHandler != null) {
            // The answer arrives through loadingCompletionHandler and is handled by relatedNews.
            DataManager.getInstance().getNewsDetail(item.news_id, loadingCompletionHandler);
        }

        if (item.isShowDetailAd()) {
        }
        // The ad container is hidden whatever isShowDetailAd returns.
        rlNewsAds.setVisibility(View.GONE);


    }

    public void readFullArticle() {
        try {
            // Opens the call-to-action link with ACTION_VIEW; exceptions are printed and no view
            // is opened.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getCtaLink()));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void trackScreenView() {

        if (getScreenName() != null) {
            try {
                BaseApplication application = (BaseApplication) getApplication();
                Tracker mTracker = application.getDefaultTracker();
                // The screen name gets a "TA4-" prefix, giving "TA4-NewsArticle"; failures such as
                // the application not being a BaseApplication are printed and the hit is not sent.
                String screenName = "TA4-" + getScreenName();
                Log.i(TAG, "Screen-Name: " + screenName);
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getScreenName() {
        // Fixed name used by trackScreenView.
        return "NewsArticle";
    }
}
