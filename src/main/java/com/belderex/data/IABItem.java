package com.belderex.data;

/**
 * A purchasable in-app item as offered by the billing service; the price is the formatted price
 * text.
 */
public class IABItem {
    /**
     * The id that names this item to the billing service.
     */
    private String productId;
    /**
     * Display text already formatted for the user, not a number; do not parse it for arithmetic.
     */
    private String price;
    private String currency;
    private String title;
    private String description;

    public IABItem(String productId, String price, String currency, String title, String description) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.title = title;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
