/*
 * Holds one product's store details as parsed by GooglePlayIAPManager.querySkus; the field names
 * match the JSON keys so libGDX Json fills them directly.
 */
package com.symenia.games.iap;

public class ProductGO {
    public String title;
    public String price;
    public String type;
    public String description;
    /**
     * Price in millionths of the currency unit, so 0.99 is 990000.
     */
    public long price_amount_micros;
    public String price_currency_code;
    public String productId;

    /**
     * libGDX Json creates instances through this no-argument constructor before setting the
     * fields.
     */
    public ProductGO(){}

    public ProductGO(String title, String price, String type, String description, long price_amount_micros, String price_currency_code, String productId) {
        this.title = title;
        this.price = price;
        this.type = type;
        this.description = description;
        this.price_amount_micros = price_amount_micros;
        this.price_currency_code = price_currency_code;
        this.productId = productId;
    }
}
