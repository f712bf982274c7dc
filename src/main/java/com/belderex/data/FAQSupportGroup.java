package com.belderex.data;

/**
 * The support card at the end of the FAQ list: a title and a description.
 */
public class FAQSupportGroup {
    private String title;
    private String description;

    /**
     * Title and description are stored as given; nothing here rejects null or empty text.
     */
    public FAQSupportGroup(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
