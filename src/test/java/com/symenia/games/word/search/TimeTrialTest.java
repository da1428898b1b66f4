package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.screen.MainScreen;
import com.symenia.games.word.search.screen.TimeTrialScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The time trial, opened from the main menu's Time Trial button. */
@RunWith(RobolectricTestRunner.class)
public class TimeTrialTest {
    /** Row and column steps of the eight word directions of GridPosition. */
    private static final int[][] STEP = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}, {-1, 1}, {-1, -1}, {1, -1}, {1, 1}};

    /**
     * Reads a private field declared on the object's own class, not on a superclass. The cast is
     * unchecked, so asking for the wrong type fails in the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The clock is set directly on the screen's time field, so a test need not wait for it to run
     * down.
     */
    private static void setTime(TimeTrialScreen run, float seconds) throws Exception {
        Field f = TimeTrialScreen.class.getDeclaredField("time");
        f.setAccessible(true);
        f.setFloat(run, seconds);
    }

    /** Waits until a run other than the given one shows and takes touches, its letters faded in (a fading letter takes none). */
    private static TimeTrialScreen newRun(Phone phone, TimeTrialScreen old) {
        phone.waitFor("a new time trial", 15, () -> {
            // A retry or restart builds a new screen object, so the old one is refused even while
            // it still shows.
            if (!(phone.game.getScreen() instanceof TimeTrialScreen) || phone.game.getScreen() == old
                    || !(Boolean) field(phone.game.getScreen(), "touchEnabled")) return false;
            for (Label[] row : (Label[][]) field(phone.game.getScreen(), "labelsGrid"))
                for (Label l : row) if (l.getColor().a < 1 || l.hasActions()) return false;
            return true;
        });
        return (TimeTrialScreen) phone.game.getScreen();
    }

    /** Waits until the result window shows the given text and has come to rest. */
    private static void resultWindow(Phone phone, TimeTrialScreen run, String text) {
        Window window = field(run, "timeTrialWin");
        phone.waitFor("the window with " + text, 10, () -> phone.find(text) != null && !window.hasActions());
    }

    private static void mainMenu(Phone phone) {
        phone.waitFor("the main menu", 10, () -> phone.game.getScreen() instanceof MainScreen && phone.find("Time Trial") != null);
    }

    private static void tap(Phone phone, Actor actor) {
        // Maps the actor's centre from local to stage to screen coordinates, whose y axis points
        // down.
        Vector2 c = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        phone.tap(c.x, c.y);
    }

    /** Drags the word placed at positionList[w] from its first letter to its last, as the screen maps touches to cells. */
    private static void findWord(Phone phone, TimeTrialScreen run, int w) {
        GridPosition p = ((WordPositionList) field(run, "positionList")).getWords().get(w);
        Label[][] cells = field(run, "labelsGrid");
        // The grid is indexed [x][y], and the last letter is size - 1 steps from the first. For
        // size 4 in direction 3 (0, 1), the drag runs from (x, y) to (x, y + 3).
        int n = p.getSize() - 1, dx = STEP[p.getDirection()][0], dy = STEP[p.getDirection()][1];
        Label a = cells[p.getX()][p.getY()], b = cells[p.getX() + dx * n][p.getY() + dy * n];
        Vector2 from = phone.game.stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        Vector2 to = phone.game.stage.stageToScreenCoordinates(b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2)));
        phone.drag(from.x, from.y, to.x, to.y);
    }

    /**
     * These are indices into the list that pauseButton builds.
     */
    private static final int CONTINUE = 0, BACK = 1, RESTART = 2, HOME = 3;

    /** The pause window's buttons, in the order laid out: continue, back, restart, home. */
    private static Actor pauseButton(TimeTrialScreen run, int which) {
        List<Actor> buttons = new ArrayList<>();
        for (Actor a : ((Window) field(run, "windowPause")).getChildren()) if (a instanceof Button) buttons.add(a);
        // Exactly four buttons are expected, so another button in the window would shift these
        // indices.
        assertEquals(4, buttons.size());
        return buttons.get(which);
    }

    private static UserData saved(Phone phone) {
        return new Json().fromJson(UserData.class, phone.game.prefs.getString(phone.game.KEY_USER_DATA));
    }

    private static String topBarStars(Phone phone) {
        return ((Label) field(phone.game.topBar, "levelScore")).getText().toString();
    }

    /**
     * Collects label texts depth first, in child order, so the last match is the deepest and
     * latest child.
     */
    private static List<String> texts(Actor actor, List<String> out) {
        if (actor instanceof Label) out.add(((Label) actor).getText().toString());
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) texts(child, out);
        return out;
    }

    @Test
    public void findingTheTenWordsCompletesTheRunAndRetryKeepsTheFasterTime() throws Exception {
        Phone phone = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
        phone.tap("Time Trial");
        TimeTrialScreen run = newRun(phone, null);

        // Ten words: three shown as pictures (named "i" + word), seven as text.
        List<String> words = field(run, "wordList");
        assertEquals(10, words.size());
        int pictures = 0;
        for (Actor a : ((Group) field(run, "hintGroup1")).getChildren())
            if (a.getName() != null && a.getName().startsWith("i") && words.contains(a.getName().substring(1))) pictures++;
        assertEquals(3, pictures);
        // The clock runs down from five minutes.
        phone.play(1);
        // After one second the five-minute clock shows 4:mm.
        assertTrue(((Label) field(run, "foundWords")).getText().toString().matches("4:\\d\\d"));

        findWord(phone, run, 0);
        assertEquals(1, (int) field(run, "completedWords"));
        // A found word is marked in the list by a trailing "_".
        assertTrue(words.get(0).endsWith("_"));
        for (int w = 1; w < 10; w++) findWord(phone, run, w);
        resultWindow(phone, run, "FANTASTIC!");
        assertNotNull(phone.find("LESS THAN A MINUTE"));
        float left = field(run, "time");
        // Finished with over 75 % of the time left: 14 stars, and the first time is the best.
        UserData user = saved(phone);
        assertEquals(14, user.getStars());
        // The time taken is truncated to whole seconds. For example, 290.4 s left gives (int) 10.6
        // = 10.
        int best = (int) (301 - left);
        assertEquals(best, user.getBestTimeTrial());
        phone.play(4);
        assertEquals("14", topBarStars(phone));

        phone.tap("RETRY");
        TimeTrialScreen retry = newRun(phone, run);
        // Over 290 s means the retry starts with a full clock, not what was left from the last
        // run.
        assertTrue((float) field(retry, "time") > 290);
        for (int w = 0; w < 9; w++) findWord(phone, retry, w);
        // A slower run: rather than wait two minutes, the screen's own time field is set to about
        // three minutes left, so the run ends just past two minutes taken (once shown as "1:60").
        setTime(retry, 180.9f);
        findWord(phone, retry, 9);
        resultWindow(phone, retry, "FANTASTIC!");
        left = field(retry, "time");
        String took = null;
        for (String t : texts(field(retry, "timeTrialWin"), new ArrayList<>())) if (t.matches("\\d+:\\d\\d")) took = t;
        assertNotNull(took);
        // The seconds part must be 00 to 59.
        assertTrue(took, took.matches("\\d+:[0-5]\\d"));
        int shown = Integer.parseInt(took.split(":")[0]) * 60 + Integer.parseInt(took.split(":")[1]);
        // The time shown may differ from 301 - left by at most 2 seconds.
        assertTrue(took + " for " + (301 - left) + " s", Math.abs(shown - (301 - left)) <= 2);
        assertNotNull(phone.find(" MINUTES"));
        // The slower time does not replace the best; under 75 % of the time left gives 12 stars.
        user = saved(phone);
        assertEquals(best, user.getBestTimeTrial());
        // 14 stars from the first run plus 12 from this one make 26.
        assertEquals(14 + 12, user.getStars());
        // The top bar shows the new total only after the window's play time.
        phone.play(4);
        assertEquals("26", topBarStars(phone));

        phone.tap("EXIT");
        mainMenu(phone);
        assertEquals("26", topBarStars(phone));
    }

    @Test
    public void theClockRunningOutEndsTheRunAndRetryOrExitLeaveTheWindow() throws Exception {
        Phone phone = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
        phone.tap("Time Trial");
        TimeTrialScreen run = newRun(phone, null);
        // The clock runs five minutes; rather than wait them, the screen's own time is set to 3 s left.
        setTime(run, 3);
        resultWindow(phone, run, "TIME IS OVER");
        assertNotNull(phone.find("OH NO!"));
        // A run that times out saves no stars and no best time.
        assertEquals(0, saved(phone).getStars());
        assertEquals(0, saved(phone).getBestTimeTrial());

        // Retry starts a new run with a full clock (the first run has disposed the clock sound).
        phone.tap("RETRY");
        TimeTrialScreen retry = newRun(phone, run);
        assertTrue((float) field(retry, "time") > 290);
        assertNull(phone.find("TIME IS OVER"));
        setTime(retry, 3);
        resultWindow(phone, retry, "TIME IS OVER");
        phone.tap("EXIT");
        mainMenu(phone);
    }

    @Test
    public void theGridStoresEachWordWhereItIsWrittenAndCrossingsKeepTheLettersThere() throws Exception {
        Phone phone = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
        phone.tap("Time Trial");
        TimeTrialScreen run = newRun(phone, null);
        Grids.storedWordsReadFromTheirStart(run, 200);
        Grids.crossingsGoEveryWayAndKeepTheLettersThere(run);
    }

    @Test
    public void pauseOffersContinueRestartHomeAndBack() {
        Phone phone = Phone.start(new InAppBillingService(RuntimeEnvironment.getApplication()));
        phone.tap("Time Trial");
        TimeTrialScreen run = newRun(phone, null);
        Window pause = field(run, "windowPause");

        // The first cell of the HUD holds the pause button.
        tap(phone, ((Table) field(run, "tableHud")).getCells().get(0).getActor());
        assertNotNull(phone.find("CONTINUE"));
        float left = field(run, "time");
        phone.play(1);
        // While paused the clock does not move at all.
        assertEquals(left, (float) field(run, "time"), 0f);
        tap(phone, pauseButton(run, CONTINUE));
        phone.waitFor("the pause window to close", 5, () -> pause.getStage() == null);
        phone.play(1);
        // After CONTINUE the clock runs again: one second of play takes more than half a second
        // off it.
        assertTrue((float) field(run, "time") < left - 0.5f);

        // The back key opens the pause window.
        phone.back();
        assertNotNull(phone.find("CONTINUE"));
        tap(phone, pauseButton(run, RESTART));
        TimeTrialScreen restarted = newRun(phone, run);
        phone.back();
        tap(phone, pauseButton(restarted, HOME));
        mainMenu(phone);

        phone.tap("Time Trial");
        TimeTrialScreen again = newRun(phone, restarted);
        phone.back();
        // BACK returns to the main menu, as HOME does.
        tap(phone, pauseButton(again, BACK));
        mainMenu(phone);
    }
}
