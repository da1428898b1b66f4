/*
 * Result of restoring purchases: the restored product SKUs, or failure.
 */
package com.symenia.games.iap;

import com.badlogic.gdx.utils.Array;

public interface IAPRestoreListener {
    void restoreOk(Array<String> productSKUs);
    void restoreFailed();
}
