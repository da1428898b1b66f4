/*
 * Starts a fresh install with an empty billing service and checks the main menu. It checks the
 * Google Play game-services and in-app-purchase managers, that ad interfaces exist, and that the
 * saved coin and star counts appear as on-screen text. Store prices load asynchronously, so the
 * test waits up to 5 s for every "---" entry in priceList to be replaced before comparing the five
 * prices.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.gameservices.GooglePlayGameServicesManager;
import com.symenia.games.iap.GooglePlayIAPManager;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.screen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void cleanInstallStartsOnTheMainMenuWithTheSavedCoinsAndLevel() {
        // A new InAppBillingService owns nothing, so no purchases are restored at start.
        Phone phone = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
        WordSearchGame game = phone.game;

        assertTrue(game.getScreen() instanceof MainScreen);
        assertTrue(game.gameServicesInterface instanceof GooglePlayGameServicesManager);
        assertTrue(game.iapInterface instanceof GooglePlayIAPManager);
        assertNotNull(game.bannerInterface);
        assertNotNull(game.rewardVideoInterface);
        // User data is stored as JSON under KEY_USER_DATA; its diamonds and stars must each be
        // findable as on-screen text.
        UserData userData = new Json().fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA));
        assertNotNull(phone.find(String.valueOf(userData.getDiamonds())));
        assertNotNull(phone.find(String.valueOf(userData.getStars())));
        // The store's five coin packs, cheapest first.
        phone.waitFor("prices", 5, () -> !game.priceList.contains("---"));
        assertEquals(Arrays.asList("$1.00", "$2.40", "$6.40", "$13.00", "$34.00"), game.priceList);
    }
}
