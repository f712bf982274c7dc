package com.belderex.data;

/**
 * Placeholder for a native ad slot in a list; the layout is "large" or "banner".
 */
public class NativeAd {
    /**
     * Values other than "large" and "banner" are stored unchanged.
     */
    private String layout;

    public NativeAd(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }
}
