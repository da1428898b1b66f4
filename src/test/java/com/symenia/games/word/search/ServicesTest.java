/*
 * Drives game-services sign-in, achievements, analytics and saved stats through a full play
 * session, then checks the sign-in failure path. The first test seeds the device id, coins,
 * settings and family progress in prefs, finishes the last open Word Search level of the Fruit
 * category with hints, and dismisses the rate-us window. It then reads the static recorders of
 * achievements and analytics events. The second test builds the activity alone and feeds its
 * game-services manager a failed connection, followed by a cancelled result from the sign-in
 * screen.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;

import com.badlogic.gdx.utils.Json;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.achievement.Achievements;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.StatsData;
import com.symenia.games.word.search.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Achievement ids the test compares against the recorded unlocks and steps; it does not
     * interpret their contents.
     */
    private static final String FIRST_WORD_SEARCH_LEVEL = "CgkIz97sgK0UEAIQAA", FIRST_CATEGORY = "CgkIz97sgK0UEAIQEg",
            TEN_HINTS = "CgkIz97sgK0UEAIQHw";

    /**
     * A player signed in on a phone with its own id, who has played five levels and the other two
     * Word Search levels, plays the last one with hints and answers the rate-us window "later".
     */
    @Test
    public void signInAchievementsAnalyticsAndStatsFollowTheLastLevelOfAMode() {
        // These recorders are static, so they are cleared first to keep records left by earlier
        // tests in the same JVM out of the assertions.
        FirebaseAnalytics.events.clear();
        Achievements.unlocked.clear();
        Achievements.steps.clear();
        // The ANDROID_ID set here is the value that every analytics event must carry as user_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        Coins.giveCoins(200);
        SettingsData settings = new SettingsData();
        settings.setLang("en");
        settings.setLang_id(1);
        // The played counter reaches five before the settings are serialised into prefs under
        // settings_data, ahead of Phone.start.
        for (int i = 0; i < 5; i++) settings.setPlayedCounter();
        Json json = new Json();
        Coins.prefs().edit().putString("settings_data", json.toJson(settings)).commit();
        Phone phone = Phone.start(Coins.store());
        // Sign-in must already be connected by the time Phone.start returns.
        assertTrue(phone.game.gameServicesInterface.isConnected());
        // family_progress_en is read back after start, so it must exist by then; marking the first
        // two families completed leaves the Fruit level as the last one of the mode.
        ProgressData progress = json.fromJson(ProgressData.class, phone.game.gamePrefs.getString("family_progress_en"));
        progress.getFamilyProgresses().get(0).setCompleted(true);
        progress.getFamilyProgresses().get(1).setCompleted(true);
        phone.game.gamePrefs.putString("family_progress_en", json.toJson(progress));
        // The game's own prefs object is edited, so it sees the change at once; flush writes it
        // through to storage.
        phone.game.gamePrefs.flush();

        phone.tap("Word Search");
        phone.waitFor("categories", 10, () -> phone.find("Fruit") != null);
        phone.play(1.5);
        // The family button sits above its name label, so the tap lands 80 px above the label's
        // point.
        phone.tap(phone.find("Fruit").x, phone.find("Fruit").y - 80); // its family button, above the name
        phone.waitFor("level", 10, () -> phone.screenName().equals("GameScreen"));
        phone.play(1.5);
        Coins.completeLevel(phone);
        // The stats, hints included, are saved every ten seconds.
        phone.waitFor("stats saved", 12, () -> json.fromJson(StatsData.class, Coins.prefs().getString("stats_data", null)).getOneWordHintCounter() == 5);

        phone.tap("NEXT");
        phone.play(2);
        phone.tap(360, 1094); // the category-completed window's close button
        phone.waitFor("rate us", 5, () -> phone.find("LATER") != null);
        phone.play(1);
        phone.tap("LATER");

        // Each of the five hints adds one step to the incremental achievement.
        assertEquals(Integer.valueOf(5), Achievements.steps.get(TEN_HINTS));
        assertTrue(Achievements.unlocked.containsAll(Arrays.asList(FIRST_WORD_SEARCH_LEVEL, FIRST_CATEGORY)));

        List<String> names = new ArrayList<String>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.events) {
            names.add(event.name);
            assertEquals("phone-1", event.params.getString("user_id"));
        }
        // The order is fixed: five hint events, then level_completed, mode_completed, and
        // rate_us_info last, at index 7.
        assertEquals(Arrays.asList("hint_used", "hint_used", "hint_used", "hint_used", "hint_used", "level_completed", "mode_completed", "rate_us_info"), names);
        // The "later" answer is recorded as popup_response 2 on the rate_us_info event.
        assertEquals(2, FirebaseAnalytics.events.get(7).params.getInt("popup_response"));
    }

    /** Sign-in needs the player's choice of account, and the player closes that screen. */
    @Test
    public void cancellingTheSignInScreenReportsAFailedLogin() {
        // setup drives the activity through its normal start-up lifecycle, so its game-services
        // manager exists before login is called.
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        List<String> events = new ArrayList<String>();
        activity.gameServicesManager.login(new GameServicesLoginInterface() {
            public void connected() { events.add("connected"); }
            public void connectionSuspended() { events.add("suspended"); }
            public void connectionFailed() { events.add("failed"); }
            public void achievementsDataObtained() { events.add("achievements"); }
        });
        // The failure carries a PendingIntent, so the manager has a resolution to launch and takes
        // the sign-in screen path instead of failing at once.
        activity.gameServicesManager.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        activity.onActivityResult(9999, Activity.RESULT_CANCELED, null); // the sign-in screen's request code
        // Cancelling must report exactly one failure, with no connected, suspended or achievements
        // callback.
        assertEquals(List.of("failed"), events);
    }
}
