/*
 * Plays a Hidden Letters level and an Images level through to the next level. Words are read from
 * the level's private lists, and each word's entry is found in one of the two hint groups. Before
 * finding the words, the tests check how each listed word is shown. After finding them, they check
 * that each entry is struck out or faded, and then check the saved progress, stars, achievements
 * and analytics events. The Hidden Letters test also returns to the grid for the bonus word.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.google.android.gms.games.achievement.Achievements;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiddenLettersAndImagesTest {
    @Test
    public void aHiddenLettersLevelShowsItsWordsWithLettersHiddenAndItsBonusCanBeFoundAfterwards() {
        Phone phone = Levels.start();
        Levels.mode(phone, "Hidden Letters");
        Levels.open(phone, "Furniture");
        GameScreen level = Levels.level(phone);
        List<String> words = new ArrayList<>(Levels.words(phone));
        @SuppressWarnings("unchecked") List<String> hints = new ArrayList<>((List<String>) Levels.get(level, "wordHint"));
        // The last word in the list is the bonus, which has no entry among the listed hints.
        int listed = words.size() - 1;

        for (int i = 0; i < listed; i++) {
            // The shown hint must have the word hint's length, at least one "_", and every other
            // character equal to the hint's.
            String shown = String.valueOf(((Label) hint(level, words.get(i)).getActor()).getText()), hint = hints.get(i);
            assertTrue(shown + " hides letters of " + hint, shown.length() == hint.length() && shown.contains("_"));
            for (int k = 0; k < hint.length(); k++) assertTrue(shown.charAt(k) == '_' || shown.charAt(k) == hint.charAt(k));
        }
        Levels.findAll(phone);
        Skin skin = phone.game.assetManager.get("atlas/game_screen.json", Skin.class);
        for (int i = 0; i < listed; i++) {
            // Found words are shown with only the first letter capitalised; for example, "CHAIR"
            // becomes "Chair".
            String word = words.get(i).charAt(0) + words.get(i).substring(1).toLowerCase();
            phone.waitFor(word + " shown struck out", 3, () -> phone.find(word) != null
                    && ((Label) phone.find(word).actor).getStyle() == skin.get("hints_disabled", Label.LabelStyle.class));
        }
        Levels.shows(phone, "windowCompleted", "FIND THE BONUS WORD");
        // Index 7 holds this family's progress: done, but with the bonus not yet found.
        FamilyProgress family = Levels.progress(phone).getFamilyProgresses().get(7);
        assertTrue(family.isCompleted());
        assertFalse(family.isBonusFound());
        // The level pays `STARS_BY_LEVEL`; the bonus later adds `STARS_BY_BONUS` but leaves the
        // hidden progress at 1, so it does not count as another level.
        assertEquals(phone.game.STARS_BY_LEVEL, Levels.user(phone).getStars());
        assertEquals(1, Levels.user(phone).getUserProgress().get(1).getHiddenProgress());
        assertTrue(Achievements.unlocked.contains("CgkIz97sgK0UEAIQCQ"));
        assertEquals("2", String.valueOf(Levels.events("level_completed").get(0).get("game_mode")));

        // Back to the grid for the bonus word: it pays only the bonus's stars, and the way on is the next level.
        phone.tap("FIND THE BONUS WORD");
        Levels.ready(phone);
        // Index `listed` is the bonus word.
        Levels.find(phone, listed);
        Levels.shows(phone, "windowCompleted", "NEXT");
        assertNull(phone.find("FIND THE BONUS WORD"));
        assertTrue(Levels.progress(phone).getFamilyProgresses().get(7).isBonusFound());
        assertEquals(phone.game.STARS_BY_LEVEL + phone.game.STARS_BY_BONUS, Levels.user(phone).getStars());
        assertEquals(1, Levels.user(phone).getUserProgress().get(1).getHiddenProgress());
        phone.tap("NEXT");
        phone.waitFor("the next level", 10, () -> phone.game.getScreen() != level && phone.game.getScreen() instanceof GameScreen);
        // The level that opens next has `familyID` 9.
        assertEquals(9, (int) (Integer) Levels.get(Levels.level(phone), "familyID"));
    }

    @Test
    public void anImagesLevelShowsItsWordsAsPictures() {
        Phone phone = Levels.start();
        Levels.mode(phone, "Images");
        Levels.open(phone, "Birds");
        GameScreen level = Levels.level(phone);
        List<String> words = new ArrayList<>(Levels.words(phone));
        int listed = words.size() - 1;
        List<Image> pictures = new ArrayList<>();
        for (int i = 0; i < listed; i++) {
            // Each entry holds an Image, and the word's text must not appear anywhere on screen.
            pictures.add((Image) hint(level, words.get(i)).getActor());
            assertNull("the word itself is not shown", phone.find(words.get(i).charAt(0) + words.get(i).substring(1).toLowerCase()));
        }
        Levels.findAll(phone);
        for (int i = 0; i < listed; i++) {
            Image picture = pictures.get(i);
            // A found word's picture fades to alpha 0.25 and stays on the stage.
            phone.waitFor("picture faded", 3, () -> picture.getColor().a == .25f && picture.getStage() != null);
        }
        Levels.shows(phone, "windowCompleted", "NEXT");
        assertTrue(Levels.progress(phone).getFamilyProgresses().get(2).isCompleted());
        assertEquals(1, Levels.user(phone).getUserProgress().get(1).getImagesProgress());
        assertTrue(Achievements.unlocked.contains("CgkIz97sgK0UEAIQBQ"));
        // The stepped achievement advances by one per listed word.
        assertEquals(listed, (int) Achievements.steps.get("CgkIz97sgK0UEAIQKA"));
        assertEquals("3", String.valueOf(Levels.events("level_completed").get(0).get("game_mode")));
        phone.tap("NEXT");
        phone.waitFor("the next level", 10, () -> phone.game.getScreen() != level && phone.game.getScreen() instanceof GameScreen);
        assertEquals(4, (int) (Integer) Levels.get(Levels.level(phone), "familyID"));
    }

    /** The word's entry in the level's list of words to find. */
    private static Container<?> hint(GameScreen level, String word) {
        // Entries are split over two horizontal groups and named after their word; a word in
        // neither group fails with the word as the message.
        Actor c = ((HorizontalGroup) Levels.get(level, "hintGroup1")).findActor(word);
        if (c == null) c = ((HorizontalGroup) Levels.get(level, "hintGroup2")).findActor(word);
        assertNotNull(word, c);
        return (Container<?>) c;
    }
}
