/*
 * Plays the first Domestic animals level of Word Search through every kind of drag, then checks
 * the grid's stored words. The first test starts from a partial drag that is refused, finds the
 * hidden bonus word, then each listed word but one. It plants a dictionary word into the letter
 * labels and drags it for a coin, then finds the last word and checks stars, progress, stats,
 * achievements, analytics, the saved-game store and the move to level 2. The helpers plant and
 * cells describe grid cells as row * n + column indices, so a word's cells and a planted word's
 * cells can be compared as integer sets.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.achievement.Achievements;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WordSearchLevelTest {
    @Test
    public void dragsAlongListedWordsFindThemAndTheLastOneCompletesTheLevel() {
        Phone phone = Levels.start();
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Domestic animals");
        GameScreen level = Levels.level(phone);
        Skin skin = phone.game.assetManager.get("atlas/game_screen.json", Skin.class);
        // countPlays returns one-element arrays that count plays of the named sound, read later as
        // detected[0] and refused[0].
        int[] detected = Levels.countPlays(phone, "detectedSound"), refused = Levels.countPlays(phone, "notDetectedSound");
        List<String> words = new ArrayList<>(Levels.words(phone));
        @SuppressWarnings("unchecked") List<String> hints = new ArrayList<>((List<String>) Levels.get(level, "wordHint"));
        // The last word in the list is the hidden bonus, so with 8 words there are 7 listed ones,
        // the bonus sits at index 7, and the progress label counts to 7.
        int listed = words.size() - 1, bonus = listed, coins = Levels.user(phone).getDiamonds();

        // A drag along only part of a word is refused: nothing found, the refusal sound, no line left.
        Levels.find(phone, 0, words.get(0).length() - 1);
        // The word list is unchanged, so no entry gained the found suffix "_".
        assertEquals(words, Levels.words(phone));
        assertEquals(0, Levels.found(phone));
        assertEquals(1, refused[0]);
        assertEquals(0, ((Array<?>) Levels.get(level, "lines")).size);

        // The hidden bonus word (last in the list) is found but does not count towards the level.
        Levels.find(phone, bonus);
        // The bonus flag is set although the found count stays at 0.
        assertTrue((Boolean) Levels.get(level, "bonusFound"));
        assertEquals(0, Levels.found(phone));
        assertEquals(1, detected[0]);

        // The last listed word is held back so the dictionary word can be tried before the level
        // completes; each found word gains "_" and one detection sound, making i + 2 counting the
        // bonus.
        for (int i = 0; i < listed - 1; i++) {
            Levels.find(phone, i);
            assertEquals(words.get(i) + "_", Levels.words(phone).get(i));
            assertEquals(i + 1, Levels.found(phone));
            assertEquals(i + 2, detected[0]);
            String hint = hints.get(i);
            // The hint label's style switches to the skin's hints_disabled within 3 s of the word
            // being found.
            phone.waitFor(hint + " struck out", 3, () -> phone.find(hint) != null
                    && ((Label) phone.find(hint).actor).getStyle() == skin.get("hints_disabled", Label.LabelStyle.class));
            // The progress label reads found/listed, for example 3/7 after the third word.
            assertTrue(phone.find((i + 1) + "/" + listed) != null);
        }

        // A dictionary word that is not in the list earns a coin.
        int[] ends = plant(phone, "LION", listed - 1);
        // The drag runs from the planted word's first cell (r, c) to its last (r2, c2).
        Levels.drag(phone, ends[0], ends[1], ends[2], ends[3]);
        Levels.ready(phone);
        // The dictionary word adds one coin and one dictionary entry to the first family, and
        // leaves the found count where it was.
        assertEquals(coins + 1, Levels.user(phone).getDiamonds());
        assertEquals(1, Levels.progress(phone).getFamilyProgresses().get(0).getDictionary());
        assertEquals(listed - 1, Levels.found(phone));

        // Finding the last listed word brings the count to listed, which completes the level.
        Levels.find(phone, listed - 1);
        assertEquals(listed, Levels.found(phone));
        Levels.shows(phone, "windowCompleted", "LEVEL COMPLETED");
        assertNull("with the bonus found only the way on is offered", phone.find("FIND THE BONUS WORD"));
        FamilyProgress family = Levels.progress(phone).getFamilyProgresses().get(0);
        assertTrue(family.isCompleted());
        assertTrue(family.isBonusFound());
        // With the bonus found, the stars are the level's award plus the bonus award.
        assertEquals(phone.game.STARS_BY_LEVEL + phone.game.STARS_BY_BONUS, Levels.user(phone).getStars());
        assertEquals(1, Levels.user(phone).getUserProgress().get(1).getMainProgress());
        assertEquals(1, (int) phone.game.statsData.getCompletedLevels().get(1));
        assertTrue(Achievements.unlocked.contains("CgkIz97sgK0UEAIQAA"));
        // The incremental achievement gains exactly one step from this level.
        assertEquals(1, (int) Achievements.steps.get("CgkIz97sgK0UEAIQDQ"));
        assertEquals(1, Levels.events("level_completed").size());
        assertEquals("1", String.valueOf(Levels.events("level_completed").get(0).get("level")));
        // The saved-games string must not contain an "id:1," entry for this level.
        assertFalse("a finished level with its bonus is not kept to resume",
                phone.game.prefs.getString(phone.game.KEY_SAVED_GAMES).contains("id:1,"));

        // The completed-level window leads to the next level of the category.
        phone.tap("NEXT");
        // The wait is for a different GameScreen instance, not the finished one.
        phone.waitFor("the next level", 10, () -> phone.game.getScreen() != level && phone.game.getScreen() instanceof GameScreen);
        assertEquals(2, (int) (Integer) Levels.get(Levels.level(phone), "familyID"));
    }

    @Test
    public void theGridStoresEachWordWhereItIsWrittenAndCrossingsKeepTheLettersThere() throws Exception {
        // Only the level's grid is checked here; no word is found.
        Phone phone = Levels.start();
        Levels.mode(phone, "Word Search");
        Levels.open(phone, "Domestic animals");
        Grids.storedWordsReadFromTheirStart(Levels.level(phone), 200);
        Grids.crossingsGoEveryWayAndKeepTheLettersThere(Levels.level(phone));
    }

    /** Writes a word into the grid (straight lines first) on a line clear of the given grid word, with its two ends not on one grid word; returns the ends. */
    private static int[] plant(Phone phone, String word, int keepClear) {
        // The grid is treated as square: both rows and columns are bounded by grid.length.
        Label[][] grid = Levels.grid(phone);
        int n = grid.length, last = word.length() - 1;
        // Directions are tried in this fixed order, then rows and columns from 0, and the first
        // placement that fits wins.
        for (int dir : new int[]{3, 1, 2, 0, 7, 4, 5, 6})
            for (int r = 0; r < n; r++)
                for (int c = 0; c < n; c++) {
                    int[] d = Levels.STEP[dir];
                    // The end cell is last steps from the start; for LION (last 3) with step (0,
                    // 1) from (2, 5) it is (2, 8), and a start whose end falls off the grid is
                    // skipped.
                    int r2 = r + d[0] * last, c2 = c + d[1] * last;
                    if (r2 < 0 || r2 >= n || c2 < 0 || c2 >= n) continue;
                    boolean clear = true;
                    // No cell of the new word may be a cell of the keepClear word; with n = 10,
                    // cell (2, 5) is index 25.
                    for (int k = 0; k <= last; k++) clear &= !cells(phone, keepClear).contains((r + d[0] * k) * n + c + d[1] * k);
                    for (int w = 0; w < Levels.words(phone).size(); w++)
                        clear &= !(cells(phone, w).contains(r * n + c) && cells(phone, w).contains(r2 * n + c2));
                    if (!clear) continue;
                    // Only the labels' text is overwritten; the stored word positions stay as they
                    // were.
                    for (int k = 0; k <= last; k++) grid[r + d[0] * k][c + d[1] * k].setText(String.valueOf(word.charAt(k)));
                    return new int[]{r, c, r2, c2};
                }
        // Reached only when no direction and start cell pass every check.
        throw new AssertionError("no room for " + word);
    }

    private static Set<Integer> cells(Phone phone, int word) {
        // The word's cells run from (x, y) for getSize steps along its direction, each stored as
        // row * n + column.
        GridPosition p = Levels.position(phone, word);
        int n = Levels.grid(phone).length;
        Set<Integer> cells = new HashSet<>();
        for (int k = 0; k < p.getSize(); k++)
            cells.add((p.getX() + Levels.STEP[p.getDirection()][0] * k) * n + p.getY() + Levels.STEP[p.getDirection()][1] * k);
        return cells;
    }
}
