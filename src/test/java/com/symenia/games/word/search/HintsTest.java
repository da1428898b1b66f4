/*
 * Buys each in-level hint from the hints window and checks both the coin charge and the hint's
 * effect on the level, first in a normal level and then in the time trial. Each test seeds the
 * coin balance, reads the screen's private fields through Coins.field, and keeps a running
 * expected balance that every paid tap lowers by its price. The last tap in each test must open
 * the coin shop instead and leave the balance alone.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HintsTest {
    @Test
    public void eachHintInALevelTakesItsCoinsAndDoesItsWork() {
        Coins.giveCoins(100);
        Phone phone = Phone.start(Coins.store());
        Coins.openLevel(phone);
        Object screen = phone.game.getScreen();
        List<String> words = Coins.field(screen, "wordList");
        int coins = Coins.coins();

        Coins.openHints(phone);
        phone.tap("x10");
        phone.play(1);
        // The compound assignment both updates and yields the expected balance: e.g. 100 becomes
        // 90, and 90 is what the next step starts from.
        assertEquals(coins -= 10, Coins.coins());
        Array<Image> lines = Coins.field(screen, "lines");
        assertTrue(lines.first().getName().startsWith("h_"));

        Coins.openHints(phone);
        phone.tap("x30");
        assertEquals(coins -= 30, Coins.coins());
        // The cleared letters appear only after an animation, so this polls with a limit of 5
        // instead of checking at once.
        phone.waitFor("letters cleared", 5, () -> Coins.clearedLetters(screen) > 0);

        Coins.openHints(phone);
        phone.tap("x20");
        assertEquals(coins -= 20, Coins.coins());
        phone.waitFor("word found", 5, () -> phone.find("1/5") != null);

        Coins.openHints(phone);
        phone.tap("x40");
        assertEquals(coins -= 40, Coins.coins());
        // The x40 hint marks the last word of wordList, the bonus word, as found with a trailing
        // underscore.
        assertTrue(words.get(words.size() - 1).endsWith("_"));

        // Too few coins for the next hint: the coin shop opens instead and nothing is taken.
        Coins.openHints(phone);
        // After four hints costing 10 + 30 + 20 + 40 = 100, the balance is expected to be under
        // 20, so this tap should be refused.
        phone.tap("x20");
        phone.play(1);
        assertEquals(coins, Coins.coins());
        assertNotNull(phone.find("BUY COINS"));
    }

    @Test
    public void hintsInTheTimeTrialTakeTheirCoinsAndOpenTheShopWhenTooFewAreLeft() {
        Coins.giveCoins(50);
        Phone phone = Phone.start(Coins.store());
        phone.tap("Time Trial");
        phone.waitFor("time trial", 10, () -> phone.screenName().equals("TimeTrialScreen"));
        phone.play(2);
        Object screen = phone.game.getScreen();
        List<String> words = Coins.field(screen, "wordList");
        int coins = Coins.coins();

        Coins.openHints(phone);
        phone.tap("x10");
        phone.play(1);
        assertEquals(coins -= 10, Coins.coins());
        assertTrue(Coins.<Array<Image>>field(screen, "lines").first().getName().startsWith("h_"));

        Coins.openHints(phone);
        phone.tap("x30");
        assertEquals(coins -= 30, Coins.coins());
        phone.waitFor("letters cleared", 5, () -> Coins.clearedLetters(screen) > 0);

        Coins.openHints(phone);
        phone.tap("x20");
        assertEquals(coins -= 20, Coins.coins());
        int found = 0;
        for (String word : words) if (word.endsWith("_")) found++;
        // Exactly one word carries the found marker, so the x20 hint found a single word.
        assertEquals(1, found);

        Coins.openHints(phone);
        // Even the 10-coin hint is expected to be out of reach after 10 + 30 + 20 have been spent.
        phone.tap("x10");
        phone.play(1);
        assertEquals(coins, Coins.coins());
        assertNotNull(phone.find("BUY COINS"));
    }
}
