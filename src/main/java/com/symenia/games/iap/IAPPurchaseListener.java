/*
 * Result of one purchase: the product id on success, or an error.
 */
package com.symenia.games.iap;

public interface IAPPurchaseListener {
    void purchaseOk(String productId);
    void purchaseError();
}
