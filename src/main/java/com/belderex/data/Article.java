/*
 * Holds one news article's content, provider details, layout values and call-to-action fields, and
 * can be written to and rebuilt from an Android Parcel. writeToParcel flattens sixteen fields into
 * one String array, with numbers and the flag turned into text, and the Parcel constructor reads
 * that array back by fixed index, so both must keep the same slot order. A list of related
 * articles can be attached, but it is not part of the parcel, so an Article rebuilt from a Parcel
 * starts with relatedNews null.
 */
package com.belderex.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Article implements Parcelable{
    private int timestamp;
    private String title;
    private String image;
    private String thumbnail;
    private String text;
    private String source;
    private String providerIcon;
    /**
     * Public and set by both constructors; in the parcel it travels in slot 13.
     */
    public int news_id;
    private int newsSize;
    private int newsPrio;
    private String newsCategory;
    private boolean showDetailAd;
    private String ctaLink;
    private String ctaTitle;
    private String providerInfo;
    private String provider;

    /**
     * Set only through setRelatedNews, stored as passed rather than copied, and null until set.
     */
    ArrayList<Article> relatedNews;

    public void setRelatedNews(ArrayList<Article> relatedNews) {
        this.relatedNews = relatedNews;
    }

    public ArrayList<Article> getRelatedNews() {
        return relatedNews;
    }

    /**
     * news_id comes first here but sits in slot 13 of the parcel array, so argument order and slot
     * order differ; keep both in mind when adding a field.
     */
    public Article(int news_id, int timestamp, String title, String provider, String providerInfo, String providerIcon, String image, String thumbnail, String text, String source, boolean showDetailAd, int newsSize, int newsPrio, String newsCategory, String ctaLink, String ctaTitle) {
        this.news_id = news_id;
        this.timestamp = timestamp;
        this.title = title;
        this.provider = provider;
        this.providerInfo = providerInfo;
        this.providerIcon = providerIcon;
        this.image = image;
        this.thumbnail = thumbnail;
        this.text = text;
        this.source = source;
        this.showDetailAd = showDetailAd;
        this.newsSize = newsSize;
        this.newsPrio = newsPrio;
        this.newsCategory = newsCategory;
        this.ctaLink = ctaLink;
        this.ctaTitle = ctaTitle;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public String getThumbnailUrl() {
        return thumbnail;
    }

    public void setThumbnailUrl(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getProviderIcon() {
        return providerIcon;
    }

    public int getNewsSize() {
        return newsSize;
    }

    public void setNewsSize(int newsSize) {
        this.newsSize = newsSize;
    }

    public int getNewsPrio() {
        return newsPrio;
    }

    public void setNewsPrio(int newsPrio) {
        this.newsPrio = newsPrio;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(String newsCategory) {
        this.newsCategory = newsCategory;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    public void setCtaLink(String ctaLink) {
        this.ctaLink = ctaLink;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public void setCtaTitle(String ctaTitle) {
        this.ctaTitle = ctaTitle;
    }

    public Article(android.os.Parcel in) {
        // The array needs exactly as many slots as writeToParcel writes (16); readStringArray
        // fills a caller-supplied array and fails when the lengths differ.
        String[] data = new String[16];
        in.readStringArray(data);
        // Numeric slots were written with String.valueOf, so Integer.parseInt reads them back:
        // timestamp 42 goes out as "42" and returns as 42.
        this.timestamp = Integer.parseInt(data[0]);
        this.title = data[1];
        this.provider = data[2];
        this.providerInfo = data[3];
        this.providerIcon = data[4];
        this.image = data[5];
        this.thumbnail = data[6];
        this.text = data[7];
        this.source = data[8];
        // Boolean.parseBoolean gives true only for the text "true" in any letter case, which is
        // what String.valueOf(true) wrote; anything else, null included, becomes false.
        this.showDetailAd = Boolean.parseBoolean(data[9]);
        this.newsSize = Integer.parseInt(data[10]);
        this.newsPrio = Integer.parseInt(data[11]);
        this.newsCategory = data[12];
        this.news_id = Integer.parseInt(data[13]);
        this.ctaLink = data[14];
        this.ctaTitle = data[15];
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor: timestamp 0, title 1,
        // provider 2, providerInfo 3, providerIcon 4, image 5, thumbnail 6, text 7, source 8,
        // showDetailAd 9, newsSize 10, newsPrio 11, newsCategory 12, news_id 13, ctaLink 14,
        // ctaTitle 15. The flags argument is not used.
        dest.writeStringArray(new String[]{ String.valueOf(this.timestamp), this.title, this.provider, this.providerInfo, this.providerIcon, this.image, this.thumbnail, this.text, this.source, String.valueOf(this.showDetailAd), String.valueOf(this.newsSize), String.valueOf(this.newsPrio), this.newsCategory, String.valueOf(this.news_id), this.ctaLink, this.ctaTitle });
    }

    /**
     * Required by the Parcelable contract: createFromParcel rebuilds one Article through the
     * Parcel constructor, and newArray allocates a typed array of the given size.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(android.os.Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public boolean isShowDetailAd() {
        return showDetailAd;
    }

    public void setShowDetailAd(boolean showDetailAd) {
        this.showDetailAd = showDetailAd;
    }

    public String getProviderInfo() {
        return providerInfo;
    }

    public void setProviderInfo(String providerInfo) {
        this.providerInfo = providerInfo;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
