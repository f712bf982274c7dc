/*
 * Immutable data for one recommendation card: title and text, the link opened on tap, image and
 * icon addresses, the button label, and a flag that marks paid placements.
 */
package com.belderex.data;

/**
 * A recommended app or offer; a tap opens the target URL.
 */
public class Recommendation {
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private String iconUrl;
    private String actionText;
    /**
     * Lets the card show paid entries differently from plain suggestions.
     */
    private boolean sponsored;

    public Recommendation(String title, String text, String targetUrl, String imageUrl, String iconUrl, String actionText, boolean sponsored) {
        this.title = title;
        this.text = text;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.actionText = actionText;
        this.sponsored = sponsored;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean isSponsored() {
        return sponsored;
    }
}
