/*
 * Describes one product being bought: an id, a title and three price fields, all Strings.
 */
package com.common.lib.bawishentity;

/**
 * A Google Play product the player is buying.
 */
public class BawishProductData {
    /**
     * Null until set; nothing here checks it against any catalogue.
     */
    private String id;
    private String title;
    private String price;
    /**
     * price and price_amount are separate Strings, so price_amount must be parsed before any
     * arithmetic and read together with price_currency_code for its currency.
     */
    private String price_amount;
    private String price_currency_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_amount() {
        return price_amount;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
