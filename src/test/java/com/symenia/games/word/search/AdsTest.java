/*
 * Checks that ads follow whether the player has paid. `playLevel` seeds a save with or without an
 * earlier purchase, plays the first level and goes on to the next one, checking the banner and
 * MREC views' visibility on the way. Interstitial shows are counted from Robolectric's captured
 * log. The last test drives `InterstitialManager` directly with a recording fake to check what it
 * calls after a show.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.symenia.games.ads.mopub.InterstitialManager;
import com.symenia.games.ads.mopub.callbacks.InterstitialInterface;
import com.symenia.games.ads.mopub.callbacks.InterstitialRequestListener;
import com.symenia.games.word.search.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * An ad counts as shown only when its provider's private `moPubView` exists and is VISIBLE; a
     * provider that never made its view reads as not shown.
     */
    private static boolean shows(Object provider) {
        View view = Coins.field(provider, "moPubView");
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Counts log lines under the "MoPub-I" tag whose message contains "Shown", so the count
     * depends on that exact text being logged.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("MoPub-I").stream().filter(log -> log.msg.contains("Shown")).count();
    }

    /** Plays the first level to its end and goes on to the next after more than three minutes of play. */
    private static void playLevel(boolean paid) {
        Coins.giveCoins(200, paid);
        Phone phone = Phone.start(Coins.store());
        Coins.openLevel(phone);
        assertEquals(!paid, shows(phone.activity.moPubBannerProvider));
        Coins.completeLevel(phone);
        assertEquals(!paid, shows(phone.activity.moPubMrecProvider));
        // Backdates the game's start by 200,000 ms (200 s, over three minutes), so the time played
        // before NEXT is tapped is long enough for the break between levels.
        phone.game.gameStartTime.setTimeInMillis(System.currentTimeMillis() - 200_000);
        phone.tap("NEXT");
        phone.waitFor("next level", 10, () -> phone.find("0/5") != null);
        phone.play(0.5);
        // Once the next level is up, the MREC is hidden for both paying and non-paying players.
        assertFalse(shows(phone.activity.moPubMrecProvider));
    }

    @Test
    public void aPlayerWhoHasNotPaidSeesTheBannerTheMrecAndAnInterstitialBetweenLevels() {
        playLevel(false);
        // Exactly one interstitial, the one between the two levels.
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void aPlayerWhoHasPaidSeesNoAds() {
        playLevel(true);
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void aShownInterstitialIsNotShownAgainButANewOneIsLoaded() {
        Robolectric.buildActivity(AndroidLauncher.class).setup(); // the app, which the manager's retry timer needs
        List<String> calls = new ArrayList<String>();
        InterstitialManager manager = new InterstitialManager(new InterstitialInterface() {
            public void init() { calls.add("init"); }
            public void loadInterstitial() { calls.add("load"); }
            // The fake reports a loaded interstitial at once, so the manager has one ready as soon
            // as `requestInterstitial` returns.
            public void requestInterstitial(InterstitialRequestListener listener) { calls.add("request"); listener.interstitialLoaded(); }
            public void showInterstitial() { calls.add("show"); }
        }, null);
        manager.requestInterstitial();
        manager.showInterstitial();
        manager.showInterstitial();
        // The second `showInterstitial` adds no second "show"; a single "load" for the next
        // interstitial follows the one show.
        assertEquals(List.of("init", "request", "show", "load"), calls);
    }
}
