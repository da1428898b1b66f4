package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

/** Test helper for the grid builders that GameScreen and TimeTrialScreen share, reached through their own private members. */
final class Grids {
    /**
     * getDeclaredMethod finds only methods declared on the screen's own class, not inherited ones.
     */
    private static Object call(Object screen, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = screen.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(screen, args);
    }

    private static void set(Object screen, String name, Object value) throws Exception {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(screen, value);
    }

    /** Builds the screen's grid again and again: every word stored in positionList reads from its start the way its direction points. */
    @SuppressWarnings("unchecked")
    static void storedWordsReadFromTheirStart(Object screen, int builds) throws Exception {
        for (int b = 0; b < builds; b++) {
            // A build that fails is skipped; only successful builds are checked.
            if (!(Boolean) call(screen, "buildCrossword", new Class<?>[]{int.class}, 0)) continue;
            char[][] grid = (char[][]) Levels.get(screen, "puzzleGrid");
            List<String> words = (List<String>) Levels.get(screen, "wordList");
            List<GridPosition> stored = ((WordPositionList) Levels.get(screen, "positionList")).getWords();
            // One stored position per word, in the order of wordList.
            assertEquals(words.size(), stored.size());
            for (int w = 0; w < words.size(); w++) {
                GridPosition p = stored.get(w);
                StringBuilder read = new StringBuilder();
                for (int k = 0; k < p.getSize(); k++)
                    read.append(grid[p.getX() + Levels.STEP[p.getDirection()][0] * k][p.getY() + Levels.STEP[p.getDirection()][1] * k]);
                assertEquals("word " + w + " stored in direction " + p.getDirection(), words.get(w), read.toString());
            }
        }
    }

    /**
     * Asks crossWord to lay BANANA over grids filled a half to a seventh with its own letters, in each of the eight
     * directions: each direction places it somewhere, and no placement changes a letter already there.
     */
    static void crossingsGoEveryWayAndKeepTheLettersThere(Object screen) throws Exception {
        // Seeds the grid filling separately from the screen's own random.
        Random random = new Random(7);
        // crossWord picks its cells with the screen's own random; seeded, every run tries the same placements.
        set(screen, "randomChar", new Random(7));
        set(screen, "gridLength", 9);
        for (int dir = 0; dir < 8; dir++) {
            int placed = 0;
            for (int t = 0; t < 1200; t++) {
                char[][] grid = new char[9][9], before = new char[9][9];
                for (int r = 0; r < 9; r++)
                    for (int c = 0; c < 9; c++) before[r][c] = grid[r][c] = random.nextInt(2 + t % 6) == 0 ? "BAN".charAt(random.nextInt(3)) : 0;
                set(screen, "puzzleGrid", grid);
                // A refused placement is skipped; each direction needs at least one success in its
                // 1200 tries.
                if (!(Boolean) call(screen, "crossWord", new Class<?>[]{String.class, int.class}, "BANANA", dir)) continue;
                placed++;
                for (int r = 0; r < 9; r++)
                    for (int c = 0; c < 9; c++) assertTrue("direction " + dir + " wrote over a letter", before[r][c] == 0 || before[r][c] == grid[r][c]);
            }
            assertTrue("no crossing in direction " + dir, placed > 0);
        }
    }
}
