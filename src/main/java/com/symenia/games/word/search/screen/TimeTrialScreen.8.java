package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.scene2d.StarsEffectTable;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeTrialScreen extends WordSearchScreen {

    private boolean replayGame;
    private boolean showRateWindow;
    private TableImages tableImagesWin2;
    private Window timeTrialWin;
    private int totalStars;
    private Window windowRate;
    private SettingsData settingsData = new SettingsData();
    private int firstWordLength = 0;
    private int q_firstLetterHint = 0;
    private int q_bonusHint = 0;
    private int q_oneWordHint = 0;
    private int q_removeLettersHint = 0;
    private int q_rewardedVideo = 0;
    private int pos_bonus = 0;
    private boolean showeffect = false;
    private float time = 301.0F;
    private float countDownStartingTime = time;
    private boolean startCountDown = false;
    private WordSearchGame game;
    private GregorianCalendar startingTime;
    private AchievementsManager achievement;
    private Sound clickSound;
    private Sound timeTrial_completed;
    private Sound timeTrial_lose;
    private I18NBundle textBundle;
    private UserData userData;
    private Skin atlas;
    private Skin atlasPopUp;
    private ParticleEffect completedEffect;
    private Image background;
    private Transitions transitions;
    private Window.WindowStyle window1Style;


    /**
     * Builds and shows the result window at the end of a time trial, together with the
     * rate-us window when it is due.
     */
    private void finishTimeTrial(boolean completed) {
        if (completed) {
            game.analyticsData.setLevelsCompleted();
        } else {
            game.analyticsData.you_loseEvent(userData.getStars());
        }

        GregorianCalendar current = new GregorianCalendar();
        Date date = new Date(System.currentTimeMillis());
        current.setTime(date);
        long startTime = current.getTimeInMillis();
        long endTime = startingTime.getTimeInMillis();
        long timeElapsed = startTime - endTime;

        GregorianCalendar longevity = new GregorianCalendar();
        Date long_date = new Date(timeElapsed);
        longevity.setTime(long_date);
        // The Date/Calendar round trip gives back timeElapsed unchanged. The long is cast to int
        // before dividing by 1000, so the milliseconds must fit in an int (about 24 days). For
        // example, 95000 ms gives 95.
        int levelTime = (int) longevity.getTimeInMillis() / 1000;
        if (game.analyticsData != null) {
            game.analyticsData.level_completedEvent(levelTime, 0, 4, 0, settingsData.getLang_id(), firstWordLength, q_firstLetterHint, q_removeLettersHint, q_oneWordHint, q_bonusHint, q_rewardedVideo, pos_bonus, userData.getStars());
        }
        // Stops the countdown so time keeps its final value while the window and its delayed tasks
        // read it.
        startCountDown = false;

        Window.WindowStyle windowStyle = new Window.WindowStyle(game.assetManager.get("semibold36.ttf", BitmapFont.class), Color.WHITE, atlasPopUp.getDrawable("background_gray"));
        windowStyle.stageBackground = atlasPopUp.getDrawable("windowBackground");
        Table buttonTable = new Table();

        String title = "";
        String subtitle = "";
        String takes = "";
        String timeLeft = "";
        String minute_s = "";
        int starScoreTimeTrial = 0;

        if (completed) {
            achievement.timeTrialCompleted();

            title = textBundle.get("timeTrial.fantastic").toUpperCase();
            subtitle = textBundle.get("timetrial.completed").toUpperCase();

            // Whole minutes still left, e.g. time 200.4 rounds to 200 and gives 3.
            int time_in_minute = Math.round(time) / 60;

            // Elapsed seconds, e.g. 301 - 200.4 = 100.6, so the 90 and 100 achievements both miss
            // here.
            if (countDownStartingTime - time <= 90) {
                achievement.timeTrialUnder90();
            }

            if (countDownStartingTime - time <= 100) {
                achievement.timeTrialUnder100();
            }

            // The three tiers use the share of time left and together cover every ratio. At 0.75
            // or more the result is 10 stars, from 0.25 up to 0.75 it is 12, below 0.25 it is 14.
            // For example, 240 of 301 left gives 0.797 and 10 stars. A slower finish therefore
            // gives more stars here.
            if (time / countDownStartingTime >= 0.75f) {
                tableImagesWin2.background(atlasPopUp.getDrawable("1 cara"));
                StarsEffectTable stars = new StarsEffectTable(game, 1);
                tableImagesWin2.add(stars).top().size(400, 400);

                starScoreTimeTrial = 10;
            }

            if (time / countDownStartingTime >= 0.25f && time / countDownStartingTime < 0.75f) {
                tableImagesWin2.background(atlasPopUp.getDrawable("2 cara"));
                StarsEffectTable stars = new StarsEffectTable(game, 2);
                tableImagesWin2.add(stars).top().size(400, 400);

                starScoreTimeTrial = 12;
            }

            if (time / countDownStartingTime < 0.25f) {
                tableImagesWin2.background(atlasPopUp.getDrawable("3 cara"));

                starScoreTimeTrial = 14;
            }

            takes = textBundle.get("timeTrial.take").toUpperCase() + " ";

            // Seconds part of the elapsed time, taken from the time left. With time 200.4, 60 -
            // (200.4 - 180) = 39.6 rounds to 40, and with 3 minutes left the label below reads 4 -
            // 3 = "1:40", which matches 100.6 s elapsed. The 4 follows from the 301-second start.
            int seconds = Math.round(60 - (time - (time_in_minute * 60)));
            String s_seconds = "";
            // Pads one-digit seconds to two digits, e.g. 7 becomes "07". Any value under 10 takes
            // this first branch.
            if(seconds < 10){
                String cero = "0";
                s_seconds = cero + String.valueOf(seconds);
            }else if(seconds < 1){
                s_seconds = "00";
            }else{
                s_seconds = String.valueOf(seconds);
            }

            int modifier = 60;

            //timeLeft is only shown when more than 60 seconds have elapsed
            if(countDownStartingTime - time > modifier){
                timeLeft = String.valueOf(4 - time_in_minute) + ":" +s_seconds;
            }

            // Picks the unit text. From 60 to 63 s elapsed it uses the minute key with a leading
            // space. Under 60 s it uses the less-than-a-minute key alone, with timeLeft left
            // empty. Above 63 s it uses the plural key.
            if(countDownStartingTime - time >= modifier && countDownStartingTime - time <= modifier + 3){
                minute_s = " " + textBundle.get("timeTrial.minuteS").toUpperCase();
            }else if(countDownStartingTime - time < modifier){
                minute_s = textBundle.get("timetrial.lessMinute").toUpperCase();
            }else{
                minute_s = " " + textBundle.get("timeTrial.minuteP").toUpperCase();
            }

            System.out.println("FINISHING TIME TRIAL INFO: "+"TIME: "+time_in_minute+", real time: "+time);

        } else {
            title = textBundle.get("timeTrial.ohNo").toUpperCase();
            subtitle = textBundle.get("timeTrial.timeOver").toUpperCase();
            // On time-over the window gets the gray style and a fresh image table with the sad
            // face, replacing the field.
            timeTrialWin.setStyle(windowStyle);
            tableImagesWin2 = new TableImages(atlasPopUp.getDrawable("4 halo amarillo"), TableImages.ROTATION, true);
            tableImagesWin2.background(atlasPopUp.getDrawable("1 cara triste"));
            tableImagesWin2.setSize(400, 400);
        }

        // The rate window is built on every finish until it has been shown for the last time. It
        // only appears when showRateWindow is set below, and then a Retry or Exit click replaces
        // the result window with it.
        if (!settingsData.isShownRateWindow()) {
            windowRate = new Window("", window1Style);
            Label ratingTitle = new Label(textBundle.get("rateUs").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
            Label ratingSubtitle = new Label(textBundle.get("rate.helpUs"), atlas.get("extra28", Label.LabelStyle.class));
            ratingSubtitle.setWrap(true);
            ratingSubtitle.setAlignment(Align.center);
            windowRate.setBackground(atlasPopUp.getDrawable("background"));
            windowRate.setModal(true);
            windowRate.setSize(560, 700);
            windowRate.setKeepWithinStage(false);
            windowRate.setPosition(game.hudCamera.viewportWidth / 2 - windowRate.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowRate.getHeight() / 2);
            windowRate.setMovable(false);
            TableImages halo = new TableImages(atlasPopUp.getDrawable("4 halo amarillo"), TableImages.ROTATION);
            halo.setSize(512, 512);
            halo.background(atlasPopUp.getDrawable("Recurso 291"));

            windowRate.add(ratingTitle);
            windowRate.row();
            windowRate.add(ratingSubtitle).width(512);
            windowRate.row();
            windowRate.add(halo).size(512, 512).expand().top().padTop(-80);
            windowRate.row();
            Table starsTable = new Table();
            starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
            starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
            starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
            starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
            starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
            windowRate.add(starsTable).padTop(-100).padBottom(20);
            windowRate.row();
            Table b1b2Table = new Table();
            TextButton buttonRateNow = new TextButton(textBundle.get("rate.now").toUpperCase(), atlasPopUp.get("rateNow", TextButton.TextButtonStyle.class));
            TextButton buttonLater = new TextButton(textBundle.get("rate.later").toUpperCase(), atlasPopUp.get("rateLater", TextButton.TextButtonStyle.class));
            b1b2Table.add(buttonRateNow).padRight(25);
            b1b2Table.add(buttonLater).padLeft(25);
            windowRate.add(b1b2Table);

            buttonRateNow.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (settingsData.isAudio()) {
                        clickSound.play();
                    }
                    // replayGame is set only by Retry, so this branch restarts through exitScreen.
                    // Otherwise it goes back to MainScreen just as Exit does.
                    if (replayGame) {
                        transitions.setChangeBackground(true);
                        transitions.exitDown(windowRate);
                        for (ParticleEmitter emitter : completedEffect.getEmitters()) {
                            emitter.allowCompletion();
                        }
                        exitScreen();
                    } else {
                        transitions.setChangeBackground(true);
                        transitions.exitDown(timeTrialWin);
                        for (ParticleEmitter emitter : completedEffect.getEmitters()) {
                            emitter.allowCompletion();
                        }
                        // The one-element array lets the timer task add cleanScreen's duration.
                        // The second schedule's delay is read now, when it is 1, so it fires at 2
                        // seconds no matter what cleanScreen returns.
                        final float[] timeScreen = {1};
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                timeScreen[0] += cleanScreen(false);
                            }
                        }, timeScreen[0]);
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                game.stage.addAction(Actions.sequence(
                                    Actions.fadeOut(0.1f),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            game.stage.clear();
                                            game.setScreen(new MainScreen(game));
                                        }
                                    })
                                ));
                            }
                        }, timeScreen[0] + 1);
                    }
                    // The third argument tells the two buttons apart for analytics: 1 is rate now
                    // and 2 is later.
                    game.analyticsData.rate_us_infoEvent(Math.round(game.statsData.getTotalSessionTime()), settingsData.getRateWindow(), 1, userData.getStars());
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI("market://details?id=YOUR_APP_PACKAGE");
                    } else {
                        Gdx.net.openURI("https://itunes.apple.com/us/app/YOUR_APP_NAME/idYOUR_APP_ID");
                    }
                }
            });
            buttonLater.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (settingsData.isAudio()) {
                        clickSound.play();
                    }
                    game.analyticsData.rate_us_infoEvent(Math.round(game.statsData.getTotalSessionTime()), settingsData.getRateWindow(), 2, userData.getStars());
                    transitions.setChangeBackground(false);
                    transitions.exitDown(windowRate);
                    for (ParticleEmitter emitter : completedEffect.getEmitters()) {
                        emitter.allowCompletion();
                    }
                    exitScreen();
                }
            });

            // The checks run in order, so the prompt steps through states 0, 1, 2 and 3 at 14, 30
            // and 55 plays. A single finish can move through several states when the counter is
            // already past later thresholds, e.g. state 0 with 60 plays ends at 3. State 3 also
            // sets the shown flag, so the window is not built again.
            if (settingsData.getRateWindow() == 0 && settingsData.getPlayedCounter() >= 14) {
                showRateWindow = true;
                settingsData.setRateWindow(1);
            }
            if (settingsData.getRateWindow() == 1 && settingsData.getPlayedCounter() >= 30) {
                showRateWindow = true;
                settingsData.setRateWindow(2);
            }
            if (settingsData.getRateWindow() == 2 && settingsData.getPlayedCounter() >= 55) {
                showRateWindow = true;
                settingsData.setRateWindow(3);
                settingsData.setShownRateWindow(true);
                // The last prompt relabels the later button with the key text as it is.
                buttonLater.setText("rate.no");
            }
        }

        Label titleWin = new Label(title, atlas.get("black50", Label.LabelStyle.class));
        Label subtitleWin = new Label(subtitle, atlas.get("extra28", Label.LabelStyle.class));

        if (completed) {
            timeTrialWin.add(titleWin).expand().center().padTop(-40);
            timeTrialWin.row();
            timeTrialWin.add(tableImagesWin2).size(400, 400).expand().top().padTop(-80);
            timeTrialWin.row().padTop(-70);
            timeTrialWin.add(subtitleWin).expand().center();
            timeTrialWin.row();
        } else {
            // The time-over layout uses a fixed size and a left pad instead of the win layout.
            timeTrialWin.setSize(640, 540);
            timeTrialWin.padLeft(80);
            timeTrialWin.add(titleWin).center().padTop(-40);
            timeTrialWin.row();
            timeTrialWin.add(subtitleWin).center();
            timeTrialWin.row();
            timeTrialWin.add(tableImagesWin2).size(400, 400).expand().center().padTop(-60);
        }

        Label takesWin = new Label(takes, atlas.get("bold26", Label.LabelStyle.class));
        Label timeLeftWin = new Label(timeLeft, atlas.get("bold26", Label.LabelStyle.class));
        timeLeftWin.setColor(atlasPopUp.getColor("yellow-color"));
        Label minute_sWin = new Label(minute_s, atlas.get("bold26", Label.LabelStyle.class));

        buttonTable.add(takesWin);
        buttonTable.add(timeLeftWin);
        buttonTable.add(minute_sWin);
        buttonTable.row();

        TextButton.TextButtonStyle buttonWinStyle = new TextButton.TextButtonStyle(atlasPopUp.get("timeTrialButtons", TextButton.TextButtonStyle.class));
        TextButton buttonRetry = new TextButton(textBundle.get("timeTrial.retry").toUpperCase(), buttonWinStyle);

        buttonRetry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.mrecAdManager.setMrecAdVisible(false);
                // Interstitials are shown only to users with no purchases, before leaving the
                // result window.
                if (userData.getPurchaseCounter() == 0) {
                    game.interstitialManager.showInterstitial();
                }
                // Marks the rate window's now button to restart the trial instead of going to
                // MainScreen.
                replayGame = true;
                if (showRateWindow) {
                    transitions.replaceUp(timeTrialWin, windowRate);
                } else {
                    transitions.setChangeBackground(true);
                    transitions.exitDown(timeTrialWin);
                    for (ParticleEmitter emitter : completedEffect.getEmitters()) {
                        emitter.allowCompletion();
                    }
                    exitScreen();
                }
            }
        });
        TextButton buttonExit = new TextButton(textBundle.get("timeTrial.exit").toUpperCase(), buttonWinStyle);

        buttonExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.mrecAdManager.setMrecAdVisible(false);
                if (userData.getPurchaseCounter() == 0) {
                    game.interstitialManager.showInterstitial();
                }
                if (showRateWindow) {
                    transitions.replaceUp(timeTrialWin, windowRate);
                } else {
                    transitions.setChangeBackground(true);
                    transitions.exitDown(timeTrialWin);
                    for (ParticleEmitter emitter : completedEffect.getEmitters()) {
                        emitter.allowCompletion();
                    }
                    final float[] timeScreen = {1};
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            timeScreen[0] += cleanScreen(false);
                        }
                    }, timeScreen[0]);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            game.stage.addAction(Actions.sequence(
                                Actions.fadeOut(0.1f),
                                Actions.run(new Runnable() {
                                    public void run() {
                                        game.stage.clear();
                                        game.setScreen(new MainScreen(game));
                                    }
                                })
                            ));
                        }
                    }, timeScreen[0] + 1);
                }
            }
        });
        Table b1b2Table = new Table();
        b1b2Table.add(buttonRetry).size(202, 73).padRight(25);
        b1b2Table.add(buttonExit).size(202, 73).padLeft(25);
        timeTrialWin.add(buttonTable).expand().center().padBottom(20);
        timeTrialWin.row();
        timeTrialWin.add(b1b2Table).expand();

        transitions.setChangeBackground(true);

        // Failure adds 0, so the top bar shows the old total.
        totalStars += starScoreTimeTrial;


        final Vector2 starPosition = new Vector2();
        starPosition.set(0, 0);
        // Stage position of the top bar star. It is computed but not read by the tasks below.
        game.topBar.levelStar.localToStageCoordinates(starPosition);

        // After 0.6 s this plays the result sound, brings in the window (alongside the medium
        // rectangle ad for non-buyers) and restarts the effect. showeffect is set only on a win.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (completed) {
                    showeffect = true;
                    timeTrial_completed.play();
                }else{
                    timeTrial_lose.play();
                }
                if (userData.getPurchaseCounter() == 0) {
                    game.mrecAdManager.showMrecAd();
                    transitions.enter(timeTrialWin, true);
                } else {
                    game.mrecAdManager.setMrecAdVisible(false);
                    transitions.enter(timeTrialWin);
                }
                completedEffect.reset();
                game.topBar.setLevel(totalStars);
            }
        }, 0.6F);

        // Fires at the same 0.6 s mark and sets the same level again, only on a win.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (completed) {
                    game.topBar.setLevel(totalStars);
                }
            }
        }, 0.6F);

        // Waits longer for more stars: 10 stars give 2.8 s, 14 give 3.2 s, and a loss gives 1.8 s.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                game.topBar.animateStar();
            }
        }, (starScoreTimeTrial * 0.1F) + 1.8F);




    }

}
