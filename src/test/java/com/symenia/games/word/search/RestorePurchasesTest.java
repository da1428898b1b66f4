/*
 * Checks that on a fresh install, coin packs the store already owns are credited once and
 * consumed. The test marks the first and fourth SKU as owned before the phone starts, then waits
 * up to 5 s for the balance.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.symenia.games.word.search.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {
    @Test
    public void ownedPurchasesAreConsumedAndCreditedOnAFreshInstall() {
        InAppBillingService store = Coins.store();
        store.setOwned(Coins.SKUS[0]);
        store.setOwned(Coins.SKUS[3]);
        Phone phone = Phone.start(store);
        // The day's gift of 10 and the two packs, 50 and 650.
        phone.waitFor("restored coins", 5, () -> Coins.coins() == 710);
        // Playing a further half second checks that the balance stays at 710 and is not credited
        // twice.
        phone.play(0.5);
        assertEquals(710, Coins.coins());
        assertNotNull(phone.find("710"));
        // An empty INAPP_PURCHASE_DATA_LIST for in-app items, asked for with API version 3 and no
        // continuation token, shows that both purchases were consumed.
        assertTrue(store.getPurchases(3, phone.activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }
}
