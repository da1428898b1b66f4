/*
 * Store-neutral in-app purchase contract. It covers init, querying product details, buying
 * consumable or non-consumable items, restoring, listing owned purchases and consuming one.
 * Results of asynchronous steps come back through the listener interfaces.
 */
package com.symenia.games.iap;

import com.badlogic.gdx.utils.Array;

public interface IAPInterface {
    void init(IAPInitListener initListener);
    void querySkus(final Array<String> productList, final IAPSKUQueryListener skuQueryListener);
    void purchaseConsumable(final String productId, final IAPPurchaseListener purchaseListener);
    void purchaseNonConsumable(final String productId, final IAPPurchaseListener purchaseListener);
    void restorePurchases(final IAPRestoreListener restoreListener);
    Array<PurchaseDataGO> getPurchases();
    boolean consumeProduct(PurchaseDataGO purchaseData);
}
