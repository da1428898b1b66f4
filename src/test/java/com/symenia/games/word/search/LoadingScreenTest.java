/*
 * Starts the game on a fresh device and checks the default records that the first start writes to
 * its two preference stores. It then edits two of those records and starts again, to show that
 * seeding does not overwrite saved data. Each record is stored as JSON under a key taken from the
 * game, and the test reads them back with one shared libGDX Json instance.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.word.search.dataAdapter.CounterData;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.StatsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.CompletedProgress;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.screen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {
    private final Json json = new Json();

    @Test
    public void firstStartSeedsTheRecordsAndASecondStartKeepsThem() {
        WordSearchGame game = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication())).game;
        assertTrue(game.getScreen() instanceof MainScreen);

        SettingsData settings = json.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));
        assertEquals("en", settings.getLang());
        assertEquals(1, settings.getLang_id());
        assertTrue(settings.isAudio());
        // Seeded user data starts at level 1 with seven progress entries.
        UserData user = json.fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA));
        assertEquals(1, user.getLevel());
        assertEquals(7, user.getUserProgress().size());
        // Family progress is kept per language under a key suffixed with "en". Its nine families
        // carry IDs 1 to 9 in order, and the ninth sits in category 3.
        ProgressData progress = json.fromJson(ProgressData.class, game.gamePrefs.getString(game.KEY_FAMILY_PROGRESS + "en"));
        assertEquals(9, progress.getFamilyProgresses().size);
        for (int i = 0; i < 9; i++) assertEquals(i + 1, progress.getFamilyProgresses().get(i).getFamilyID());
        assertEquals(3, progress.getFamilyProgresses().get(8).getCategoryID());
        // Completed data is also kept per language and starts with three category entries.
        CompletedProgress completed = json.fromJson(CompletedProgress.class, game.gamePrefs.getString(game.KEY_COMPLETED_DATA + "en"));
        assertEquals(3, completed.getCategoryCompleteds().size());
        // Each mode's counter starts at 3, while per-category counters are lower, e.g. 2 images
        // for the first category and 2 hidden for the third.
        CounterData counters = json.fromJson(CounterData.class, game.prefs.getString(game.KEY_COUNTERS_DATA));
        assertEquals(3, counters.getMainGameCounter());
        assertEquals(3, counters.getHiddenLettersCounter());
        assertEquals(3, counters.getImagesCounter());
        assertEquals(2, counters.getCategoryCounters().get(0).getImages());
        assertEquals(2, counters.getCategoryCounters().get(2).getHidden());
        // Only the existence of the training progress is checked, not its contents.
        assertTrue(game.prefs.contains(game.KEY_TRAINING_PROGRESS));
        assertEquals(7, json.fromJson(StatsData.class, game.prefs.getString(game.KEY_STATS_DATA)).getCompletedLevels().size());
        assertTrue(game.statsData != null && game.dictionaryList.contains("LION"));
        // The start also loads the statistics, the dictionary (LION among its words) and the four
        // ad managers.
        assertTrue(game.bannerManager != null && game.interstitialManager != null && game.rewardVideoManager != null && game.mrecAdManager != null);

        // A value is changed in each store so that the second start can show it kept them instead
        // of reseeding.
        user.setDiamonds(77);
        game.prefs.putString(game.KEY_USER_DATA, json.toJson(user));
        progress.getFamilyProgresses().get(0).setCompleted(true);
        game.gamePrefs.putString(game.KEY_FAMILY_PROGRESS + "en", json.toJson(progress));
        // Both stores are flushed before restarting, because the second start reads the persisted
        // values.
        game.prefs.flush();
        game.gamePrefs.flush();

        WordSearchGame again = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication())).game;
        assertTrue(again.getScreen() instanceof MainScreen);
        // The 77 coins, stored as diamonds, and the completed first family both survive the
        // restart.
        assertEquals(77, json.fromJson(UserData.class, again.prefs.getString(again.KEY_USER_DATA)).getDiamonds());
        assertTrue(json.fromJson(ProgressData.class, again.gamePrefs.getString(again.KEY_FAMILY_PROGRESS + "en")).getFamilyProgresses().get(0).isCompleted());
    }
}
