/*
 * Result of a product details query: a list of products, or an error.
 */
package com.symenia.games.iap;

import com.badlogic.gdx.utils.Array;

public interface IAPSKUQueryListener {
    public void queryError();
    public void queryOk(Array<ProductGO> productDetails);
}
