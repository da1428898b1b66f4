package com.symenia.games.iap;

/**
 * Google Play purchase data; the field names are the keys of the store's purchase JSON.
 */
public class PurchaseDataGO {
    public String orderId;
    public String packageName;
    public String productId;
    /**
     * Milliseconds since the epoch, as in the store's purchase JSON.
     */
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String purchaseToken;

    public PurchaseDataGO(){}
}
