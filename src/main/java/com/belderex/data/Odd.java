/*
 * Holds one provider's odds entry: display data (name, icon, colors), a country code and a share
 * weight that OddsGroup uses to pick a provider, two tracking URLs, and home, draw and away values
 * with a URL each. Every URL getter passes its stored template through replaceKeysInUrl, so
 * placeholders are filled at call time with the current language and UTC timestamp, while the
 * setters store raw templates.
 */
package com.belderex.data;

import com.belderex.BaseApplication;
import com.belderex.utils.Utils;

public class Odd {
    private String providerName;
    private String iconUrl;
    private String buttonColor;
    private String fontColor;
    private String buttonLogoColor;
    private String countryCode;
    /**
     * Weight for OddsGroup.getOdd: among entries for the current country, one with share 3 is
     * picked three times as often as one with share 1, and one with share 0 is never picked.
     */
    private int share;
    private String trackingUrlInternal;
    /**
     * Holds the external tracking URL.
     */
    private String trackingUrlExternal;
    /**
     * home, draw and away are returned as stored; only their URLs go through placeholder
     * substitution.
     */
    private double home;
    private String homeUrl;
    private double draw;
    private String drawUrl;
    private double away;
    private String awayUrl;
    private String defaultUrl;

    public Odd(String providerName, String iconUrl, String buttonColor, String fontColor, String buttonLogoColor, String countryCode, int share, String trackingUrlInternal, String trackingUrlExternal, double home, String homeUrl, double draw, String drawUrl, double away, String awayUrl, String defaultUrl) {
        this.providerName = providerName;
        this.iconUrl = iconUrl;
        this.buttonColor = buttonColor;
        this.fontColor = fontColor;
        this.buttonLogoColor = buttonLogoColor;
        this.countryCode = countryCode;
        this.share = share;
        this.trackingUrlInternal = trackingUrlInternal;
        this.trackingUrlExternal = trackingUrlExternal;
        this.home = home;
        this.homeUrl = homeUrl;
        this.draw = draw;
        this.drawUrl = drawUrl;
        this.away = away;
        this.awayUrl = awayUrl;
        this.defaultUrl = defaultUrl;
    }

    public String getDefaultUrl() {
        // Returns the filled-in URL, not the raw template, so passing a getter's result back to a
        // setter would store a URL with its placeholders already replaced.
        return replaceKeysInUrl(defaultUrl);
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getAwayUrl() {
        return replaceKeysInUrl(awayUrl);
    }

    public void setAwayUrl(String awayUrl) {
        this.awayUrl = awayUrl;
    }

    public double getAway() {
        return away;
    }

    public void setAway(double away) {
        this.away = away;
    }

    public String getDrawUrl() {
        return replaceKeysInUrl(drawUrl);
    }

    public void setDrawUrl(String drawUrl) {
        this.drawUrl = drawUrl;
    }

    public double getDraw() {
        return draw;
    }

    public void setDraw(double draw) {
        this.draw = draw;
    }

    public String getHomeUrl() {
        return replaceKeysInUrl(homeUrl);
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public double getHome() {
        return home;
    }

    public void setHome(double home) {
        this.home = home;
    }

    public String getTrackingUrlExternal() {
        return replaceKeysInUrl(trackingUrlExternal);
    }

    public void setTrackingUrlExternal(String trackingUrlExternal) {
        this.trackingUrlExternal = trackingUrlExternal;
    }

    public String getTrackingUrlInternal() {
        return replaceKeysInUrl(trackingUrlInternal);
    }

    public void setTrackingUrlInternal(String trackingUrlInternal) {
        this.trackingUrlInternal = trackingUrlInternal;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getButtonLogoColor() {
        return buttonLogoColor;
    }

    public void setButtonLogoColor(String buttonLogoColor) {
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Replaces every occurrence of #LNG# with Utils.getLanguage() and #TIMESTAMP# with the current
     * UTC timestamp as decimal text; a template without placeholders comes back unchanged, and a
     * null url throws NullPointerException, so any URL field read through a getter must be set.
     */
    public String replaceKeysInUrl(String url){
        // The timestamp is read on each call, so two getters called a moment apart can embed
        // different values.
        return url.replace("#LNG#", Utils.getLanguage()).replace("#TIMESTAMP#", String.valueOf(Utils.getUtcTimestamp(BaseApplication.getContext())));
    }
}
