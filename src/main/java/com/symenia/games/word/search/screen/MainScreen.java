/*
 * Builds the main menu on the shared stage in its constructor. It resets the stage and top bar,
 * claims the day's gift before showing the coin count, lays out a column of buttons, then adds the
 * gift boxes and, when flagged, the consent window on top. Settings and user data are read once
 * into fields; the sound button re-reads settings before writing them back. The daily gift keeps a
 * list of claimed days in prefs, trimmed to the last seven calendar days, and both claiming and
 * drawing compare dates through daysBetween.
 */
package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.ads.mopub.ConsentResult;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.AnalyticsData;
import com.symenia.games.word.search.dataAdapter.BonusDataList;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.BonusData;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.scene2d.BonusGiftTable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Main menu: the four game modes, the sound switch, the achievements and leaderboards screens and
 * the daily gift, one box for each of the last seven days. While the platform does not know whether
 * ads may be personalised, a window asks first.
 */
public class MainScreen extends WordSearchScreen {
    /**
     * Both the span of the gift history and the cap of the streak multiplier: day seven and later
     * pay 70 coins.
     */
    private static final int DAYS_SHOWN = 7;

    private WordSearchGame game;
    private Json jsonParser = new Json();
    private SettingsData settingsData;
    private UserData userData;
    private Sound clickSound;

    public MainScreen(WordSearchGame game) {
        this.game = game;
        game.stage.clear();
        // The previous screen may leave the shared stage faded out or moved.
        game.stage.getRoot().clearActions();
        game.stage.getRoot().setPosition(0, 0);
        game.stage.addAction(Actions.alpha(1f));

        Skin atlas = game.assetManager.get("atlas/mainscreen.json", Skin.class);
        clickSound = game.assetManager.get("sfx/click" + game.AUDIO_FORMAT);
        settingsData = jsonParser.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));
        // Kept in a field because claimDailyGift credits the coins to it and saves it.
        userData = jsonParser.fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA));
        I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("texts/text"), new Locale(settingsData.getLang()));

        // The top bar's listeners belong to the screen that added them.
        game.topBar.backButton.clearListeners();
        game.topBar.upButton.clearListeners();
        game.topBar.tablePoints.clearListeners();
        game.topBar.diamond.clearListeners();
        game.topBar.setStatusBar();
        // Lays the bar out again: the navigation mode leaves the coins and level moved up.
        game.topBar.invalidate();
        game.topBar.setTitle(bundle.get("title.main").toUpperCase());

        // Claimed before the top bar shows the diamonds, so the count already includes today's
        // coins.
        int coins = claimDailyGift();
        game.topBar.setDiamonds(userData.getDiamonds());
        game.topBar.setLevel(userData.getStars());

        Label.LabelStyle labelStyle = atlas.get("semibold36", Label.LabelStyle.class);
        // Pressed and checked buttons share the progress drawable; this is how the sound toggle
        // shows its off state.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(atlas.getDrawable("homeRecurso 2"), atlas.getDrawable("progress"),
                atlas.getDrawable("progress"), labelStyle.font);
        buttonStyle.fontColor = labelStyle.fontColor;

        Table menu = new Table();
        // The menu fills the screen below the top bar; top() with 60 padding stacks the rows from
        // the top down.
        menu.setBounds(0, 0, game.hudCamera.viewportWidth, game.hudCamera.viewportHeight - game.topBar.topBarHeight);
        menu.top().padTop(60);
        // stageID 1 to 3 open CategoryScreen for that mode, 4 opens the time trial.
        addModeButton(menu, bundle.get("wordSearch"), buttonStyle, 1);
        addModeButton(menu, bundle.get("hiddenLetters"), buttonStyle, 2);
        addModeButton(menu, bundle.get("images"), buttonStyle, 3);
        addModeButton(menu, bundle.get("timeTrial"), buttonStyle, 4);

        final TextButton sound = new TextButton(bundle.get("sound"), buttonStyle);
        // Checked means the sound is off.
        sound.setChecked(!settingsData.isAudio());
        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Re-read so settings saved elsewhere since construction are kept; only the audio
                // flag changes.
                settingsData = jsonParser.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));
                settingsData.setAudio(!sound.isChecked());
                game.prefs.putString(game.KEY_SETTINGS_DATA, jsonParser.toJson(settingsData));
                game.prefs.flush();
                game.analyticsData.sound_statusEvent(settingsData.isAudio() ? AnalyticsData.SOUND_ON : AnalyticsData.SOUND_OFF);
                // Runs after the update, so switching sound off is silent and switching it on
                // already clicks.
                playClick();
            }
        });
        menu.add(sound).size(400, 80).padTop(20).row();

        TextButton achievements = new TextButton(bundle.get("achievements"), buttonStyle);
        achievements.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClick();
                game.gameServicesInterface.loadAchievementsScreen();
            }
        });
        menu.add(achievements).size(400, 80).padTop(20).row();
        TextButton leaderboards = new TextButton(bundle.get("leaderboards"), buttonStyle);
        leaderboards.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClick();
                game.gameServicesInterface.loadLeaderboardScreen("LEADERBOARD_ID_PLACEHOLDER");
            }
        });
        menu.add(leaderboards).size(400, 80).padTop(20).row();
        menu.add(new Label(bundle.get("dailyBonus"), labelStyle)).padTop(30).row();
        game.stage.addActor(menu);
        // Added after the menu so the boxes draw above it; the consent window, added last, covers
        // everything.
        addGiftBoxes(coins);
        if (game.consentInfoManager.getRequestConsent()) {
            showConsentWindow(bundle, atlas);
        }
    }

    /** The ad-consent question, with the rate-us window's look; the platform keeps the answer. */
    private void showConsentWindow(I18NBundle bundle, Skin atlas) {
        Skin atlasPopUp = game.assetManager.get("atlas/popup.json", Skin.class);
        Label.LabelStyle questionStyle = atlas.get("black50", Label.LabelStyle.class);
        Window window = new Window("", new Window.WindowStyle(questionStyle.font, Color.WHITE, null));
        window.setBackground(atlasPopUp.getDrawable("background"));
        // Modal, so input does not reach the menu behind it until a button removes the window.
        window.setModal(true);
        window.setSize(560, 360);
        window.setKeepWithinStage(false);
        // Centred: half the viewport minus half the window, e.g. a 720-wide viewport gives x = 360
        // - 280 = 80.
        window.setPosition(game.hudCamera.viewportWidth / 2 - window.getWidth() / 2, game.hudCamera.viewportHeight / 2 - window.getHeight() / 2);
        window.setMovable(false);
        Label question = new Label(bundle.get("consent.question"), questionStyle);
        question.setWrap(true);
        question.setAlignment(Align.center);
        // Spans both columns so the two buttons sit side by side under the question.
        window.add(question).width(512).colspan(2).padBottom(40).row();
        addConsentButton(window, bundle.get("consent.yes"), atlasPopUp.get("rateNow", TextButton.TextButtonStyle.class), ConsentResult.PERSONALIZED);
        addConsentButton(window, bundle.get("consent.no"), atlasPopUp.get("rateLater", TextButton.TextButtonStyle.class), ConsentResult.NON_PERSONALIZED);
        game.stage.addActor(window);
    }

    private void addConsentButton(final Window window, String text, TextButton.TextButtonStyle style, final int consentType) {
        TextButton button = new TextButton(text.toUpperCase(), style);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClick();
                game.consentInfoManager.updateConsent(consentType);
                // Clears the flag this screen checks before showing the window.
                game.consentInfoManager.setRequestConsent(false);
                window.remove();
            }
        });
        window.add(button).pad(0, 25, 0, 25);
    }

    private void addModeButton(Table menu, String text, TextButton.TextButtonStyle style, final int stageID) {
        TextButton button = new TextButton(text, style);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClick();
                // Cleared first because the next screen builds on the same stage.
                game.stage.clear();
                if (stageID < 4) {
                    game.setScreen(new CategoryScreen(game, stageID));
                } else {
                    game.setScreen(new TimeTrialScreen(game, false));
                }
            }
        });
        menu.add(button).size(400, 80).padTop(20).row();
    }

    /**
     * Once per calendar day: counts the login streak, fires its achievements and credits the
     * day's box. Returns the coins credited now, 0 when today's box was already claimed.
     */
    private int claimDailyGift() {
        // A null result, as when nothing has been claimed yet, starts an empty history.
        BonusDataList bonusDataList = jsonParser.fromJson(BonusDataList.class, game.prefs.getString(game.KEY_BONUS_DATA));
        if (bonusDataList == null) {
            bonusDataList = new BonusDataList();
        }
        Array<BonusData> claimed = bonusDataList.getBonusData();
        long now = System.currentTimeMillis();
        // peek() is the newest entry, since claims are appended in time order; a claim on the same
        // calendar day means nothing is credited and 0 is returned.
        if (claimed.size > 0 && daysBetween(claimed.peek().getDate(), now) == 0) {
            return 0;
        }
        // days is consecutiveDays() plus one; e.g. if that returns 4, days is 5 and the three- and
        // five-day achievements fire.
        int days = game.statsData.consecutiveDays() + 1;
        // Stored so the next claim can measure the streak; saved with the stats below.
        game.statsData.setLastDate(now);
        AchievementsManager achievementsManager = new AchievementsManager(game);
        if (days >= 3) achievementsManager.consecutiveThreeDays();
        if (days >= 5) achievementsManager.consecutiveFiveDays();
        if (days >= 7) achievementsManager.consecutiveSevenDays();

        BonusData today = new BonusData();
        today.setDate(now);
        // 10 coins per streak day, capped at DAYS_SHOWN: day 2 gives 20, day 9 gives 70.
        today.setBonus(10 * Math.min(days, DAYS_SHOWN));
        claimed.add(today);
        // Drops the oldest entries until the first is under seven calendar days old, e.g. one six
        // days ago stays and one seven days ago goes; today's entry is 0 days old, so the loop
        // always ends.
        while (daysBetween(claimed.first().getDate(), now) >= DAYS_SHOWN) {
            claimed.removeIndex(0);
        }
        userData.setDiamonds(userData.getDiamonds() + today.getBonus());
        game.prefs.putString(game.KEY_USER_DATA, jsonParser.toJson(userData));
        game.prefs.putString(game.KEY_BONUS_DATA, jsonParser.toJson(bonusDataList));
        game.prefs.putString(game.KEY_STATS_DATA, jsonParser.toJson(game.statsData));
        // The three records are flushed together so coins, history and streak stay in step.
        game.prefs.flush();
        return today.getBonus();
    }

    /**
     * One box for each of the last seven days, today last: a claimed day shows its coins, a missed
     * day a dead box, and today's box opens when its coins were credited just now.
     */
    private void addGiftBoxes(int coinsToday) {
        // Read again with no null check: claimDailyGift either stored the list just now or
        // returned early because a claim for today exists.
        BonusDataList bonusDataList = jsonParser.fromJson(BonusDataList.class, game.prefs.getString(game.KEY_BONUS_DATA));
        long now = System.currentTimeMillis();
        for (int i = 0; i < DAYS_SHOWN; i++) {
            // Left to right from six days ago to today: i 0 is six days ago, i 6 is today.
            int daysAgo = DAYS_SHOWN - 1 - i;
            int bonus = 0;
            for (BonusData data : bonusDataList.getBonusData()) {
                // A day with no matching entry keeps bonus 0, the missed day's box.
                if (daysBetween(data.getDate(), now) == daysAgo) bonus = data.getBonus();
            }
            BonusGiftTable box = new BonusGiftTable(game, bonus);
            // Left edges at 5, 105, and so on up to 605.
            box.setPosition(5 + i * 100, 40);
            box.mainPosition();
            // Only a box credited in this construction opens; today's box claimed on an earlier
            // visit is shown disabled.
            if (daysAgo == 0 && coinsToday > 0) {
                box.openBox();
            } else {
                box.disableBox();
            }
            game.stage.addActor(box);
        }
    }

    /**
     * Counts calendar days, not 24-hour spans: both times are moved to local midnight first, so
     * 23:59 to 00:01 the next day is 1.
     */
    private static int daysBetween(long from, long to) {
        GregorianCalendar a = new GregorianCalendar(), b = new GregorianCalendar();
        a.setTimeInMillis(from);
        b.setTimeInMillis(to);
        // set() leaves the milliseconds field as it was, so up to a second of difference remains;
        // the rounding below absorbs it.
        a.set(a.get(Calendar.YEAR), a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        b.set(b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Rounding also absorbs a 23- or 25-hour day around a daylight-saving change, e.g. 23 h /
        // 24 h rounds to 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    private void playClick() {
        // The field is kept current by the sound button.
        if (settingsData.isAudio()) clickSound.play();
    }

    @Override
    public void backButtonPressed() {
        // Back on the main menu closes the app.
        Gdx.app.exit();
    }

    @Override
    public void render(float delta) {
        game.stage.act(delta);
        game.stage.draw();
        // stage2 holds the top bar and is drawn after the menu, so the bar stays on top.
        game.stage2.act(delta);
        game.stage2.draw();
    }
}
