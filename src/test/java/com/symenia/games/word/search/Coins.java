package com.symenia.games.word.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.UserProgress;
import com.symenia.games.word.search.device.Phone;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the coin, ad and platform-service tests. */
class Coins {
    /**
     * Same order as CoinShopTest's prices; index 1 is the 120-coin pack.
     */
    static final String[] SKUS = {"symenia.games.word.search.puzzle.50coins", "symenia.games.word.search.puzzle.120coins",
            "symenia.games.word.search.puzzle.connect.320coins", "symenia.games.word.search.puzzle.650coins",
            "symenia.games.word.search.puzzle.connect.1700coins"};

    static InAppBillingService store() {
        return new InAppBillingService(RuntimeEnvironment.getApplication());
    }

    static SharedPreferences prefs() {
        // The preferences file holding the user data under "user_data".
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.wordsearch", Context.MODE_PRIVATE);
    }

    /** Before the start: a player who already has this many coins (the day's gift comes on top). */
    static void giveCoins(int coins) {
        giveCoins(coins, false);
    }

    /**
     * Must run before the Phone starts, so the game reads these values at launch. paidBefore
     * records one purchase, and AdsTest expects that to turn all ads off.
     */
    static void giveCoins(int coins, boolean paidBefore) {
        UserData userData = new UserData();
        if (paidBefore) userData.setPurchaseCounter();
        userData.setLevel(1);
        userData.setDiamonds(coins);
        ArrayList<UserProgress> progress = new ArrayList<UserProgress>();
        for (int i = 0; i < 7; i++) progress.add(new UserProgress());
        userData.setUserProgress(progress);
        // commit rather than apply, so the data is written before the game starts reading.
        prefs().edit().putString("user_data", new Json().toJson(userData)).commit();
    }

    static UserData userData() {
        // Reads back what was last written under "user_data", by the game or by giveCoins.
        return new Json().fromJson(UserData.class, prefs().getString("user_data", null));
    }

    static int coins() {
        return userData().getDiamonds();
    }

    /** From the main menu into the first level of Word Search. */
    static void openLevel(Phone phone) {
        phone.tap("Word Search");
        phone.waitFor("categories", 10, () -> phone.find("Domestic animals") != null);
        phone.play(1.5);
        phone.tap(285, 318);
        phone.waitFor("level", 10, () -> phone.screenName().equals("GameScreen"));
        phone.play(1.5);
    }

    /**
     * Opens the hints window once the last one has gone and the board takes touches again (not
     * while a found word's line is drawn); the hint button is right of the progress.
     */
    static void openHints(Phone phone) {
        Object screen = phone.game.getScreen();
        phone.waitFor("hints closed", 5, () -> phone.find("x40") == null && Coins.<Boolean>field(screen, "touchEnabled"));
        phone.tap(615, 180);
        phone.waitFor("hints", 5, () -> phone.find("x40") != null);
        phone.play(0.8);
    }

    /** The grid letters a "clean letters" hint has blanked. */
    static int clearedLetters(Object screen) {
        int cleared = 0;
        for (Label[] row : Coins.<Label[][]>field(screen, "labelsGrid"))
            for (Label letter : row) if (letter.getText().toString().equals(" ")) cleared++;
        return cleared;
    }

    /** Finds every listed word with the "find a word" hint, until the level-completed window shows. */
    static void completeLevel(Phone phone) {
        List<String> words = field(phone.game.getScreen(), "wordList");
        // The last entry of wordList is not one of the words to find, so it is left out. A found
        // word ends with "_", and the loop relies on the screen marking wordList in place.
        while (words.subList(0, words.size() - 1).stream().anyMatch(word -> !word.endsWith("_"))) {
            openHints(phone);
            // Each pass buys the hint shown as "x20", which finds one word.
            phone.tap("x20");
        }
        phone.waitFor("level completed", 10, () -> phone.find("NEXT") != null);
        phone.play(1);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
