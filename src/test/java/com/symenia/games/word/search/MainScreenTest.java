/*
 * Drives the main menu on a Robolectric phone: the mode buttons, the daily gift and the sound
 * switch. Each test starts a fresh phone after clearing the static achievement and analytics
 * records, and reads saved state back from the game's preferences as JSON. backToMenu returns from
 * a mode screen and lets the menu settle before the next tap.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.google.android.gms.games.achievement.Achievements;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symenia.games.word.search.dataAdapter.BonusDataList;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.scene2d.BonusGiftTable;
import com.symenia.games.word.search.screen.CategoryScreen;
import com.symenia.games.word.search.screen.MainScreen;
import com.symenia.games.word.search.screen.TimeTrialScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds, used to backdate the gift and statistics dates.
     */
    private static final long DAY = 86400000L;
    private final Json json = new Json();
    private Phone phone;
    private WordSearchGame game;

    @Before
    public void start() {
        // These records are static, so without clearing them one test's unlocks and events would
        // leak into the next.
        Achievements.unlocked.clear();
        FirebaseAnalytics.events.clear();
        phone = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
        game = phone.game;
    }

    private void backToMenu() {
        phone.back();
        phone.waitFor("main menu", 5, () -> game.getScreen() instanceof MainScreen);
        // The extra half unit of play lets the menu finish appearing before the test taps or reads
        // it.
        phone.play(0.5);
    }

    private int coins() {
        // Coins are the user's diamonds in the saved user data.
        return json.fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA)).getDiamonds();
    }

    @Test
    public void eachModeButtonOpensItsScreen() {
        String[][] modes = {{"Word Search", "WORD SEARCH"}, {"Hidden Letters", "HIDDEN LETTERS"}, {"Images", "IMAGES"}};
        for (String[] mode : modes) {
            phone.tap(mode[0]);
            assertTrue(game.getScreen() instanceof CategoryScreen);
            // The tap switches the screen at once, but the title is waited for because it appears
            // later.
            phone.waitFor(mode[1], 5, () -> phone.find(mode[1]) != null);
            backToMenu();
        }
        phone.tap("Time Trial");
        // Time Trial opens its own screen instead of a category screen.
        assertTrue(game.getScreen() instanceof TimeTrialScreen);
    }

    @Test
    public void dailyGiftCreditsOncePerDayAndCountsTheStreak() throws Exception {
        // A new install holds 10 coins, and going to a mode and back on the same day adds none.
        assertEquals(10, coins());
        phone.tap("Word Search");
        backToMenu();
        assertEquals(10, coins());

        // Two days later, with a streak of two days before: the missed day shows a dead box.
        BonusDataList bonus = json.fromJson(BonusDataList.class, game.prefs.getString(game.KEY_BONUS_DATA));
        // The gift is made to look last collected two days ago, and the last play one day ago.
        bonus.getBonusData().first().setDate(System.currentTimeMillis() - 2 * DAY);
        game.prefs.putString(game.KEY_BONUS_DATA, json.toJson(bonus));
        game.prefs.flush();
        game.statsData.setLastDate(System.currentTimeMillis() - DAY);
        // consecutiveDays is private, so it is set by reflection.
        Field streak = game.statsData.getClass().getDeclaredField("consecutiveDays");
        streak.setAccessible(true);
        streak.set(game.statsData, 1);
        phone.tap("Word Search");
        backToMenu();
        // Returning to the menu credits a gift of 30 once.
        assertEquals(10 + 30, coins());
        assertTrue(phone.find("40").y > 0);
        // Only the first of these two achievement IDs is expected to unlock at this streak.
        assertTrue(Achievements.unlocked.contains("CgkIz97sgK0UEAIQHA"));
        assertFalse(Achievements.unlocked.contains("CgkIz97sgK0UEAIQHQ"));
        int[] types = new int[3];
        // Counts the gift boxes on the stage by type: 2 bonus boxes and 5 dead boxes are expected.
        for (Actor actor : game.stage.getActors()) {
            if (actor instanceof BonusGiftTable) types[((BonusGiftTable) actor).getBoxType()]++;
        }
        assertEquals(2, types[BonusGiftTable.BONUS]);
        assertEquals(5, types[BonusGiftTable.DEAD]);
    }

    @Test
    public void soundSwitchIsSaved() {
        phone.tap("Sound");
        assertFalse(json.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA)).isAudio());
        // Each switch sends an analytics event, and the latest one is the sound_status event.
        FirebaseAnalytics.Event event = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertEquals("sound_status", event.name);
        phone.tap("Sound");
        assertTrue(json.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA)).isAudio());
    }
}
