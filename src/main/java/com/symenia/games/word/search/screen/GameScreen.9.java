package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.CounterData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.CategoryCounter;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.scene2d.CategoryCompletedEffect;
import com.symenia.games.word.search.scene2d.StarsAnimation;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.Date;
import java.util.GregorianCalendar;

public class GameScreen extends WordSearchScreen {
    private WordSearchGame game;

    private boolean showeffect, touchEnabled;
    private String[][] categoryTitles;

    private boolean showRateWindow;

    private GregorianCalendar startingTime;

    //******* Animaciones ***************//
    private ParticleEffect completedEffect;
	private StarsAnimation starsAnimation;
    private float screenRatio;
    private CategoryCompletedEffect categoryCompletedEffect;

    //******* Images ***************//
    private Image background;

    private Table windowNextCategory;
    private TableImages tableImagesNextCategory;

    private String categoryName;

    //******* Windows ***************//
    private Window.WindowStyle window1Style;

    private Window windowCompleted, windowCompletedCategory, windowRate;
    private boolean showCompletedCategoryWindow;
    private boolean showCompletedModeWindow;
    private int stageID, categoryID, familyID;
    private int nextCategoryID, nextFamilyID;
    private I18NBundle textBundle;
    private Sound clickSound;
    private UserData userData;
    private CounterData counterData;
    private SettingsData settingsData = new SettingsData();
    private AchievementsManager achievement;
    private Transitions transitions;

    //******* Texts ***************//
    private String nextCategoryTitle;
    private Label nextCategoryName, nextCategory_bonusWords, nextCategory_levels, completedCategory_completed, completedCategory_bonus,
            completedCategory_collectedStars;

    //******* Skin ********************//
    private Skin atlas, atlasPopUp, atlasWindow;

    private int currentLevel;

    private int currentStars;
    private int totalStars, earnedStars;

    private TextButton hints_firstLetter, hints_oneWord;

    private String completedNote;

    //Variables from game
    private int firstWordLength, q_oneWordHint,  q_firstLetterHint,  q_removeLettersHint,  q_rewardedVideo,  q_bonusHint,  pos_bonus;
    private boolean bonusFound, returnForBonus, levelWasCompleted;
    private int completedFamilyCounter, completedBonusCounter, collectedCoinsCounter;

    /**
     * Builds and shows the level-completed popup, awards the level's stars, starts the star-flight
     * animation and wires the buttons that lead to a bonus hunt, a replay, the rate window, the
     * category-completed window or the next screen. Sets touchEnabled to false, so board input
     * stays off until "find bonus" turns it back on.
     */
    private void createWindowCompleted() {
        // Only users with no purchases get the rectangle ad, and only they get the raised star
        // start points further down.
        if (userData.getPurchaseCounter() == 0) {
            game.mrecAdManager.setMrecAdVisible(true);
            game.mrecAdManager.showMrecAd();
        }

        // The cast applies to the millisecond difference before the division, so this is whole
        // seconds since the level started. For example, a 95,500 ms difference gives 95.
        int level_time = (int) (System.currentTimeMillis()- startingTime.getTimeInMillis()) / 1000;
        // Analytics may be absent, so the completion event is skipped rather than dereferenced.
        // The rate-window and mode-completed events further down make no such check.
        if (game.analyticsData != null) {
            game.analyticsData.level_completedEvent(level_time, familyID, stageID, categoryID,
                    settingsData.getLang_id(), firstWordLength, q_firstLetterHint, q_removeLettersHint, q_oneWordHint, q_bonusHint,
                    q_rewardedVideo, pos_bonus, userData.getStars());
        }

        touchEnabled = false;

		windowCompleted = new Window("", window1Style);
		windowCompleted.setModal(true);
		windowCompleted.setKeepWithinStage(false);
		windowCompleted.setBackground(atlasWindow.getDrawable("background"));
		windowCompleted.setSize(660, 540);
		windowCompleted.setPosition(game.hudCamera.viewportWidth / 2 - windowCompleted.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowCompleted.getHeight() / 2);
		windowCompleted.setClip(false);
		windowCompleted.setName("windowCompleted");

		String completedText = textBundle.get("level.completed").toUpperCase();
		Label completed = new Label(completedText, atlas.get("black50", Label.LabelStyle.class));

        Table starsTable = new Table();
		Table levelCollectables = new Table();

        starsTable.row();

		Table bonus = new Table();
		Drawable drawable = atlasPopUp.getDrawable("Recurso 13");
		Image levelCompleted = new Image(drawable);
		bonus.add(levelCompleted).padBottom(10).size(90, 90);
		bonus.row();

        // Stars are paid only for what is new. On a first clear the level value is paid, plus the
        // bonus value if the bonus was found. On a replay only a newly found bonus pays, and a
        // replay without a bonus pays nothing.
        if (!levelWasCompleted) {
			if (bonusFound) {
				earnedStars = game.STARS_BY_LEVEL+game.STARS_BY_BONUS;
				Drawable d = atlasPopUp.getDrawable("Recurso 15");
				levelCollectables.add(new Image(d)).size(90, 90).padBottom(20);
				levelCollectables.row();
				d = atlasPopUp.getDrawable("bonus_ok");
				levelCollectables.add(new Image(d)).size(45, 45);
			} else {
				earnedStars = game.STARS_BY_LEVEL;
				Drawable d = atlasPopUp.getDrawable("Recurso 12");
				levelCollectables.add(new Image(d)).size(90, 90).padBottom(20);
				levelCollectables.row();
				d = atlasPopUp.getDrawable("bonus_no");
				levelCollectables.add(new Image(d)).size(45, 45);
			}

			bonus.add(new Label(String.valueOf(earnedStars), atlas.get("black50", Label.LabelStyle.class)));
        } else {
            if (bonusFound) {
				earnedStars = game.STARS_BY_BONUS;
				// On a replay the label shows the full level plus bonus amount, even though only
				// the bonus stars are added to the total.
				bonus.add(new Label(String.valueOf(game.STARS_BY_LEVEL+game.STARS_BY_BONUS), atlas.get("black50", Label.LabelStyle.class)));
                Drawable d = atlasPopUp.getDrawable("Recurso 15");
                levelCollectables.add(new Image(d)).size(90, 90).padBottom(20);
                levelCollectables.row();
                d = atlasPopUp.getDrawable("bonus_ok");
				levelCollectables.add(new Image(d)).size(45, 45);
            }
			else {
				drawable = atlasPopUp.getDrawable("bonus_ok");
				bonus.add(new Image(drawable)).size(45, 45);
				Drawable d = atlasPopUp.getDrawable("Recurso 12");
				levelCollectables.add(new Image(d)).size(90, 90).padBottom(20);
				levelCollectables.row();
				d = atlasPopUp.getDrawable("bonus_no");
				levelCollectables.add(new Image(d)).size(45, 45);
			}
        }

		// The running total must be updated before currentStars is derived and before the top bar
		// is set to it.
		totalStars += earnedStars;

		// level_info is indexed by currentLevel - 1, so currentLevel must be at least 1. The
		// result is the stars gathered past the threshold in column 1 of that row. For example, a
		// total of 130 with a threshold of 120 gives 10.
		currentStars = totalStars - WordSearchGame.level_info[currentLevel-1][1];

		starsTable.add(bonus).width(150);
		drawable = atlasPopUp.getDrawable("Recurso 9");
		starsTable.add(new Image(drawable));
		starsTable.add(levelCollectables).width(150);

		final Table levelTableInfo = new Table();
		levelTableInfo.sizeBy(350, 200);
		Label completed_note = new Label(completedNote, atlas.get("medium28Y", Label.LabelStyle.class));
		completed_note.setWrap(true);
		completed_note.setAlignment(Align.left);
		levelTableInfo.add(completed_note).width(580);

		windowCompleted.add(completed).align(Align.center).padTop(-35);
		windowCompleted.row();
		windowCompleted.add(starsTable);
		windowCompleted.row();
		windowCompleted.add(levelTableInfo).expand().top();
		windowCompleted.row();

		Table buttons = new Table();
        TextButton.TextButtonStyle menuButtons = atlasPopUp.get("completed", TextButton.TextButtonStyle.class);
        // Each popup gets a copy of the skin style, so changes here do not touch the shared style
        // instance.
        TextButton.TextButtonStyle menuButtons2 = new TextButton.TextButtonStyle(menuButtons);

		TextButton continueTB = new TextButton(textBundle.get("findBonus").toUpperCase(), menuButtons2);
		continueTB.getLabel().setWrap(true);
		continueTB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
                game.mrecAdManager.setMrecAdVisible(false);
				if (settingsData.isAudio()) clickSound.play();
				// If the bonus was already found, this button replays the same level from scratch
				// and passes true to the new screen. Otherwise it closes the popup and hands the
				// board back so the bonus word can be found, with hints switched off.
				if (bonusFound) {
					game.stage.clear();
					game.setScreen(new GameScreen(game, stageID, categoryID, categoryName, familyID, true));
				} else {
					returnForBonus = true;
					hints_oneWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
					hints_oneWord.setTouchable(Touchable.disabled);
					hints_firstLetter.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
					hints_firstLetter.setTouchable(Touchable.disabled);
					transitions.exit(windowCompleted);
					for (ParticleEmitter e : completedEffect.getEmitters())
						e.allowCompletion();
					touchEnabled = true;
					starsAnimation.fadeOut();
				}
			}
		});
		TextButton nextTB = new TextButton(textBundle.get("completed.continue").toUpperCase(), menuButtons2);

		// When the bonus is already found there is nothing left to hunt, so only the next button
		// is offered.
		if (bonusFound) {
			buttons.add(nextTB).size(200, 75).center();
		} else {
			buttons.add(continueTB).size(200, 75).center().padRight(20);
			buttons.add(nextTB).size(200, 75).center().padLeft(20);
		}

		windowCompleted.add(buttons).expand().top().padTop(10);

		completedEffect.reset();
		showeffect = true;

		// The window must be laid out before the star image's stage coordinates are read. Without
		// this, the animation would start from the unlaid-out position.
		windowCompleted.validate();
		levelCompleted.setOrigin(1);

		Vector2 coor = new Vector2();
		coor.set(0, 0);
		levelCompleted.localToStageCoordinates(coor);
		Vector2 coorStar = new Vector2();
		coorStar.set(0, 0);
		game.topBar.levelStar.localToStageCoordinates(coorStar);


        // The height-to-width ratio picks how far to raise the star start point to clear the ad.
        // Below 1.4 the offset is 100, and otherwise it is 250. For example, 1920/1080 is about
        // 1.78, which gives 250.
        screenRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		if (userData.getPurchaseCounter() ==0) {
            if (screenRatio < 1.4) {
                starsAnimation = new StarsAnimation(atlasPopUp.getDrawable("Recurso 23"), earnedStars,
                        coor.x + levelCompleted.getOriginX() / 2,
                        coor.y + 100 + levelCompleted.getOriginY() / 2,
                        coorStar.x + game.topBar.getStarOriginX() / 2,
                        coorStar.y + game.topBar.getStarOriginY() / 2);
            } else {
                starsAnimation = new StarsAnimation(atlasPopUp.getDrawable("Recurso 23"), earnedStars,
                        coor.x + levelCompleted.getOriginX() / 2,
                        coor.y + 250 + levelCompleted.getOriginY() / 2,
                        coorStar.x + game.topBar.getStarOriginX() / 2,
                        coorStar.y + game.topBar.getStarOriginY() / 2);
            }
        } else {
            starsAnimation = new StarsAnimation(atlasPopUp.getDrawable("Recurso 23"), earnedStars,
                    coor.x + levelCompleted.getOriginX() / 2,
                    coor.y + levelCompleted.getOriginY() / 2,
                    coorStar.x + game.topBar.getStarOriginX() / 2,
                    coorStar.y + game.topBar.getStarOriginY() / 2);
        }
		starsAnimation.start(game, settingsData.isAudio());
		windowCompleted.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicking the window would otherwise bring it above the stars, so the animation
				// is kept one layer higher.
				starsAnimation.setZIndex((windowCompleted.getZIndex() + 1));
			}
		});

		nextTB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
                game.mrecAdManager.setMrecAdVisible(false);
				if (settingsData.isAudio()) clickSound.play();

				// The rate prompt escalates by play count: at 5 games, then 10, then 20. After the
				// third prompt it repeats every 5 on the separate rate counter, which is reset
				// each time. It never shows again once the user has tapped "rate now".
				if (!settingsData.isShownRateWindow()) {
                    if (settingsData.getRateWindow() == 0 && settingsData.getPlayedCounter() >= 5) {
                        showRateWindow = true;
                        settingsData.setRateWindow(1);
                    } else if (settingsData.getRateWindow() == 1 && settingsData.getPlayedCounter() >= 10) {
                        showRateWindow = true;
                        settingsData.setRateWindow(2);
                    } else if (settingsData.getRateWindow() == 2 && settingsData.getPlayedCounter() >= 20) {
                        showRateWindow = true;
                        settingsData.setRateWindow(3);
                        settingsData.resetRateCounter();
                    }  else if (settingsData.getRateWindow() == 3 && settingsData.getRateCounter() >= 5) {
                        showRateWindow = true;
                        settingsData.resetRateCounter();
                    }
					if (showRateWindow) {
						windowRate = new Window("", window1Style);
						Label title_rate = new Label(textBundle.get("rateUs").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
						Label help_global = new Label(textBundle.get("rate.helpUs"), atlas.get("extra28", Label.LabelStyle.class));
						help_global.setWrap(true);
						help_global.setAlignment(Align.center);
						windowRate.setBackground(atlasPopUp.getDrawable("background"));
						windowRate.setModal(true);
						windowRate.setSize(560, 700);
						windowRate.setKeepWithinStage(false);
						windowRate.setPosition(game.hudCamera.viewportWidth / 2 - windowRate.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowRate.getHeight() / 2);
						windowRate.setMovable(false);

						TableImages tableImages = new TableImages(atlasPopUp.getDrawable("4 halo amarillo"), TableImages.ROTATION);
						tableImages.setSize(512, 512);
						tableImages.background(atlasPopUp.getDrawable("Recurso 291"));
						windowRate.add(title_rate);
						windowRate.row();
						windowRate.add(help_global).width(512);
						windowRate.row();
						windowRate.add(tableImages).size(512, 512).expand().top().padTop(-80);
						windowRate.row();

						Table starsTable = new Table();
						starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
						starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
						starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
						starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
						starsTable.add(new Image(atlasPopUp.getDrawable("Recurso 30"))).pad(5);
						windowRate.add(starsTable).padTop(-100).padBottom(20);

						windowRate.row();

						Table rate_buttons = new Table();
						TextButton rate_now = new TextButton(textBundle.get("rate.now").toUpperCase(), atlasPopUp.get("rateNow", TextButton.TextButtonStyle.class));
						TextButton rate_later = new TextButton(textBundle.get("rate.later").toUpperCase(), atlasPopUp.get("rateLater", TextButton.TextButtonStyle.class));
						rate_buttons.add(rate_now).padRight(25);
						rate_buttons.add(rate_later).padLeft(25);
						windowRate.add(rate_buttons);

						rate_now.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								if (settingsData.isAudio()) clickSound.play();
								// When a category was also finished, the rate window gives way to
								// the next-category card after 0.4 s. The card leaves and the
								// screen exits at 3 s, so the first task must run before the
								// second.
								if (showCompletedCategoryWindow) {
									transitions.exitUp(windowRate);
									settingsData.setShownRateWindow(true);
									saveGameData();
									if (categoryCompletedEffect != null) categoryCompletedEffect.stop();

									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											transitions.enterToLeft(windowNextCategory);
										}
									}, 0.4f);
									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											transitions.setChangeBackground(true);
											transitions.exitToLeft(windowNextCategory);
											exitScreen();
										}
									}, 3);
								} else {
									settingsData.setShownRateWindow(true);
									saveGameData();
									transitions.setChangeBackground(false);
									transitions.exitDown(windowRate);
										for (ParticleEmitter e : completedEffect.getEmitters())
										    e.allowCompletion();
									exitScreen();
								}
                                game.analyticsData.rate_us_infoEvent(Math.round(game.statsData.getTotalSessionTime()), settingsData.getRateWindow(), 1, userData.getStars());
								if (Gdx.app.getType() == Application.ApplicationType.Android)
									Gdx.net.openURI("market://details?id=YOUR_APP_PACKAGE_ID");
								else
									Gdx.net.openURI("https://itunes.apple.com/us/app/word-search-connect-puzzle/idYOUR_APP_STORE_ID");
							}
						});
						rate_later.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								if (settingsData.isAudio()) clickSound.play();
                                game.analyticsData.rate_us_infoEvent(Math.round(game.statsData.getTotalSessionTime()), settingsData.getRateWindow(), 2, userData.getStars());
								// Unlike "rate now", "later" does not set the shown flag, so the
								// escalation continues on later wins.
								if (showCompletedCategoryWindow) {
									transitions.exitUp(windowRate);
									if (categoryCompletedEffect != null) categoryCompletedEffect.stop();
									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											transitions.enterToLeft(windowNextCategory);
                                        }
                                    }, 0.4f);
									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											transitions.setChangeBackground(true);
											transitions.exitToLeft(windowNextCategory);
											exitScreen();
										}
									}, 3);

								} else {
                                    saveGameData();
									transitions.setChangeBackground(false);
									transitions.exitDown(windowRate);
										for (ParticleEmitter e : completedEffect.getEmitters())
											e.allowCompletion();
									exitScreen();
								}
							}
						});
					}
				}

				//checks if the user has been more than three minutes playing
				int playing_time = (int) (System.currentTimeMillis() - game.gameStartTime.getTimeInMillis()) / 1000;

				System.out.println("TIME DIFF: "+playing_time);

				//show interstitial if the user has been playing for more than 3 minutes and does not show rate window
				if (!showRateWindow && playing_time >= 180) {
				    if (userData.getPurchaseCounter() ==0) {
                        // gameStartTime is reset to the epoch rather than to now. This depends on
                        // how gameStartTime is set elsewhere.
                        game.gameStartTime.setTime(new Date(0));

                        System.out.println("                *****   LAUNCHING INTERSTITIAL");

                        game.interstitialManager.showInterstitial();
                    }
				}

				starsAnimation.fadeOut();

				// nextFamily returns a two-element array: the category at index 0 and the family
				// at index 1.
				int[] nextLevel = nextFamily(categoryID, familyID);
				nextCategoryID = nextLevel[0];
				nextFamilyID = nextLevel[1];

				showCompletedModeWindow = isModeCompleted(categoryID, familyID);
				if (showCompletedModeWindow)
                    game.analyticsData.mode_completedEvent(Math.round(game.statsData.getTotalSessionTime()), stageID, settingsData.getLang_id(), userData.getStars());

				// Get next category stats
				if (nextCategoryID != categoryID && categoryID != ((CategoryCounter) counterData.getCategoryCounters().get(counterData.getCategoryCounters().size() - 1)).getID()) {
					int wordCount = 0;

					for (int i = 0; i < counterData.getCategoryCounters().size(); i++) {
						if (((CategoryCounter) counterData.getCategoryCounters().get(i)).getID() == categoryID) {
							switch (stageID) {

								case 1:
									wordCount = ((CategoryCounter) counterData.getCategoryCounters().get(i + 1)).getMain();
									break;
								case 2:
									wordCount = ((CategoryCounter) counterData.getCategoryCounters().get(i + 1)).getHidden();
									break;
								case 3:
									wordCount = ((CategoryCounter) counterData.getCategoryCounters().get(i + 1)).getImages();
									break;
							}
							break;
						}
					}

					nextCategory_bonusWords.setText("" + wordCount);
					// Both labels show the same count.
					nextCategory_levels.setText("" + wordCount);
				}

				// The category-completed path takes priority over every other branch. The particle
				// emitters are let finish at 2 s, and the category effect is added at 1 s.
				if (completedCategory()) {
					categoryCompletedEffect = new CategoryCompletedEffect(game);
					showCompletedCategoryWindow = true;
					if (game.statsData.setCompletedCategory(settingsData.getLang_id())) {
						achievement.completedCategory();
					}

					if (game.statsData.isSecondLangCategory()) {
						achievement.categorySecondLang();
					}

					if (game.statsData.isThirdLangCategory()) {
						achievement.categoryThirdLang();
					}

					completedCategory_bonus.setText(completedBonusCounter + "/" + completedFamilyCounter);
					completedCategory_completed.setText(completedFamilyCounter+"/"+completedFamilyCounter);
					completedCategory_collectedStars.setText(String.valueOf(collectedCoinsCounter));

					if (!showCompletedModeWindow) {
						// When the whole mode is done there is no next category, so its image and
						// title are not filled in. nextCategoryID is 1-based in categoryTitles.
						tableImagesNextCategory.add(new Image(atlasPopUp.getDrawable("f" + nextCategoryID))).size(350, 350);
						nextCategoryTitle = categoryTitles[nextCategoryID - 1][settingsData.getLang_id()];
						nextCategoryName.setText(nextCategoryTitle.toUpperCase());
					}

					transitions.setChangeBackground(false);
					transitions.replaceUp(windowCompleted, windowCompletedCategory);

					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							for (ParticleEmitter e : completedEffect.getEmitters())
								e.allowCompletion();
						}
					}, 2f);

					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							game.stage2.addActor(categoryCompletedEffect);
							categoryCompletedEffect.start();
						}
					}, 1f);
				} else if (nextFamilyID == familyID && nextCategoryID == categoryID) {
                    transitions.exitDown(windowCompleted);
                    for (ParticleEmitter e : completedEffect.getEmitters())
                        e.allowCompletion();

					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							game.stage.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new Runnable() {

								@Override
								public void run() {
									game.stage.clear();
									game.setScreen(new CategoryScreen(game, stageID));
								}
							})));

						}
					}, cleanScreen(true) + 1);

				} else if (showRateWindow){
                    transitions.replaceUp(windowCompleted, windowRate);
                }
                else {
                    transitions.setChangeBackground(false);
                    transitions.exitDown(windowCompleted);
                    for (ParticleEmitter e : completedEffect.getEmitters())
                        e.allowCompletion();

                    exitScreen();
                }
			}
		});

        // The purchase state decides which entry transition is used.
        if (userData.getPurchaseCounter() == 0) {
            transitions.enter(windowCompleted, true);
        } else {
            transitions.enter(windowCompleted);
        }

        game.stage2.addActor(starsAnimation);

		// The top bar shows the new total at once. The star pulse is delayed 1.2 s plus 0.1 s per
		// earned star, so it lands as the flying stars arrive. For example, 3 stars gives 1.5 s.
		game.topBar.setLevel(totalStars);

		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				game.topBar.animateStar();
			}
		}, 1.2f + (0.1f * earnedStars));

        // Progress is saved right away, so the awarded stars are kept even if the app is closed
        // before a button is pressed.
        saveUserData();
        saveGameData();
	}
}
