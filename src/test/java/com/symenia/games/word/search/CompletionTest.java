/*
 * Covers what follows the last word of a level that ends a category, ends a mode, or comes when
 * the rate window is due. Each test first seeds saved state: completed levels, completion JSON or
 * the played counter. It then finds all words with `Levels.findAll` and follows the chain of
 * windows (level completed, category completed, rate, next category or mode completed) to the next
 * level or the menu. Along the way it checks the saved `CompletedProgress`, stats, achievements
 * and analytics events.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.google.android.gms.games.achievement.Achievements;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataObjects.CompletedProgress;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.screen.GameScreen;
import com.symenia.games.word.search.screen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompletionTest {
    /**
     * The store link the rate window's view intent must carry.
     */
    private static final String STORE = "market://details?id=YOUR_APP_PACKAGE_ID";

    @Test
    public void finishingACategoryShowsItsEffectAndThenTheNextCategory() {
        Phone phone = Levels.start();
        // With "1" marked done, finishing Wild animals completes Animals, which then reads "2/2".
        Levels.completed(phone, "1");
        rateDue(phone);
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Wild animals");
        Levels.findAll(phone);
        Levels.shows(phone, "windowCompleted", "NEXT");
        phone.tap("NEXT");

        Actor window = Levels.shows(phone, "windowCompletedCategory", "CATEGORY COMPLETED");
        assertTrue(phone.find("2/2") != null);
        GameScreen level = Levels.level(phone);
        // The category effect must exist and be attached to `stage2`.
        phone.waitFor("the category effect", 3, () -> Levels.get(level, "categoryCompletedEffect") != null
                && ((Actor) Levels.get(level, "categoryCompletedEffect")).getStage() == phone.game.stage2);
        assertTrue(completed(phone).getCategoryCompleteds().get(0).isMainGameCompleted());
        // The stats count one completed category under key 1.
        assertEquals(1, (int) phone.game.statsData.getCompletedCategories().get(1));
        assertTrue(Achievements.unlocked.contains("CgkIz97sgK0UEAIQEg"));

        // Closing it shows the rate window that was due; "later" opens nothing and leads on.
        Phone.Shown close = Levels.buttons(phone, window).get(0);
        phone.tap(close.x, close.y);
        Levels.shows(phone, "windowRate", "LATER");
        phone.tap("LATER");
        // "LATER" starts no activity and logs `popup_response` "2"; "RATE NOW" in the last test
        // logs "1".
        assertNull(shadowOf(phone.activity).getNextStartedActivity());
        assertEquals("2", String.valueOf(Levels.events("rate_us_info").get(0).get("popup_response")));
        Levels.shows(phone, "windowNextCategory", "FOOD");
        assertTrue(phone.find("NEXT CATEGORY") != null);
        // The next category's first level opens by itself once the window has shown; its
        // `familyID` is 5.
        phone.waitFor("the next category's level", 10, () -> phone.game.getScreen() != level && phone.game.getScreen() instanceof GameScreen);
        assertEquals(5, (int) (Integer) Levels.get(Levels.level(phone), "familyID"));
    }

    @Test
    public void finishingAModeShowsTheModeWindowThenTheMenu() {
        Phone phone = Levels.start();
        Levels.completed(phone, "6", "8");
        // Seeds the saved completion data for "en" with category 2's hidden-letters flag set, so
        // finishing this level leaves no category of the mode undone.
        phone.game.gamePrefs.putString(phone.game.KEY_COMPLETED_DATA + "en", "{categoryProgresses:[{ID:1},{ID:2,hiddenCompleted:true},{ID:3}]}");
        phone.game.gamePrefs.flush();
        Levels.mode(phone, "Hidden Letters");
        Levels.open(phone, "Around the house");
        Levels.findAll(phone);
        Levels.shows(phone, "windowCompleted", "NEXT");
        phone.tap("NEXT");

        Actor window = Levels.shows(phone, "windowCompletedCategory", "CATEGORY COMPLETED");
        assertTrue(completed(phone).isHiddenLettersModeCompleted());
        // `game_mode` "2" is Hidden Letters, the same value its level-completed event carries.
        assertEquals("2", String.valueOf(Levels.events("mode_completed").get(0).get("game_mode")));
        Phone.Shown close = Levels.buttons(phone, window).get(0);
        phone.tap(close.x, close.y);
        Levels.shows(phone, "windowCompletedMode", "HIDDEN LETTERS COMPLETED");
        assertTrue(Achievements.unlocked.contains("CgkIz97sgK0UEAIQGw"));
        assertEquals(1, (int) phone.game.statsData.getCompletedModes().get(1));
        phone.waitFor("the menu", 10, () -> phone.game.getScreen() instanceof MainScreen);
    }

    @Test
    public void theRateWindowOpensTheStore() {
        Phone phone = Levels.start();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "StoreActivity";
        // Registers an activity for the store intent so Robolectric's package manager resolves it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        rateDue(phone);
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Domestic animals");
        GameScreen level = Levels.level(phone);
        Levels.findAll(phone);
        Levels.shows(phone, "windowCompleted", "NEXT");
        phone.tap("NEXT");

        Levels.shows(phone, "windowRate", "RATE NOW");
        phone.tap("RATE NOW");
        phone.play(0.5);
        Intent started = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(STORE, String.valueOf(started.getData()));
        // Rating marks the rate window as shown in the saved settings.
        assertTrue(new Json().fromJson(SettingsData.class, phone.game.prefs.getString(phone.game.KEY_SETTINGS_DATA)).isShownRateWindow());
        assertEquals("1", String.valueOf(Levels.events("rate_us_info").get(0).get("popup_response")));
        phone.waitFor("the next level", 10, () -> phone.game.getScreen() != level && phone.game.getScreen() instanceof GameScreen);
        // After Domestic animals, the level that opens next has `familyID` 2.
        assertEquals(2, (int) (Integer) Levels.get(Levels.level(phone), "familyID"));
    }

    /** Four levels played before: the rate window is due after the next one. */
    private static void rateDue(Phone phone) {
        SettingsData settings = new Json().fromJson(SettingsData.class, phone.game.prefs.getString(phone.game.KEY_SETTINGS_DATA));
        for (int i = 0; i < 4; i++) settings.setPlayedCounter();
        phone.game.prefs.putString(phone.game.KEY_SETTINGS_DATA, new Json().toJson(settings));
        phone.game.prefs.flush();
    }

    private static CompletedProgress completed(Phone phone) {
        // Completion data is saved per language, under the key with the "en" suffix.
        return new Json().fromJson(CompletedProgress.class, phone.game.gamePrefs.getString(phone.game.KEY_COMPLETED_DATA + "en"));
    }
}
