/*
 * Plays Word Search and Images levels through the Levels helpers to check the pause window and
 * saved games. The first test works each pause button and checks that a restart drops the saved
 * game and that the old level frees its effect textures. The second leaves a level half done,
 * reopens it, and compares the restored words, positions, counter and styles with what was left.
 * The third checks that a bonus word found just before leaving is stored.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.screen.CategoryScreen;
import com.symenia.games.word.search.screen.GameScreen;
import com.symenia.games.word.search.screen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PauseAndSavedGameTest {
    @Test
    public void pauseContinuesRestartsGoesHomeAndBackToTheCategories() {
        Phone phone = Levels.start();
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Domestic animals");
        GameScreen level = Levels.level(phone);
        // Finding one word gives the level progress for the pause buttons to keep or drop.
        Levels.find(phone, 0);

        // The back key pauses; continue closes the window and the level goes on.
        phone.back();
        pause(phone, 0);
        // The window leaves with an animation, so its removal from the stage is polled.
        phone.waitFor("the pause window to close", 3, () -> ((Actor) Levels.get(level, "windowPause")).getStage() == null);
        // Continue keeps the same level instance.
        assertSame(level, phone.game.getScreen());

        // The pause button; restart begins the level again, its saved progress dropped.
        Phone.Shown pauseButton = Levels.buttons(phone, (Actor) Levels.get(level, "tableHud")).get(0);
        phone.tap(pauseButton.x, pauseButton.y);
        pause(phone, 2);
        // The restarted level is a new GameScreen, so the wait is for a different instance.
        phone.waitFor("the level again", 10, () -> phone.game.getScreen() instanceof GameScreen && phone.game.getScreen() != level);
        // Family 1 is Domestic animals, and restoreGame being false shows that the restart ignored
        // saved progress.
        assertEquals(1, (int) (Integer) Levels.get(Levels.level(phone), "familyID"));
        assertFalse((Boolean) Levels.get(Levels.level(phone), "restoreGame"));
        // The saved-games record no longer holds an entry for family 1.
        assertFalse(phone.game.prefs.getString(phone.game.KEY_SAVED_GAMES).contains("id:1,"));
        // The level left behind has let go of the textures its particle effects loaded.
        for (String effect : new String[]{"completedEffect", "levelUpEffect", "bonusEffect"})
            assertEquals(effect, 0, ((ParticleEffect) Levels.get(level, effect)).getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());

        // Home leads to the menu, back to the mode's categories.
        Levels.ready(phone);
        phone.back();
        pause(phone, 3);
        phone.waitFor("the menu", 10, () -> phone.game.getScreen() instanceof MainScreen);
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Domestic animals");
        phone.back();
        pause(phone, 1);
        // Back on the pause window returns to the categories, while home goes to the main menu.
        phone.waitFor("the categories", 10, () -> phone.game.getScreen() instanceof CategoryScreen);
    }

    @Test
    public void aLevelLeftHalfDoneIsRestoredWhenOpenedAgain() {
        Phone phone = Levels.start();
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Domestic animals");
        // The list is copied because the level marks found words in its own list with a trailing
        // underscore.
        List<String> words = new ArrayList<>(Levels.words(phone));
        // The bonus word is the last one in wordList, so its index also equals the number of
        // regular words, e.g. six words give index 5 and a 2/5 counter.
        int bonus = words.size() - 1;
        Levels.find(phone, 0);
        Levels.find(phone, 1);
        Levels.find(phone, bonus);
        // The positions are kept as JSON to compare with the restored level.
        String positions = new Json().toJson(Levels.get(Levels.level(phone), "positionList"));
        phone.back();
        pause(phone, 1);
        phone.waitFor("the categories", 10, () -> phone.game.getScreen() instanceof CategoryScreen
                && !phone.game.stage.getRoot().hasActions());
        // The family then shows two buttons: its icon and a progress ring.
        assertEquals("a progress ring over the family", 2, Levels.family(phone, "Domestic animals").size());

        Levels.open(phone, "Domestic animals");
        GameScreen level = Levels.level(phone);
        assertTrue((Boolean) Levels.get(level, "restoreGame"));
        assertEquals(positions, new Json().toJson(Levels.get(level, "positionList")));
        // Restored words are marked over time, so the count is polled. The bonus word is not
        // counted in it.
        phone.waitFor("the found words", 3, () -> Levels.found(phone) == 2);
        assertTrue((Boolean) Levels.get(level, "bonusFound"));
        assertTrue(Levels.words(phone).get(0).endsWith("_") && Levels.words(phone).get(1).endsWith("_") && !Levels.words(phone).get(2).endsWith("_"));
        assertTrue(phone.find("2/" + bonus) != null);
        Skin skin = phone.game.assetManager.get("atlas/game_screen.json", Skin.class);
        // A found word's label in the list takes the hints_disabled style. capital turns e.g. CAT
        // into Cat to match the label text.
        assertSame(skin.get("hints_disabled", Label.LabelStyle.class), ((Label) phone.find(capital(words.get(0))).actor).getStyle());
        // The grid holds the words where they were.
        for (GridPosition p : ((WordPositionList) Levels.get(level, "positionList")).getWords()) {
            StringBuilder spelt = new StringBuilder();
            for (int k = 0; k < p.getSize(); k++)
                spelt.append(Levels.grid(phone)[p.getX() + Levels.STEP[p.getDirection()][0] * k][p.getY() + Levels.STEP[p.getDirection()][1] * k].getText());
            assertTrue(spelt + " in " + words, words.contains(spelt.toString()));
        }

        // The rest of the words complete it.
        Levels.ready(phone);
        // findAll skips the bonus, which is already found, and every word already marked as found.
        Levels.findAll(phone);
        Levels.shows(phone, "windowCompleted", "NEXT");
        // Completing a level with its bonus found earns the level's stars plus the bonus stars.
        assertEquals(phone.game.STARS_BY_LEVEL + phone.game.STARS_BY_BONUS, Levels.user(phone).getStars());
        assertFalse(phone.game.prefs.getString(phone.game.KEY_SAVED_GAMES).contains("id:1,"));
    }

    @Test
    public void anImagesBonusWordFoundJustBeforeLeavingIsKept() {
        Phone phone = Levels.start();
        Levels.mode(phone, "Images");
        Levels.open(phone, "Birds");
        Levels.find(phone, Levels.words(phone).size() - 1);
        phone.back();
        pause(phone, 1);
        phone.waitFor("the categories", 10, () -> phone.game.getScreen() instanceof CategoryScreen
                && !phone.game.stage.getRoot().hasActions());
        // Index 2 of the family progress is expected to be Birds, and its bonus is saved on
        // leaving.
        assertTrue(Levels.progress(phone).getFamilyProgresses().get(2).isBonusFound());
        Levels.open(phone, "Birds");
        assertTrue((Boolean) Levels.get(Levels.level(phone), "restoreGame"));
        // Reopening restores the level with the bonus still counted as found.
        assertTrue((Boolean) Levels.get(Levels.level(phone), "bonusFound"));
    }

    /** Waits for the pause window and taps one of its buttons: 0 continue, 1 back, 2 restart, 3 home. */
    private static void pause(Phone phone, int button) {
        // Waits until the window is on a stage, still and showing CONTINUE, so the tap lands on a
        // settled button.
        Actor window = Levels.shows(phone, "windowPause", "CONTINUE");
        Phone.Shown b = Levels.buttons(phone, window).get(button);
        phone.tap(b.x, b.y);
    }

    /**
     * Keeps the first letter as it is and lowers the rest, e.g. CAT becomes Cat.
     */
    private static String capital(String word) {
        return word.charAt(0) + word.substring(1).toLowerCase();
    }
}
