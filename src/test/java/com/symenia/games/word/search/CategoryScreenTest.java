/*
 * Walks the category screen in each of the three modes, from a save in which `Levels.completed`
 * has marked "1b" and "6". It reads the texts inside the scroll pane in order, checks that a
 * locked family leaves the category screen in place, and checks that opening a family starts a
 * `GameScreen` with the expected stage, category and family ids. Going back to the menu uses the
 * top bar's back button once and the device back key once.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.screen.CategoryScreen;
import com.symenia.games.word.search.screen.GameScreen;
import com.symenia.games.word.search.screen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    @Test
    public void eachModeListsItsCategoriesAndFamiliesAndOpensThePlayableOnes() {
        Phone phone = Levels.start();
        Levels.completed(phone, "1b", "6");

        // Categories with this mode's families, completed families out of all, and crowns.
        Levels.mode(phone, "Word Search");
        // Each category lists its name, finished families out of all, crowns, then its families.
        // For example, Animals reads "1/2" with one crown because one of its two families is done.
        assertEquals(Arrays.asList("Animals", "1/2", "1", "Domestic animals", "Wild animals", "Food", "0/1", "0", "Fruit"), listed(phone));
        tapTopBarBack(phone);

        Levels.mode(phone, "Hidden Letters");
        assertEquals(Arrays.asList("Food", "1/1", "0", "Ingredients", "Home", "0/2", "0", "Furniture", "Around the house"), listed(phone));
        // Only the first unfinished family of a category can be opened.
        Phone.Shown locked = Levels.family(phone, "Around the house").get(0);
        phone.tap(locked.x, locked.y);
        // A second of play: the screen is still the category screen afterwards, so the tap opened
        // nothing.
        phone.play(1);
        assertTrue(phone.game.getScreen() instanceof CategoryScreen);
        // The device back key on the category screen leads to the main menu.
        phone.back();
        phone.waitFor("the menu", 5, () -> phone.game.getScreen() instanceof MainScreen);

        Levels.mode(phone, "Images");
        assertEquals(Arrays.asList("Animals", "0/2", "0", "Birds", "Water animals", "Food", "0/1", "0", "Menu"), listed(phone));
        Levels.open(phone, "Birds");
        GameScreen level = Levels.level(phone);
        // Birds starts a level with stage 3, category 1 and family 3.
        assertEquals(Arrays.asList(3, 1, 3), Arrays.asList(Levels.get(level, "stageID"), Levels.get(level, "categoryID"), Levels.get(level, "familyID")));
    }

    /** The texts the category screen lists, in order. */
    private static List<String> listed(Phone phone) {
        List<String> texts = new ArrayList<>();
        // Only texts inside the scroll pane count, so the top bar's title and coins are left out
        // of the list.
        for (Phone.Shown s : phone.shown()) if (s.text != null && s.actor.isDescendantOf(scroll(phone))) texts.add(s.text);
        return texts;
    }

    private static ScrollPane scroll(Phone phone) {
        for (Phone.Shown s : phone.shown()) if (s.actor instanceof ScrollPane) return (ScrollPane) s.actor;
        // With no scroll pane shown, the failure message is the phone's dump of what is on screen.
        throw new AssertionError(phone.dump());
    }

    /**
     * Taps the top bar's back button, which must show in the bar, and waits for the menu, whose
     * coins must show in the bar again (the bar puts its parts back in place when the title changes).
     */
    private static void tapTopBarBack(Phone phone) {
        Vector2 back = inTopBar(phone, phone.game.topBar.backButton);
        phone.tap(back.x, back.y);
        phone.waitFor("the menu", 5, () -> phone.game.getScreen() instanceof MainScreen);
        inTopBar(phone, phone.game.topBar.tablePoints);
    }

    private static Vector2 inTopBar(Phone phone, Actor actor) {
        // Waits until the bar, the actor and then every child of the bar have no running actions,
        // each wait up to 5 seconds, so the position below is read after the bar has settled.
        phone.waitFor("the top bar", 5, () -> !phone.game.topBar.hasActions() && !actor.hasActions());
        for (Actor a : phone.game.topBar.getChildren()) phone.waitFor("the top bar", 5, () -> !a.hasActions());
        // The actor's centre is converted from its own coordinates to the stage's and then to
        // screen coordinates of `stage2`.
        Vector2 c = phone.game.stage2.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Screen y counts down from the top, so `0 < y < topBarHeight` places the actor inside the
        // bar; alpha 1 means it is fully faded in.
        assertTrue(actor + " at " + c, c.y > 0 && c.y < phone.game.topBar.topBarHeight && actor.getColor().a == 1);
        return c;
    }
}
