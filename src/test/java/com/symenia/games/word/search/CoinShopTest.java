/*
 * Drives the coin shop against the test billing service from `Coins.store()`. A pack bought before
 * the store marks its SKU as paid adds nothing. A paid one adds its coins, counts a purchase,
 * hides the banner and is consumed. The rewarded-video test taps the video button until its limit
 * of five within the hour.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symenia.games.word.search.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CoinShopTest {
    /**
     * The five packs' prices, in the same order as `Coins.SKUS`; "$2.40" goes with `SKUS[1]`,
     * which adds 120 coins here.
     */
    private static final String[] PRICES = {"$1.00", "$2.40", "$6.40", "$13.00", "$34.00"};

    /** Taps a pack's price and answers as the store's purchase screen does. */
    private static void buy(Phone phone, InAppBillingService store, String price) {
        phone.tap(price);
        // The purchase starts through an IntentSender; its request code is handed back to
        // `onActivityResult` with the fake store's result, as the store's purchase screen would.
        ShadowActivity.IntentSenderRequest request = shadowOf(phone.activity).getLastIntentSenderRequest();
        assertNotNull(request);
        phone.activity.onActivityResult(request.requestCode, store.purchaseResultCode(), store.purchaseResultData());
        phone.play(1);
    }

    @Test
    public void aPaidPackAddsItsCoinsCountsThePurchaseAndHidesTheAdsAnUnpaidOneAddsNothing() {
        InAppBillingService store = Coins.store();
        Phone phone = Phone.start(store);
        Coins.openLevel(phone);
        View banner = Coins.field(phone.activity.moPubBannerProvider, "moPubView");
        assertEquals(View.VISIBLE, banner.getVisibility());
        int coins = Coins.coins();

        // Tapping at (85, 54) on the level screen opens the shop, as the wait for "BUY COINS"
        // confirms.
        phone.tap(85, 54);
        phone.waitFor("coin shop", 5, () -> phone.find("BUY COINS") != null);
        phone.play(0.5);
        // The store's prices, cheapest first, top to bottom.
        for (int i = 0; i < PRICES.length; i++) {
            assertNotNull(phone.find(PRICES[i]));
            if (i > 0) assertTrue(phone.find(PRICES[i]).y > phone.find(PRICES[i - 1]).y);
        }

        // The store has not marked this SKU as paid, so neither the coins nor the purchase counter
        // change.
        buy(phone, store, "$1.00");
        assertEquals(coins, Coins.coins());
        assertEquals(0, Coins.userData().getPurchaseCounter());

        store.setPaid(Coins.SKUS[1]);
        buy(phone, store, "$2.40");
        assertEquals(coins + 120, Coins.coins());
        assertEquals(1, Coins.userData().getPurchaseCounter());
        // After one counted purchase the banner view is GONE.
        assertEquals(View.GONE, banner.getVisibility());
        // Consumed, so it is not restored again at the next start.
        assertTrue(store.getPurchases(3, phone.activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void aRewardedVideoAddsItsCoinsUntilFiveWithinTheHour() {
        // The recorded analytics events are static, so they are cleared first and the count at the
        // end covers only this test.
        FirebaseAnalytics.events.clear();
        Phone phone = Phone.start(Coins.store());
        Coins.openLevel(phone);
        int coins = Coins.coins();
        phone.tap(85, 54);
        phone.waitFor("coin shop", 5, () -> phone.find("BUY COINS") != null);
        phone.play(0.5);
        // The video button: in the "x5" row, in the column of the prices.
        float x = phone.find("$1.00").x, y = phone.find("x5").y;
        // The reward is read from the game, so the i-th video must bring the total to `coins + i *
        // reward`; for example, the third one gives `coins + 3 * reward`.
        int reward = phone.game.COINS_REWARDED_VIDEO;
        for (int i = 1; i <= 5; i++) {
            int expected = coins + i * reward;
            phone.tap(x, y);
            phone.waitFor("video " + i, 5, () -> Coins.coins() == expected);
        }
        // The sixth within the hour: the button is off.
        phone.tap(x, y);
        // A second of play after the sixth tap, then the total must still be that of five videos.
        phone.play(1);
        assertEquals(coins + 5 * reward, Coins.coins());
        assertEquals(5, FirebaseAnalytics.events.stream().filter(event -> event.name.equals("rewarded_video")).count());
    }
}
