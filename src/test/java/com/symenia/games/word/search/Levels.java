package com.symenia.games.word.search;

import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.google.android.gms.games.achievement.Achievements;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.screen.CategoryScreen;
import com.symenia.games.word.search.screen.GameScreen;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the level tests: reads a level's own fields and plays its grid with a finger. */
final class Levels {
    /** Row and column steps of the grid's eight directions (GridPosition.getDirection). */
    static final int[][] STEP = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}, {-1, 1}, {-1, -1}, {1, -1}, {1, 1}};

    /** Starts the phone with nothing bought and the services' records emptied. */
    static Phone start() {
        // These records are static and outlive a test, so they are emptied before each start.
        Achievements.unlocked.clear();
        Achievements.steps.clear();
        FirebaseAnalytics.events.clear();
        return Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
    }

    /** Writes the family progress of English, as the game keeps it: families listed are completed, "b" after one marks its bonus. */
    static void completed(Phone phone, String... families) {
        // Indexed by family id, with index 0 unused. Families 1–4 are in category 1, 5–7 in
        // category 2, and 8–9 in category 3.
        int[] category = {1, 1, 1, 1, 1, 2, 2, 2, 3, 3};
        StringBuilder json = new StringBuilder("{familyProgresses:[");
        for (int id = 1; id <= 9; id++) {
            String entry = "{ID:" + id + ",category:" + category[id];
            for (String f : families) {
                if (f.equals(String.valueOf(id))) entry += ",completed:true";
                // "3b" writes both completed and bonus for family 3. A plain "3" writes only
                // completed.
                if (f.equals(id + "b")) entry += ",completed:true,bonus:true";
            }
            // The last entry also closes the array and the object. Example:
            // {familyProgresses:[{ID:1,category:1,completed:true},…,{ID:9,category:3}]}.
            json.append(entry).append(id < 9 ? "}," : "}]}");
        }
        phone.game.gamePrefs.putString(phone.game.KEY_FAMILY_PROGRESS + "en", json.toString());
        // Flushed so the game reads the new progress, not a cached copy.
        phone.game.gamePrefs.flush();
    }

    static ProgressData progress(Phone phone) {
        return new Json().fromJson(ProgressData.class, phone.game.gamePrefs.getString(phone.game.KEY_FAMILY_PROGRESS + "en"));
    }

    static UserData user(Phone phone) {
        return new Json().fromJson(UserData.class, phone.game.prefs.getString(phone.game.KEY_USER_DATA));
    }

    /** The analytics events of the given name sent so far, each as its parameters. */
    static List<Bundle> events(String name) {
        List<Bundle> found = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.events) if (e.name.equals(name)) found.add(e.params);
        return found;
    }

    static Object get(Object o, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class. An inherited
            // field ends in an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static GameScreen level(Phone phone) {
        return (GameScreen) phone.game.getScreen();
    }

    @SuppressWarnings("unchecked")
    static List<String> words(Phone phone) {
        return (List<String>) get(level(phone), "wordList");
    }

    static int found(Phone phone) {
        return (Integer) get(level(phone), "completedWords");
    }

    static Label[][] grid(Phone phone) {
        return (Label[][]) get(level(phone), "labelsGrid");
    }

    static GridPosition position(Phone phone, int word) {
        return ((WordPositionList) get(level(phone), "positionList")).getWords().get(word);
    }

    /** Replaces one of the level's sounds with one that counts how often it is played. */
    static int[] countPlays(Phone phone, String sound) {
        // A one-element array lets the handler bump the count while the caller reads plays[0]
        // later.
        int[] plays = {0};
        try {
            // The field must be declared on GameScreen itself.
            Field f = GameScreen.class.getDeclaredField(sound);
            f.setAccessible(true);
            f.set(level(phone), Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class}, (p, m, a) -> {
                if (m.getName().equals("play")) plays[0]++;
                // play returns a long id, so 0L is returned for it. Every other method gets null,
                // so only void or object-returning methods may be called on this sound.
                return m.getReturnType() == long.class ? 0L : null;
            }));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return plays;
    }

    /** Taps a mode on the main menu and waits for its category screen to settle. */
    static void mode(Phone phone, String name) {
        phone.waitFor("the menu", 5, () -> phone.find(name) != null);
        phone.tap(name);
        // Taps are aimed at final positions, so the screen's entry actions must have ended.
        phone.waitFor("the category screen", 10, () -> phone.game.getScreen() instanceof CategoryScreen
                && !phone.game.stage.getRoot().hasActions());
    }

    /** The category screen's buttons for the family with the given title (icon, then progress ring if any). */
    static List<Phone.Shown> family(Phone phone, String title) {
        Phone.Shown label = phone.find(title);
        if (label == null) throw new AssertionError("no family \"" + title + "\"\n" + phone.dump());
        List<Phone.Shown> buttons = new ArrayList<>();
        for (Phone.Shown s : phone.shown())
            if (s.actor instanceof ImageButton && s.actor.getParent() == label.actor.getParent()) buttons.add(s);
        return buttons;
    }

    /** Opens a family from the category screen and waits until its level takes touches. */
    static void open(Phone phone, String title) {
        // The first button is the family icon. A progress ring, if any, comes after it.
        Phone.Shown button = family(phone, title).get(0);
        phone.tap(button.x, button.y);
        phone.waitFor("the level", 10, () -> phone.game.getScreen() instanceof GameScreen);
        ready(phone);
    }

    /**
     * Waits until the level takes touches: a letter still fading in or shaking ignores them, and a
     * window that is open (or still leaving) takes them all.
     */
    static void ready(Phone phone) {
        phone.waitFor("the grid to take touches", 10, () -> {
            // touchEnabled false means the grid drops every touch.
            if (!(phone.game.getScreen() instanceof GameScreen) || !(Boolean) get(level(phone), "touchEnabled")) return false;
            for (Stage stage : new Stage[]{phone.game.stage, phone.game.stage2})
                for (Actor a : stage.getRoot().getChildren()) if (a instanceof Window && ((Window) a).isModal()) return false;
            for (Label[] row : grid(phone))
                for (Label l : row) if (l.getActions().size > 0) return false;
            return true;
        });
    }

    /** The visible buttons inside a window or table of the level, in drawing order. */
    static List<Phone.Shown> buttons(Phone phone, Actor window) {
        List<Phone.Shown> buttons = new ArrayList<>();
        for (Phone.Shown s : phone.shown()) if (s.actor instanceof Button && s.actor.isDescendantOf(window)) buttons.add(s);
        return buttons;
    }

    /** Waits until the named window or table of the level is on a stage, has stopped moving and shows the text. */
    static Actor shows(Phone phone, String window, String text) {
        phone.waitFor(window, 15, () -> {
            Actor w = (Actor) get(level(phone), window);
            // The window field may be null or off stage, and may still be moving. Each case keeps
            // the wait going.
            return w != null && w.getStage() != null && !w.hasActions() && phone.find(text) != null;
        });
        // Read again, since the field may have been replaced while waiting.
        return (Actor) get(level(phone), window);
    }

    /** Screen centre of grid cell [row][column]. */
    static Vector2 cell(Phone phone, int row, int column) {
        Label l = grid(phone)[row][column];
        // The label's centre goes from local to stage to screen coordinates, because phone.drag
        // works on screen coordinates.
        return phone.game.stage.stageToScreenCoordinates(l.localToStageCoordinates(new Vector2(l.getWidth() / 2, l.getHeight() / 2)));
    }

    /** Drags a finger from the centre of one cell to the centre of another. */
    static void drag(Phone phone, int row1, int column1, int row2, int column2) {
        Vector2 a = cell(phone, row1, column1), b = cell(phone, row2, column2);
        phone.drag(a.x, a.y, b.x, b.y);
    }

    /** Drags along the first letters of the grid word at the given index of wordList, then waits until the grid takes touches again. */
    static void find(Phone phone, int word, int letters) {
        GridPosition p = position(phone, word);
        // d[0] steps getX and d[1] steps getY. Example: direction 7 {1,1} from (2,3) over 4
        // letters ends at (5,6).
        int[] d = STEP[p.getDirection()];
        drag(phone, p.getX(), p.getY(), p.getX() + d[0] * (letters - 1), p.getY() + d[1] * (letters - 1));
        // After the last word the completed window takes all touches, so the grid would never
        // become ready again.
        if (found(phone) < (Integer) get(level(phone), "totalWordsSearch")) ready(phone);
    }

    static void find(Phone phone, int word) {
        find(phone, word, position(phone, word).getSize());
    }

    /** Finds every listed word not found yet, the bonus word (the last) left out. */
    static void findAll(Phone phone) {
        // The list is read again on every pass because found words gain a "_". Stopping before
        // size - 1 leaves out the bonus word.
        for (int i = 0; i < words(phone).size() - 1; i++) if (!words(phone).get(i).endsWith("_")) find(phone, i);
    }
}
