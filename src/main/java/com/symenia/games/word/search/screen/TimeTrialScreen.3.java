package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.symenia.games.ads.mopub.RewardVideoManager;
import com.symenia.games.iap.IAPPurchaseListener;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * Time-trial word search screen. Beyond its fields, the shown code only builds the UI: the letter
 * grid, the HUD, and the pause, hints and coin-purchase windows with their listeners.
 */
public class TimeTrialScreen extends WordSearchScreen {

	private SettingsData settingsData = new SettingsData();
	private String stageName = "";
	private Sound clickSound;
	private Label foundWords;
	private WordPositionList positionList;
	private Label[][] labelsGrid;
	private float labelSize = 0f, puzzleTableSize = 0f;
	
	private Window windowPause;
	private Window windowComprarMonedas;

	private int q_firstLetterHint = 0,q_bonusHint = 0,q_oneWordHint = 0,q_removeLettersHint = 0,q_rewardedVideo = 0;
	private TextButton hints_bonusWord, hints_firstLetter, hints_oneWord, hints_cleanLetters;
	private Sound hintSound;
	private Sound cleanSound;
	private Sound pucharseSound;
	private int randomLettersCounter = 0;
	private boolean pucharsedCoins = false;
	private Image dragImage;
	private float drawScale;
	private boolean touchEnabled = false;
	private float minWidthDiag,drawPadding;
	private Random randomChar = new Random();
	
	private WordSearchGame game;
	private List<Integer> words_hint_found = new ArrayList<Integer>();
	private Array<Image> lines = new Array<Image>();
	private Array<Label> touchedLetters = new Array<Label>();
	private Table tableHud = new Table(), wordsGridTable = new Table();
	private Vector2 vec = new Vector2();
	private boolean fromGame;
	private Skin atlasWindow;
	private UserData userData;
	private List<String> wordList;
	private ScrollPane scrollWordsHint;
	private I18NBundle textBundle;
	private Skin atlas;
	private Skin atlasPopUp;
	private Transitions transitions;
	private Skin atlasGame;
	private int totalStars;
	private int currentStars;
	private int currentLevel;
	private Window.WindowStyle window1Style;
	private String bonusWord;
	private int gridLength;
	private Image progressBarImage;
	private char[][] puzzleGrid;
	private char[][] randomCharMap;
	private float rotateDegrees;
	private int totalWordsSearch;
	private float x1;
	private float y1;
	private int completedWords = 0;
	private boolean startCountDown = false;
	private GregorianCalendar startingTime;
	private Table puzzleTable;

	/**
	 * Builds every widget for a round. It needs game, userData, wordList, positionList,
	 * puzzleGrid, labelsGrid (gridLength x gridLength), puzzleTable, the skins and textBundle to
	 * be set beforehand. The method ends with startCountDown = true, so the clock may run only
	 * after the UI exists.
	 */
	private void buildCommonUI() {
		
		game.topBar.setStatusBar();
		
		for( int i = 0; i < gridLength; i++) {
			for( int j = 0; j < gridLength; j++) {
				// puzzleGrid[i][j] becomes row i, column j of the table, and labelsGrid keeps the
				// same [row][col] indexing. The hint code uses the word positions from
				// positionList as indexes into labelsGrid this way.
				Label aux = new Label(String.valueOf(puzzleGrid[i][j]), atlasGame.get("puzzle-label", Label.LabelStyle.class));
				aux.setAlignment(Align.center);
				// uniform() gives every cell the same size, so all letter labels share one width
				// and height. The hint arrows rely on this when they measure from one label.
				puzzleTable.add(aux).expand().fill().center().uniform();
				labelsGrid[i][j] = aux; 
			}
			puzzleTable.row();
		}
	
			// All letters start invisible so they can fade in one by one below.
			for( Label[] ls : labelsGrid )
				for( Label l : ls )
					l.addAction(Actions.alpha(0f));

			// The delay is held in a one-element array because the anonymous Task cannot assign to
			// a local variable. The same array lets the unlock task below read the running total.
			final float[] delay = {0f};
			Timer.schedule( new Task() {
				@Override
				public void run() {
					for( Label[] ls : labelsGrid )
						for( final Label l : ls ) {
							Timer.schedule( new Task() {
								@Override
								public void run() {
									l.addAction(Actions.alpha(1f, 0.1f));
								}
							}, delay[0]);
							// Each letter starts 5 ms after the one before it. An 8x8 grid gives
							// 64 letters, so the last fade starts at 0.315 s after the outer task.
							delay[0] += 0.005f;
						}
				}
			}, 0.3f);

			// This line runs before the outer task has added to delay[0], so delay[0] is still 0
			// here. Touch is enabled 0.5 s after build, whatever the grid size, which may be
			// before every letter has faded in.
			Timer.schedule( new Task() {
				@Override
				public void run() {
					touchEnabled = true;
				}
			}, delay[0]+0.5f );

			game.stage.addActor(puzzleTable);
			
			for( Label[] ls : labelsGrid )
					for( Label l : ls ) {
						// The origin is centred so that any scale or rotation on a letter happens
						// around its middle.
						l.setOrigin(Align.center);
					}
		
			
			
			float topMargin = 120;
			// This is the vertical space left after the top bar area (100), the word-list strip
			// (topMargin) and a 220 bottom reserve. Example: a 1280-high viewport gives
			// 1280-100-120-220 = 840.
			puzzleTableSize = (game.hudCamera.viewportHeight - 100)-topMargin-220;
			// The square grid takes the smaller of the free height and the viewport width, with a
			// 10 px inset on each side. Example: width 720 and free height 840 takes the else
			// branch, giving a 700x700 table at x=10.
			if( game.hudCamera.viewportWidth > puzzleTableSize) {
				puzzleTable.setBounds((game.hudCamera.viewportWidth-puzzleTableSize)/2f+10, 230, puzzleTableSize-20, puzzleTableSize-20);
			}else{
				puzzleTable.setBounds(10, (puzzleTableSize-game.hudCamera.viewportWidth)/2f+100+topMargin+10, game.hudCamera.viewportWidth-20, game.hudCamera.viewportWidth-20);
			}

			scrollWordsHint = new ScrollPane(wordsGridTable);
			// The word list is centred in the gap between the grid's bottom and the bottom 60 px.
			// It must run after puzzleTable.setBounds, because it reads puzzleTable.getY().
			scrollWordsHint.setBounds(0, 60+(puzzleTable.getY()-topMargin)/2f, game.hudCamera.viewportWidth, topMargin);
			// The list starts transparent and one strip-height low, then slides up and fades in
			// over 0.5 s after a 0.3 s delay.
			scrollWordsHint.addAction(Actions.sequence(Actions.alpha(0f), Actions.moveBy(0, -topMargin), Actions.delay(0.3f), Actions.parallel( Actions.moveBy(0, topMargin, 0.5f, Interpolation.sine), Actions.fadeIn(0.5f))));
			game.stage.addActor(scrollWordsHint);

			// transparent table on top of the scrollpane
			Table transparent = new Table();
			transparent.setBounds(0, 0, game.hudCamera.viewportWidth, 100);
			game.stage.addActor(transparent);
			// This empty table is placed one z-level above the scroll pane and covers the bottom
			// 100 px. Touches that land there hit it instead of the list.
			transparent.setZIndex(scrollWordsHint.getZIndex()+1);
			
			
			// hud, buttons and clock
			totalStars 			= userData.getStars();
			currentLevel 		= userData.getLevel();
			// level_info[currentLevel-1][1] is subtracted from the stars, so currentLevel must be
			// at least 1.
			currentStars 		= totalStars-WordSearchGame.level_info[currentLevel-1][1];
			totalWordsSearch 	= wordList.size();
			// This is integer division, done before the float assignment. Example: 165/10 = 16,
			// not 16.5. An empty wordList would throw ArithmeticException here.
			rotateDegrees	 	= 165/totalWordsSearch;

			foundWords = new Label( "0/" + totalWordsSearch, atlas.get("semibold36", Label.LabelStyle.class));
			Table table_time = new Table();
			// The negative padTop lets the 300x300 clock background stick out above the HUD row,
			// and the next row's -110 pulls the found-words counter back inside it.
			table_time.add(new Image(atlasGame.getDrawable("reloj_bg_2"))).size(300,300).padTop(-150).colspan(2);
			table_time.row().padTop(-110).center();
			table_time.add(foundWords).center().expand().padBottom(30);
			Button.ButtonStyle styleDown = new Button.ButtonStyle();
			Button.ButtonStyle styleUp = new Button.ButtonStyle();
			Button.ButtonStyle hintDown = new Button.ButtonStyle();
			Button.ButtonStyle hintUp = new Button.ButtonStyle();
			// The button drawables are looked up by stageName prefix. The atlas must hold
			// "<stageName>PauseUp/Down" and "<stageName>HintUp/Down".
			styleDown.up = atlasGame.getDrawable(stageName + "PauseDown");
			styleUp.up = atlasGame.getDrawable(stageName + "PauseUp");
			hintDown.up = atlasGame.getDrawable(stageName + "HintDown");
			hintUp.up = atlasGame.getDrawable(stageName + "HintUp");
			Button pause = new Button( styleUp );
			Button hint = new Button( hintUp);
			tableHud.setBounds(0, game.hudCamera.viewportHeight-game.topBar.topBarHeight-126, game.hudCamera.viewportWidth, 160);
			tableHud.add(pause).expand().center().bottom().padBottom(5);
			tableHud.add(table_time).center();
			tableHud.add(hint).expand().center().bottom().padBottom(5);

			progressBarImage = new Image(atlasGame.getDrawable("progreso_2"));
			// The origin (150,150) is the centre of the 300x300 progress image, so rotateBy spins
			// it in place around the clock centre.
			progressBarImage.setOrigin(150f, 150f);
			progressBarImage.rotateBy(190f);
			
			
			Table tableProgressBar = new Table();
			tableProgressBar.setBounds(game.hudCamera.viewportWidth/2f-150, game.hudCamera.viewportHeight-game.topBar.topBarHeight-120, 300, 300);
			tableProgressBar.add(progressBarImage).expand();
			game.stage.addActor(tableHud);
			game.stage.addActor(tableProgressBar);
			
			// When the screen is not reopened from a game, the HUD starts one HUD-height (160)
			// above its place and slides down 160 over 0.8 s, ending where it was laid out.
			if( !fromGame )
				tableHud.addAction(Actions.sequence(Actions.moveBy(0, tableHud.getHeight()), Actions.delay(0.2f), Actions.moveBy(0, -150-10, 0.8f, Interpolation.sine)));

			
			/////////////////
			/// MENU COMPRAR MONEDAS
			////// COINS PURCHASE
			//////////
			float buttonHeight = 65;
			float buttonWidth = 175;
			
			
			windowComprarMonedas = new Window("", window1Style);
			windowComprarMonedas.setModal(true);
			// setKeepWithinStage(false) lets Transitions move the window off-screen during its
			// enter and exit animations.
			windowComprarMonedas.setKeepWithinStage(false);
			
			// text button
			TextButton.TextButtonStyle mystyle = new TextButton.TextButtonStyle( atlasWindow.get("buttonMonedas", TextButton.TextButtonStyle.class));

			windowComprarMonedas.setSize(560, 875);
			windowComprarMonedas.setPosition(game.hudCamera.viewportWidth/2-windowComprarMonedas.getWidth()/2, game.hudCamera.viewportHeight/2f-windowComprarMonedas.getHeight()/2f);
			windowComprarMonedas.setBackground(atlasWindow.getDrawable("background"));
			windowComprarMonedas.setClip(false);
			
			Label labelcomprarMonedas = new Label(textBundle.get("buyCoins").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
			Label labelSubComprarMonedas = new Label(textBundle.get("buyCoins.sub").toUpperCase(), atlasWindow.get("subtitle", Label.LabelStyle.class));
			labelSubComprarMonedas.setAlignment(Align.center);
			Label labelCoinsVideo = new Label("x"+game.COINS_REWARDED_VIDEO, atlas.get("bold26", Label.LabelStyle.class));
			Label labelCoinsPurchase1 = new Label("x50", atlas.get("bold26", Label.LabelStyle.class));
			Label labelCoinsPurchase2= new Label("x120", atlas.get("bold26", Label.LabelStyle.class));
			Label labelCoinsPurchase3 = new Label("x320", atlas.get("bold26", Label.LabelStyle.class));
			Label labelCoinsPurchase4 = new Label("x650", atlas.get("bold26", Label.LabelStyle.class));
			Label labelCoinsPurchase5 = new Label("x1700", atlas.get("bold26", Label.LabelStyle.class));
			Button buttonVideo = new Button( atlasWindow.get("buttonIcon", Button.ButtonStyle.class));
			buttonVideo.setSize(buttonWidth,buttonHeight);
			buttonVideo.add(new Image(atlasWindow.getDrawable("comprarRecurso 18"))).size(48,48).center();
			// priceList and productSKU must each hold at least five entries. Index n here matches
			// productSKU.get(n) in the listener of the same button.
			TextButton buttonPurchase1 = new TextButton( game.priceList.get(0), mystyle);
			buttonPurchase1.setSize(buttonWidth,buttonHeight);
			TextButton buttonPurchase2 = new TextButton( game.priceList.get(1), mystyle);
			buttonPurchase2.setSize(buttonWidth,buttonHeight);

			TextButton buttonPurchase3 = new TextButton( game.priceList.get(2), mystyle);
			buttonPurchase3.setSize(buttonWidth,buttonHeight);

			TextButton buttonPurchase4 = new TextButton( game.priceList.get(3), mystyle);
			buttonPurchase4.setSize(buttonWidth,buttonHeight);

			TextButton buttonPurchase5 = new TextButton( game.priceList.get(4), mystyle);
			buttonPurchase5.setSize(buttonWidth,buttonHeight);

			/////////////////////
			/// HINTS MENU
			/// TIME TRIAL
			////////////////
			final Window windowPistas = new Window("", window1Style);
			buttonVideo.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The reward is granted only in completedVideo. Closing the video without
					// completing it just requests the next ad.
					game.rewardVideoManager.showRewardVideo( new RewardVideoManager.ShowRewardVideoListenerInterface() {
						@Override
						public void completedVideo(boolean completedVideo) {
							System.out.println("            yep");
							
							userData.setDiamonds(userData.getDiamonds()+game.COINS_REWARDED_VIDEO);
							game.topBar.setDiamonds(userData.getDiamonds());
							saveUserData();
							if( game.analyticsData != null ){
								// analyticsData is null-checked here, but setRewardedVideos below
								// calls it without a check.
								game.analyticsData.rewarded_videoEvent( 1, 0, 4, 0, settingsData.getLang_id(), userData.getStars() );
							}
							
							if( settingsData.isAudio() )
								pucharseSound.play();
							
							game.analyticsData.setRewardedVideos();
							q_rewardedVideo++;
							pucharsedCoins = true;
							game.setVideoHourLimitCounter();
							// The video button locks after five videos, unless isOneHourPlayed()
							// is true. The same test runs once when the window is built, so the
							// lock survives a screen rebuild.
							if( game.getVideoHourLimitCounter() >= 5 && !game.isOneHourPlayed() ) {
								buttonVideo.setStyle(atlasWindow.get("buttonDisabledIcon", TextButton.TextButtonStyle.class));
								buttonVideo.setTouchable(Touchable.disabled);
							}
						}

						@Override
						public void closedVideo(boolean closedVideo) {
							game.rewardVideoManager.requestRewardVideo();
						}
					});
				}
			});
			
			
			// LISTENER PURCHASES
			buttonPurchase1.addListener(new ClickListener() {			
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( game.iapInterface != null) {
						// Only on iOS is a loading overlay shown while the store answers.
						// purchaseError removes it only on iOS, to match.
						if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
							transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
						}					
						game.iapInterface.purchaseConsumable(game.productSKU.get(0), new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								System.out.println("#####purchase ok :)");
								// Each pack adds a fixed amount that matches its label (x50, x120,
								// x320, x650, x1700). The amount is saved right away with
								// saveUserData.
								userData.setDiamonds(userData.getDiamonds()+50);
								game.topBar.setDiamonds(userData.getDiamonds());
								// Each purchase also hides the banner and MREC ads. The hint
								// listeners re-show the banner only while getPurchaseCounter() is
								// 0.
								userData.setPurchaseCounter();
								game.bannerManager.setBannerVisibility(false);
								game.mrecAdManager.setMrecAdVisible(false);
								saveUserData();
								if( settingsData.isAudio() )
									pucharseSound.play();
								game.topBar.animateDiamond();
								pucharsedCoins = true;
								// After a purchase the coin window is swapped back for the hints
								// window. The flag set just above makes the close button do the
								// same.
								transitions.replaceBack(windowComprarMonedas, windowPistas);
							}
							
							@Override
							public void purchaseError() {
								if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
									transitions.exitPurchases();
								}
								System.out.println("#####purchase error :'(");
							}
						});
					}
				}
			});

			buttonPurchase2.addListener(new ClickListener() {			
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( game.iapInterface != null) {
						if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
							transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
						}					
						game.iapInterface.purchaseConsumable(game.productSKU.get(1), new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								System.out.println("#####purchase ok :)");
								userData.setDiamonds(userData.getDiamonds()+120);
								game.topBar.setDiamonds(userData.getDiamonds());
								userData.setPurchaseCounter();
								game.bannerManager.setBannerVisibility(false);
								game.mrecAdManager.setMrecAdVisible(false);
								saveUserData();
								if( settingsData.isAudio() )
									pucharseSound.play();								
								game.topBar.animateDiamond();
								pucharsedCoins = true;
								transitions.replaceBack(windowComprarMonedas, windowPistas);
							}
							
							@Override
							public void purchaseError() {
								if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
									transitions.exitPurchases();
								}
								System.out.println("#####purchase error :'(");
							}
						});
					}
				}
			});

			buttonPurchase3.addListener(new ClickListener() {			
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( game.iapInterface != null) {
						if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
							transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
						}					
						game.iapInterface.purchaseConsumable(game.productSKU.get(2), new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								System.out.println("#####purchase ok :)");
								userData.setDiamonds(userData.getDiamonds()+320);
								game.topBar.setDiamonds(userData.getDiamonds());
								userData.setPurchaseCounter();
								game.bannerManager.setBannerVisibility(false);
								game.mrecAdManager.setMrecAdVisible(false);
								saveUserData();
								if( settingsData.isAudio() )
									pucharseSound.play();
								game.topBar.animateDiamond();
								pucharsedCoins = true;
								transitions.replaceBack(windowComprarMonedas, windowPistas);
							}
							
							@Override
							public void purchaseError() {
								if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
									transitions.exitPurchases();
								}
								System.out.println("#####purchase error :'(");
							}
						});
					}
				}
			});

			buttonPurchase4.addListener(new ClickListener() {			
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( game.iapInterface != null) {
						if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
							transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
						}					
						game.iapInterface.purchaseConsumable(game.productSKU.get(3), new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								System.out.println("#####purchase ok :)");
								userData.setDiamonds(userData.getDiamonds()+650);
								game.topBar.setDiamonds(userData.getDiamonds());
								userData.setPurchaseCounter();
								game.bannerManager.setBannerVisibility(false);
								game.mrecAdManager.setMrecAdVisible(false);
								saveUserData();
								// Unlike the other packs, this one calls exit on the coin window
								// before replaceBack, and it skips animateDiamond.
								transitions.exit(windowComprarMonedas);
								if( settingsData.isAudio() )
									pucharseSound.play();

								pucharsedCoins = true;
								transitions.replaceBack(windowComprarMonedas, windowPistas);
							}
							
							@Override
							public void purchaseError() {
								if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
									transitions.exitPurchases();
								}
								System.out.println("#####purchase error :'(");
							}
						});
					}
				}
			});

			buttonPurchase5.addListener(new ClickListener() {			
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( game.iapInterface != null) {
						if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
							transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
						}					
						game.iapInterface.purchaseConsumable(game.productSKU.get(4), new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								System.out.println("#####purchase ok :)");
								userData.setDiamonds(userData.getDiamonds()+1700);
								game.topBar.setDiamonds(userData.getDiamonds());
								userData.setPurchaseCounter();
								game.bannerManager.setBannerVisibility(false);
								game.mrecAdManager.setMrecAdVisible(false);
								saveUserData();
								if( settingsData.isAudio() )
									pucharseSound.play();
								game.topBar.animateDiamond();
								pucharsedCoins = true;
								transitions.replaceBack(windowComprarMonedas, windowPistas);
							}
							
							@Override
							public void purchaseError() {
								if( Gdx.app.getType() == Application.ApplicationType.iOS ) {
									transitions.exitPurchases();
								}
								System.out.println("#####purchase error :'(");
							}
						});
					}
				}
			});
			
			Button closePurchase = new Button( atlasWindow.get("close", Button.ButtonStyle.class));
			if( game.getVideoHourLimitCounter() >= 5 && !game.isOneHourPlayed() ) {
				buttonVideo.setStyle(atlasWindow.get("buttonDisabledIcon", TextButton.TextButtonStyle.class));
				buttonVideo.setTouchable(Touchable.disabled);
			}
			/////////////////
			/// MENU INDICIOS
			/////////////////
			windowPistas.setSize(560, 840-120);
			windowPistas.setPosition(game.hudCamera.viewportWidth/2-windowPistas.getWidth()/2, game.hudCamera.viewportHeight/2f-windowPistas.getHeight()/2f);
			windowPistas.setClip(false);
			windowPistas.setModal(true);
			windowPistas.setBackground(atlasWindow.getDrawable("background"));
			windowPistas.setKeepWithinStage(false);
			
			
			// labels
			Label labelPistas1 = new Label(textBundle.get("hints").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
						
			closePurchase.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("###close");
					if( settingsData.isAudio() )
						clickSound.play();
					// Once any coins have been bought in this session, closing the shop goes back
					// to the hints window instead of straight to the game.
					if( pucharsedCoins )
						transitions.replaceBack(windowComprarMonedas, windowPistas);
					else
						transitions.exit(windowComprarMonedas);
				}
			});
			closePurchase.setSize(60, 60);

			windowComprarMonedas.add(labelcomprarMonedas).align(Align.center).colspan(3);
			windowComprarMonedas.row();
			windowComprarMonedas.add(labelSubComprarMonedas).align(Align.center).colspan(3).size(450, 50).pad(-10);
			windowComprarMonedas.row();
			windowComprarMonedas.add(new Image(atlasWindow.getDrawable("MONEDA0"))).size(140,108).center().padLeft(20);
			windowComprarMonedas.add(labelCoinsVideo).center();
			windowComprarMonedas.add(buttonVideo).center().size(buttonVideo.getWidth(), buttonVideo.getHeight()).padRight(20);
			windowComprarMonedas.row();
			windowComprarMonedas.add(new Image(atlasWindow.getDrawable("MONEDA1"))).size(140,108).center().padLeft(20);
			windowComprarMonedas.add(labelCoinsPurchase1).center();
			windowComprarMonedas.add(buttonPurchase1).center().size(buttonPurchase1.getWidth(), buttonPurchase1.getHeight()).padRight(20);
			windowComprarMonedas.row();
			windowComprarMonedas.add(new Image(atlasWindow.getDrawable("MONEDA2"))).size(140,108).center().padLeft(20);
			windowComprarMonedas.add(labelCoinsPurchase2).center();
			windowComprarMonedas.add(buttonPurchase2).center().size(buttonPurchase2.getWidth(), buttonPurchase2.getHeight()).padRight(20);
			windowComprarMonedas.row();
			windowComprarMonedas.add(new Image(atlasWindow.getDrawable("MONEDA3"))).size(140,108).center().padLeft(20);
			windowComprarMonedas.add(labelCoinsPurchase3).center();
			windowComprarMonedas.add(buttonPurchase3).center().size(buttonPurchase3.getWidth(), buttonPurchase3.getHeight()).padRight(20);
			windowComprarMonedas.row();
			windowComprarMonedas.add(new Image(atlasWindow.getDrawable("MONEDA4"))).size(140,108).center().padLeft(20);
			windowComprarMonedas.add(labelCoinsPurchase4).center();
			windowComprarMonedas.add(buttonPurchase4).center().size(buttonPurchase4.getWidth(), buttonPurchase4.getHeight()).padRight(20);
			windowComprarMonedas.row();
			windowComprarMonedas.add(new Image(atlasWindow.getDrawable("MONEDA5"))).size(140,108).center().padLeft(20);
			windowComprarMonedas.add(labelCoinsPurchase5).center();
			windowComprarMonedas.add(buttonPurchase5).center().size(buttonPurchase5.getWidth(), buttonPurchase5.getHeight()).padRight(20);
			windowComprarMonedas.row();
			windowComprarMonedas.add(closePurchase).colspan(3).center().expand().padTop(60);
			
			
			
			// buttons
			hints_firstLetter = new TextButton("x10", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
			hints_firstLetter.setSize(133, 59);
			hints_firstLetter.getLabel().setAlignment(Align.left);
			hints_firstLetter.getLabelCell().padLeft(30);
			
			hints_cleanLetters = new TextButton("x30", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
			hints_cleanLetters.setSize(133, 59);
			hints_cleanLetters.getLabel().setAlignment(Align.left);
			hints_cleanLetters.getLabelCell().padLeft(30);
			
			hints_oneWord = new TextButton("x20", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
			hints_oneWord.setSize(133, 59);
			hints_oneWord.getLabel().setAlignment(Align.left);
			hints_oneWord.getLabelCell().padLeft(30);
			
			hints_bonusWord = new TextButton("x40", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
			hints_bonusWord.setSize(133, 59);
			hints_bonusWord.getLabel().setAlignment(Align.left); 
			hints_bonusWord.getLabelCell().padLeft(30);

			
			// CrearLabels
			Label labelPistas_firstl = new Label(textBundle.get("hints.firstletter").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));
			Label labelPistas_clean = new Label(textBundle.get("hints.clean").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));
			Label labelPistas_findWord = new Label(textBundle.get("hints.findWord").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));
			Label labelPistas_findBonus = new Label(textBundle.get("hints.findBonus").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));			
			

			//////// Hints
			//////////
			//////////
			hints_firstLetter.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hint.setStyle(hintUp);
					List<Integer> wordsIndex = new ArrayList<Integer>();
					// Each hint costs diamonds: first letter 10, clean 30, one word 20, bonus 40.
					// With too few, the hints window is swapped for the coin shop and no diamonds
					// are taken.
					if( userData.getDiamonds() < 10 ){
						transitions.replace(windowPistas, windowComprarMonedas);
					}else{
						if( userData.getPurchaseCounter() == 0 )
							game.bannerManager.setBannerVisibility(true);
						
						// words_hint_found grows by one on each use. Once it reaches the word
						// count, the button is turned off further down.
						if( (words_hint_found.size() ) < totalWordsSearch) {
							if( settingsData.isAudio() )					
								hintSound.play();
							
							// A trailing "_" in a wordList entry marks a word as already found or
							// revealed. Only unmarked words are candidates.
							for( int i = 0; i < wordList.size(); i++ )
								if( !wordList.get(i).contains("_") )
									wordsIndex.add(i);
							// nextInt throws if every word is marked, since wordsIndex would be
							// empty.
							int indexRandom = randomChar.nextInt(wordsIndex.size());
							// This stores the position within wordsIndex, not the word index
							// itself. The list is only used for its size.
							words_hint_found.add(indexRandom);
							// getX() is used as the grid row and getY() as the column.
							int i = positionList.getWords().get(wordsIndex.get(indexRandom)).getX();
							int j = positionList.getWords().get(wordsIndex.get(indexRandom)).getY();
							Label label = labelsGrid[i][j];
							labelSize = label.getWidth();
							float initialX, initialY;
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							initialX = vec.x;
							initialY = vec.y;
							drawPadding = label.getWidth()*0.125f;
							
							Image arrowLine = new Image(atlasGame.get("hintDrag", Drawable.class));
							// The 64x64 marker is scaled to 75% of a letter's width, but never
							// below 0.6. Example: 80-px letters give 80*0.75/64 = 0.9375.
							drawScale = Math.max(0.6f,labelSize*0.75f/64f);
							minWidthDiag = label.getWidth()*1.4f;
							drawPadding = label.getWidth()*0.125f;
							arrowLine.setSize(64,64);
							// This centres the 64x64 image on the label. The (height-width)/2 term
							// handles labels taller than they are wide.
							arrowLine.setPosition(initialX+label.getWidth()/2f-32,initialY+(label.getHeight()-label.getWidth())/2f+(label.getWidth()/2f-32));
							arrowLine.setOrigin(Align.center);
							arrowLine.setScale(drawScale, drawScale);
							// This overwrites the 1.4x value set a few lines up. It is half the
							// cell diagonal. Example: for an 80x80 cell, sqrt(6400+6400)*0.5 ≈
							// 56.6.
							minWidthDiag = ((float)Math.sqrt(Math.pow(label.getWidth(), 2)+Math.pow(label.getHeight(), 2)))*0.5f;
							// The marker is named "h_" + word so the one-word hint can find it and
							// fade it out later.
							arrowLine.setName("h_"+wordList.get(wordsIndex.get(indexRandom)));
							// The outer repeat(2) wraps a FOREVER action, so the marker keeps
							// pulsing between 0.3 and 1 alpha until its actions are cleared.
							arrowLine.addAction(Actions.repeat(2, Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.alpha(0.3f, 0.6f), Actions.alpha(1f, 0.6f)))));
							lines.add(arrowLine);
							
							transitions.exit(windowPistas);
							
							if( words_hint_found.size() == totalWordsSearch ) {
								hints_firstLetter.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
								hints_firstLetter.setTouchable(Touchable.disabled);
							}
							
							System.out.println("setting diamonds to "+userData.getDiamonds());
							userData.setDiamonds(userData.getDiamonds()-10);
							game.topBar.setDiamonds(userData.getDiamonds());
							
							// sending event to analytics
							GregorianCalendar currentTime = new GregorianCalendar();
							currentTime.setTime(new Date(System.currentTimeMillis()));
							// The cast to int happens before the division. Elapsed time since
							// startingTime is in whole seconds, and the int cast overflows only
							// after about 24 days.
							int deltaTime = (int) (currentTime.getTimeInMillis()-startingTime.getTimeInMillis())/1000;
							////////////////////////////////////ANALYTICS/////////////////////////
							game.statsData.setFirstLetterHintCounter();
							game.analyticsData.hint_usedEvent( 1, 0, 4, 0, settingsData.getLang_id(), deltaTime, Math.round(game.statsData.getTotalSessionTime()), game.statsData.getFirstLetterHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars() );
							game.analyticsData.setHintsUsed();
							q_firstLetterHint++;
							
							saveUserData();					
						}else {					
							System.out.println(" size found: "+(words_hint_found.size() )+", size total: "+totalWordsSearch);					
						}
					}
				}
			});



			hints_cleanLetters.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( userData.getDiamonds() < 30 ){
						transitions.replace(windowPistas, windowComprarMonedas);
					}else{
						if( userData.getPurchaseCounter() == 0 )
							game.bannerManager.setBannerVisibility(true);
						
						if( randomLettersCounter > 0 ) {
							// This removes a quarter of the filler letters, rounded up. If that
							// quarter would be more than what remains, it removes them all.
							// Example: 3 left gives ceil(0.75) = 1, and 1 > 2 is false, so 1 is
							// removed; 1 left gives 1 > 0, so all are cleared.
							int lettersToRemove = (int)Math.ceil(randomLettersCounter*0.25);
							if( settingsData.isAudio() )					
								cleanSound.play();
							
							System.out.println("***  "+randomLettersCounter+" random letters in grid");
							System.out.println("*** removing "+lettersToRemove+" random letters from grid");
							if( lettersToRemove > randomLettersCounter-lettersToRemove) {
								lettersToRemove = randomLettersCounter;
								randomLettersCounter = 0;
							}else
								randomLettersCounter = randomLettersCounter-lettersToRemove;
							
							System.out.println("*** "+randomLettersCounter+" random letters left from grid");

							transitions.exit(windowPistas);
							int counter = 0;
							// This picks random cells until lettersToRemove filler cells are hit.
							// A non-zero randomCharMap entry marks a filler letter, and it is
							// zeroed so no cell is picked twice. The loop never ends if fewer
							// filler cells remain than lettersToRemove.
							do{
								int row = randomChar.nextInt(gridLength);
								int col = randomChar.nextInt(gridLength);
								if( randomCharMap[row][col] != 0 ) {
									final Label aux = labelsGrid[row][col];
									// The fade waits for the hints window to leave. The text is
									// blanked at 1.4 s, after the 1 s fade has finished.
									Timer.schedule( new Task() {
										@Override
										public void run() {
											aux.addAction(Actions.fadeOut(1f));	
										}
									},Transitions.EXIT_DELAY-0.2f);
									Timer.schedule( new Task() {
										@Override
										public void run() {
											aux.setText(" ");	
										}
									},1.4f);
									counter++;
									randomCharMap[row][col] = 0;
								}
							}while(counter < lettersToRemove);
							// The counter is rebuilt from randomCharMap, so it matches the grid
							// whatever the arithmetic above produced. The button turns off when it
							// reaches 0.
							randomLettersCounter = 0;
							for( int i = 0; i < gridLength; i++) {
								for( int j = 0; j < gridLength; j++) {
									if( randomCharMap[i][j] != 0 ) {
										System.out.print(" "+randomCharMap[i][j]);
										randomLettersCounter++;
									}else
										System.out.print("  ");
								}
								System.out.println("");
							}
							if( randomLettersCounter == 0 ) {
								hints_cleanLetters.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
								hints_cleanLetters.setTouchable(Touchable.disabled);
							}
							
							userData.setDiamonds(userData.getDiamonds()-30);
							System.out.println("setting diamonds to "+userData.getDiamonds());
							
							GregorianCalendar currentTime = new GregorianCalendar();
							currentTime.setTime(new Date(System.currentTimeMillis()));
							int deltaTime = (int) (currentTime.getTimeInMillis()-startingTime.getTimeInMillis())/1000;
							
							////////////////////////////////////ANALYTICS/////////////////////////
							game.statsData.setRemoveLettersHintCounter();
							game.analyticsData.hint_usedEvent( 2, 0, 4, 0, settingsData.getLang_id(), deltaTime, Math.round(game.statsData.getTotalSessionTime()), game.statsData.getRemoveLettersHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars() );
							game.analyticsData.setHintsUsed();
							q_removeLettersHint++;
							
							game.topBar.setDiamonds(userData.getDiamonds());
							saveUserData();
						}
					}
				}
			});



			hints_oneWord.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hint.setStyle(hintUp);
					// wordsFound counts words already marked with "_". When one more reveal
					// reaches the total, the button is turned off below.
					int wordsFound = 0;
					
					if( userData.getDiamonds() < 20 ){
						transitions.replace(windowPistas, windowComprarMonedas);
					}else{
						if( userData.getPurchaseCounter() == 0 )
							game.bannerManager.setBannerVisibility(true);
						List<Integer> wordsIndex = new ArrayList<Integer>();
						
						if( settingsData.isAudio() )					
							hintSound.play();
						
						for( int i = 0; i < wordList.size(); i++ ) {
							if( wordList.get(i).contains("_") )
								wordsFound++;
							else
								wordsIndex.add(i);
						}
						
						// Like the first-letter hint, this throws if no unmarked word is left.
						int indexRandom = randomChar.nextInt(wordsIndex.size());
						int i = positionList.getWords().get(wordsIndex.get(indexRandom)).getX();
						int j = positionList.getWords().get(wordsIndex.get(indexRandom)).getY();
						// size is the word length minus one, so it is the step count from the
						// first cell to the last.
						int size = positionList.getWords().get(wordsIndex.get(indexRandom)).getSize()-1;
						int direction = positionList.getWords().get(wordsIndex.get(indexRandom)).getDirection();
						Label label = labelsGrid[i][j];
						
						// drawing time
						vec.set(0,0);
						label.localToStageCoordinates(vec);
						float initialX = vec.x;
						float initialY = vec.y;
						drawScale = Math.max(0.6f,label.getWidth()*0.75f/64f);
						minWidthDiag = label.getWidth()*1.4f;
						drawPadding = label.getWidth()*0.125f;

						dragImage = new Image(atlasGame.get(stageName+"Drag", Drawable.class));
						dragImage.setSize(64,64);
						dragImage.setPosition(label.getWidth()/2f+initialX-32,initialY+(label.getHeight()-label.getWidth())/2f+(label.getWidth()/2f-32));
						dragImage.setOrigin(Align.center);
						dragImage.setScale(drawScale, drawScale);
						minWidthDiag = ((float)Math.sqrt(Math.pow(label.getWidth(), 2)+Math.pow(label.getHeight(), 2)))*0.5f;
						
						float widthLabel = label.getWidth();
						
						float wordWidth;
						
						// Directions 0-7 map to grid steps and arrow rotations: 0 row-1 (90°), 1
						// row+1 (270°), 2 col-1 (180°), 3 col+1 (0°), 4 row-1 col+1 (45°), 5 row-1
						// col-1 (135°), 6 row+1 col-1 (225°), 7 row+1 col+1 (315°). The end cell
						// must lie inside the grid.
						switch(direction){
						case 0:
							label = labelsGrid[i-size][j];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(vec.y-initialY);
							// The stretch length goes from the first to the last letter's edge,
							// less one padding, divided by drawScale, because the tween target is
							// in unscaled units. Example: 7 steps of 80 px with scale 0.9375 give
							// (560+80-10)/0.9375 = 672.
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(90);
							break;
						case 1:
							label = labelsGrid[i+size][j];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(initialY-vec.y);
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(270);
							break;
						case 2:
							label = labelsGrid[i][j-size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(vec.x-initialX);
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(180);
							break;
						case 3:
							label = labelsGrid[i][j+size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(vec.x-initialX);
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(0);
							break;
						case 4:
							label = labelsGrid[i-size][j+size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(vec.y-initialY, 2));
							// On a diagonal, the half-cell diagonal is added instead of one label
							// width, because the arrow runs from corner to corner.
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(45);
							break;
						case 5:
							label = labelsGrid[i-size][j-size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(vec.y-initialY, 2));
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(135);
							break;
						case 6:
							label = labelsGrid[i+size][j-size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(initialY-vec.y, 2));
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(225);
							break;
						case 7:
							label = labelsGrid[i+size][j+size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(initialY-vec.y, 2));
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(315);
							break;
						default:
							wordWidth = 0f;
							break;
						}
						
						animateHint(wordList.get(wordsIndex.get(indexRandom)), false, false, wordWidth, true);
						
						transitions.exit(windowPistas);
						final float finalWidth = wordWidth;
						// The arrow grows and joins lines only after the hints window's exit
						// animation, 0.2 s before EXIT_DELAY.
						Timer.schedule( new Task() {
							@Override
							public void run() {
								Tween.to(dragImage, 0, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
								lines.add(dragImage);
							}
						},Transitions.EXIT_DELAY-0.2f);
						
						// fade out the first letter hint of this word
						try {
							// Any first-letter marker for the revealed word fades out. The
							// first-letter button is turned back on while unhinted words remain.
							// The marker is taken out of lines only after the fade, not while this
							// loop iterates.
							for( final Image image : lines ) {
								if( image.getName() != null && image.getName().equals("h_"+wordList.get(wordsIndex.get(indexRandom))) ) {
									if( words_hint_found.size() < totalWordsSearch ) {
										hints_firstLetter.setStyle(atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
										hints_firstLetter.setTouchable(Touchable.enabled);
									}
									image.clearActions();
									image.addAction(Actions.fadeOut(0.5f));
									Timer.schedule( new Task() {
										@Override
										public void run() {
											lines.removeValue(image, true);
										}
									},0.5f);
								}
							}
						} catch (Exception e) {
							System.out.println("EXCEPTION HERE! one word hint "+e);
						}
						
						// Grid touch is blocked for 1.5 s while the reveal plays.
						touchEnabled = false;
						Timer.schedule( new Task() {
							@Override
							public void run() {
								touchEnabled = true;
							}
						},1.5f);
						
						// Appending "_" marks the word as revealed so later hints skip it.
						wordList.set(wordsIndex.get(indexRandom), wordList.get(wordsIndex.get(indexRandom))+"_");
						userData.setDiamonds(userData.getDiamonds()-20);
						game.topBar.setDiamonds(userData.getDiamonds());
						
						saveUserData();
						// sending event to analytics
						GregorianCalendar currentTime = new GregorianCalendar();
						currentTime.setTime(new Date(System.currentTimeMillis()));
						int deltaTime = (int) (currentTime.getTimeInMillis()-startingTime.getTimeInMillis())/1000;
						////////////////////////////////////ANALYTICS/////////////////////////
						game.statsData.setOneWordHintCounter();
						game.analyticsData.hint_usedEvent( 3, 0, 4, 0, settingsData.getLang_id(), deltaTime, Math.round(game.statsData.getTotalSessionTime()), game.statsData.getOneWordHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars() );
						game.analyticsData.setHintsUsed();

						
						q_oneWordHint++;
						
						
						if( wordsFound+1 == totalWordsSearch ) {
							hints_oneWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
							hints_oneWord.setTouchable(Touchable.disabled);
						}
					}
				}
			});
			
			// bonus word hint is disabled by default
			hints_bonusWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
			hints_bonusWord.setTouchable(Touchable.disabled);
			
			hints_bonusWord.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hint.setStyle(hintUp);
					if( userData.getDiamonds() < 40 ){
						transitions.replace(windowPistas, windowComprarMonedas);
					}else{
						if( userData.getPurchaseCounter() == 0 )
							game.bannerManager.setBannerVisibility(true);
						
						if( !bonusWord.equals("") ){
							
							if( settingsData.isAudio() )					
								hintSound.play();
							
							System.out.println(" word to draw: "+wordList.get(wordList.size()-1));
							// The bonus word is taken to be the last entry of both wordList and
							// positionList's words, at the same index.
							int i = positionList.getWords().get(wordList.size()-1).getX();
							int j = positionList.getWords().get(wordList.size()-1).getY();
							int size = positionList.getWords().get(wordList.size()-1).getSize()-1;
							int direction = positionList.getWords().get(wordList.size()-1).getDirection();
							
							System.out.println(" word info >  x:"+i+", y:"+j+", size: "+size+", direction: "+direction);
							Label label = labelsGrid[i][j];
							
							// drawing time
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							float initialX = vec.x;
							float initialY = vec.y;
							float finalX;
							float finalY;
							drawScale = Math.max(0.6f,label.getWidth()*0.75f/64f);
							minWidthDiag = label.getWidth()*1.4f;
							drawPadding = label.getWidth()*0.125f;
							dragImage = new Image(atlasGame.get(stageName+"Drag", Drawable.class));
							dragImage.setSize(64,64);
							dragImage.setPosition(label.getWidth()/2f+initialX-32,initialY+(label.getHeight()-label.getWidth())/2f+(label.getWidth()/2f-32));
							dragImage.setOrigin(Align.center);
							dragImage.setScale(drawScale, drawScale);
							minWidthDiag = ((float)Math.sqrt(Math.pow(label.getWidth(), 2)+Math.pow(label.getHeight(), 2)))*0.5f;
							
							float widthLabel = label.getWidth();
							
							float wordWidth;
							
							switch(direction){
							case 0:
								label = labelsGrid[i-size][j];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = vec.y;
								finalX = 0;
								wordWidth = Math.abs(finalY-initialY);
								// Unlike the one-word hint, this subtracts drawPadding twice on
								// straight directions, so the bonus arrow comes out slightly
								// shorter.
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(90);
								break;
							case 1:
								label = labelsGrid[i+size][j];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = vec.y;
								finalX = 0;
								wordWidth = Math.abs(initialY-finalY);
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(270);
								break;
							case 2:
								label = labelsGrid[i][j-size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = 0;
								finalX = vec.x;
								wordWidth = Math.abs(finalX-initialX);
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(180);
								break;
							case 3:
								label = labelsGrid[i][j+size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = 0;
								finalX = vec.x;
								wordWidth = Math.abs(finalX-initialX);
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(0);
								break;
							case 4:
								label = labelsGrid[i-size][j+size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(finalY-initialY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(45);
								break;
							case 5:
								label = labelsGrid[i-size][j-size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(finalY-initialY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(135);
								break;
							case 6:
								label = labelsGrid[i+size][j-size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(initialY-finalY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(225);
								break;
							case 7:
								label = labelsGrid[i+size][j+size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(initialY-finalY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(315);
								break;
							default:
								wordWidth = 0f;
								finalX = 0;
								finalY = 0;
								break;
							}
							
							// touchedLetters is refilled with every cell of the bonus word, first
							// to last, before animateHint runs.
							touchedLetters.clear();
							
							switch(direction){
							case 0:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i-k][j]);
								break;
							case 1:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i+k][j]);
								break;
							case 2:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i][j-k]);
								break;
							case 3:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i][j+k]);
								break;
							case 4:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i-k][j+k]);
								break;
							case 5:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i-k][j-k]);
								break;
							case 6:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i+k][j-k]);
								break;
							case 7:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i+k][j+k]);
								break;
							}
							
							animateHint(wordList.get(positionList.getWords().size()-1), false, false, wordWidth, true);
							
							System.out.println(" word info > "+wordList.get(positionList.getWords().size()-1)+" first x:"+initialX+", first y :"+initialY+", last x :"+finalX+", last y :"+finalY);
							transitions.exit(windowPistas);
							final float finalWidth = wordWidth;
							Timer.schedule( new Task() {
								@Override
								public void run() {
									Tween.to(dragImage, 0, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
									lines.add(dragImage);
								}
							},Transitions.EXIT_DELAY-0.2f);
							
							touchEnabled = false;
							Timer.schedule( new Task() {
								@Override
								public void run() {
									touchEnabled = true;
								}
							},1.5f);
							

							// The bonus word is marked revealed and the button is turned off, so
							// this hint can be used once per round.
							wordList.set(positionList.getWords().size()-1, wordList.get(positionList.getWords().size()-1)+"_");
							hints_bonusWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
							hints_bonusWord.setTouchable(Touchable.disabled);
							userData.setDiamonds(userData.getDiamonds()-40);
							System.out.println("setting diamonds to "+userData.getDiamonds());
							game.topBar.setDiamonds(userData.getDiamonds());
							
							saveUserData();
							
							// sending event to analytics
							GregorianCalendar currentTime = new GregorianCalendar();
							currentTime.setTime(new Date(System.currentTimeMillis()));
							int deltaTime = (int) (currentTime.getTimeInMillis()-startingTime.getTimeInMillis())/1000;
							
							////////////////////////////////////ANALYTICS/////////////////////////
							game.statsData.setBonusWordHintCounter();
							game.analyticsData.hint_usedEvent( 4, 0, 4, 0, settingsData.getLang_id(), deltaTime, Math.round(game.statsData.getTotalSessionTime()), game.statsData.getBonusWordHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars() );
							game.analyticsData.setHintsUsed();
							q_bonusHint++;
							
						}
					}
				}
			});

			Button closePopup = new Button( atlasPopUp.get("close", Button.ButtonStyle.class));
			closePopup.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					transitions.exit(windowPistas);
					hint.setStyle(hintUp);
					if( userData.getPurchaseCounter() == 0 )
						game.bannerManager.setBannerVisibility(true);
					
					if( settingsData.isAudio() )
						clickSound.play();
				}
			});
			closePopup.setSize(60, 60);

			windowPistas.add( labelPistas1).colspan(2).top().padBottom(36);
			windowPistas.row().padBottom(36);
			windowPistas.add( labelPistas_firstl ).expand().left().padLeft(48).padRight(24);
			windowPistas.add( hints_firstLetter ).right().padRight(48);
			windowPistas.row().padBottom(36);
			windowPistas.add( labelPistas_clean ).expand().left().padLeft(48).padRight(24);
			windowPistas.add( hints_cleanLetters ).right().padRight(48);
			windowPistas.row().padBottom(36);
			windowPistas.add( labelPistas_findWord ).expand().left().padLeft(48).padRight(24);
			windowPistas.add( hints_oneWord ).right().padRight(48);
			windowPistas.row().padBottom(36);
			windowPistas.add( labelPistas_findBonus ).expand().left().padLeft(48).padRight(24);
			windowPistas.add( hints_bonusWord ).right().padRight(48);
			windowPistas.row();
			windowPistas.add( closePopup ).colspan(2).bottom().center().padBottom(-65);

			
			
			/////////////////
			/// MENU PAUSA
			////////////////
			final Window.WindowStyle pauseWinStyle = new Window.WindowStyle(game.assetManager.get("semibold36.ttf", BitmapFont.class), Color.WHITE, null);
			pauseWinStyle.stageBackground = atlasPopUp.getDrawable("blackBackground");
			windowPause = new Window("", pauseWinStyle);
			windowPause.sizeBy(300, 250);
			windowPause.setMovable(false);
			windowPause.setClip(false);
			windowPause.setModal(true);

			windowPause.setPosition(game.hudCamera.viewportWidth/2-windowPause.getWidth()/2, game.hudCamera.viewportHeight/2f-windowPause.getHeight()/2f);
			
			//////////////////////////
			/////////// PAUSE
			pause.addListener( new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Pausing works only while some words remain unfound. It stops the countdown
					// until resume sets startCountDown back to true.
					if( completedWords < wordList.size() ) {
					if( settingsData.isAudio() )
						clickSound.play();
					pause.setStyle(styleDown);
					windowPause.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.2f)));
					game.stage.addActor(windowPause);
					startCountDown = false;
					
					}
				}

			});
			hint.addListener( new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hint.setStyle(hintDown);
					if( settingsData.isAudio() )
						clickSound.play();
					// While nothing has been bought, the banner is hidden as the hints window
					// opens. Closing the window or using a hint shows it again.
					if( userData.getPurchaseCounter() == 0 )
						game.bannerManager.setBannerVisibility(false);
					
					transitions.enter(windowPistas);
				}
			});
			
			
			////// Window labels
			Label label_resume = new Label(textBundle.get("continue").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
			/////////////////////////
			/////////////////////////
			/////////// RESUME
			Button resume = new Button( atlasGame.get("continue", Button.ButtonStyle.class));
			Button back = new Button( atlasGame.getDrawable("back"));
			///////////
			Button restart = new Button( atlasGame.getDrawable("restart"));
			Button home = new Button( atlasGame.getDrawable("home"));
			
			resume.addListener( new ClickListener() { 
				@Override
				public void clicked(InputEvent event, float x, float y) {
					pause.setStyle(styleUp);
					if( settingsData.isAudio() )
						clickSound.play();
					windowPause.clearActions();
					// The pause window removes itself only after its fade, and the countdown
					// restarts only at that moment.
					windowPause.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							if( windowPause.getParent() != null )
								windowPause.getParent().removeActor(windowPause);
							startCountDown = true;
						}
					})));

				}
			});
			back.addListener( new ClickListener() { 
				@Override
				public void clicked(InputEvent event, float x, float y) {
					pause.setStyle(styleUp);
					if( settingsData.isAudio() )
						clickSound.play();
					windowPause.clearActions();
					windowPause.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							Timer.schedule( new Task() {
								@Override
								public void run() {
									game.stage.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new Runnable() { 
										@Override
										public void run() {
											game.stage.clear();
											game.setScreen(new MainScreen( game ));
										}
									})));
								}
							}, cleanScreen(true));
						}
					})));
				}
			});
			restart.addListener( new ClickListener() { 
				@Override
				public void clicked(InputEvent event, float x, float y) {
					pause.setStyle(styleUp);
					if( settingsData.isAudio() )
						clickSound.play();
					windowPause.clearActions();
					windowPause.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							Timer.schedule( new Task() {
								@Override
								public void run() {
									game.stage.clear();
									// true is passed for fromGame, so a restart skips the HUD
									// slide-in.
									game.setScreen(new TimeTrialScreen( game, true  ));
								}
							}, cleanScreen(false));
						}
					})));
				}
			});
			
			home.addListener( new ClickListener() { 
				@Override
				public void clicked(InputEvent event, float x, float y) {
					pause.setStyle(styleUp);
					if( settingsData.isAudio() )
						clickSound.play();
					windowPause.clearActions();
					windowPause.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
						@Override
						public void run() {
							Timer.schedule( new Task() {
								@Override
								public void run() {
									game.stage.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new Runnable() { 
										@Override
										public void run() {
											game.stage.clear();
											game.setScreen(new MainScreen( game ));
										}
									})));
								}
							}, cleanScreen(true));
						}
					})));
				}
			});
			
			
			windowPause.add( label_resume).colspan(3).center();
			windowPause.row().pad(5);
			// The play icon goes inside the resume button. The extra row() calls just before and
			// after leave empty rows in windowPause.
			resume.add(new Image(atlasGame.getDrawable("play"))).padBottom(10);
			windowPause.row().pad(5);
			windowPause.add(resume).colspan(3).center();
			windowPause.row().pad(5);
			windowPause.add(back).center();

			windowPause.add(restart).center();
			windowPause.add(home).center();
			// This is set last, so the timer runs only once the whole UI has been built.
			startCountDown = true;
		
	}

}
