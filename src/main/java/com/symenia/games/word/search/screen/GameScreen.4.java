package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.ads.mopub.RewardVideoManager;
import com.symenia.games.iap.IAPPurchaseListener;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SavedGames;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.SavedGameData;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.scene2d.CategoryCompletedEffect;
import com.symenia.games.word.search.scene2d.StarsEffectTable;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.badlogic.gdx.scenes.scene2d.actions.RepeatAction.FOREVER;

/**
 * Builds and runs one word-search puzzle: the letter grid, the HUD with the found-words counter
 * and progress arc, and the pause, hint, coin-shop, completed-category and completed-mode popups.
 */
public class GameScreen extends WordSearchScreen {
    private WordSearchGame game;
    private int stageID;
    private int categoryID;
    private int totalStars;
    private int totalWordsSearch;
    private int currentLevel;
    private int currentStars;
    private float rotateDegrees;
    private boolean fromGame;

    private int familyID;

    private Image progressBarImage;

    //hud
    private Table tableHud;
    private Table wordsGridTable;
    private Label completedCategory_bonus;
    private Label completedCategory_completed;
    private Label completedCategory_collectedStars;
    private Label nextCategoryName;
    private Label nextCategory_bonusWords;
    private Label nextCategory_levels;
    private Label foundWords;

    private boolean returnForBonus;
    private String bonusWord;
    private boolean bonusFound;
    private List<Integer> words_hint_found;
    private Label[][] labelsGrid;
    private Table puzzleTable;

    //generate puzzle
    private char[][] puzzleGrid;

    //animations
    private Array<Image> lines;
    private Array<Label> touchedLetters;
    private Image dragImage;
    private float drawPadding;
    private float minWidthDiag;
    private float drawScale;
    private float x1, y1;
    private Vector2 vec;

    //animations
    private CategoryCompletedEffect categoryCompletedEffect;

    //windows
    private Window windowCompletedCategory;
    private Table windowNextCategory;
    private Table windowCompletedMode;
    private TableImages tableImagesNextCategory;

    //saved games
    private String stageName = "";
    private boolean restoreGame;
    private SavedGameData savedGameData;

    //hints
    private TextButton hints_firstLetter;
    private TextButton hints_oneWord;
    private TextButton hints_cleanLetters;
    private TextButton hints_bonusWord;
    private boolean showCompletedModeWindow;
    private boolean pucharsedCoins;
    private boolean touchEnabled;
    private int completedWords;
    private boolean showCoinsWindowOnly;
    private float labelSize = 0;
    private float puzzleTableSize = 0;

    //analytics stats counters
    private int q_firstLetterHint;
    private int q_bonusHint;
    private int q_oneWordHint;
    private int q_removeLettersHint;
    private int q_rewardedVideo;

    //rate window
    private Window windowRate;
    private boolean showRateWindow;

    //for hint clean letters
    private int gridLength;
    private int randomLettersCounter;
    private char[][] randomCharMap;
    private Random randomChar;

    //for user interface popups
    private Window windowComprarMonedas;
    private Window windowPause;
    private List<String> wordList;
    private WordPositionList positionList;
    private ScrollPane scrollWordsHint;
    private String completedNote;

    //sounds
    private Sound hintSound;
    private Sound clickSound;
    private Sound pucharseSound;
    private Sound cleanSound;

    //UI objects
    private Window.WindowStyle window1Style;
    private Skin atlas;
    private Skin atlasWindow;
    private Skin atlasPopUp;
    private Skin atlasGame;
    private I18NBundle textBundle;
    private Transitions transitions;
    private Image background;

    //data
    private String categoryName;
    private String[][] categoryTitles;
    private GregorianCalendar startingTime;
    private AchievementsManager achievement;
    private Json jsonParser;

    //dataAdapter / Objects
    private UserData userData;
    private SettingsData settingsData = new SettingsData();
    private SavedGames savedGames;

    /**
     * Builds the whole screen from state already loaded into the fields (puzzleGrid, gridLength,
     * wordList, positionList, stageID, familyID, userData, the skins). labelsGrid must already be
     * gridLength x gridLength, or the grid loop fails on the first store.
     */
    private void buildCommonUI () {
        //build status bar
        game.topBar.setStatusBar();

        //build grid
        for (int i = 0; i < gridLength; i++) {
            for (int j = 0; j < gridLength; j++) {
                // The grid is indexed [row][column]: i picks the table row and j the cell within
                // it. Later lookups such as labelsGrid[x1][y1] therefore treat a word's X as the
                // row and Y as the column.
                Label label = new Label(String.valueOf(puzzleGrid[i][j]), atlasGame.get("puzzle-label", Label.LabelStyle.class));
                label.setAlignment(Align.center);
                puzzleTable.add(label).expand().fill().center().uniform();
                labelsGrid[i][j] = label;
            }
            puzzleTable.row();
        }
        for (Label[] array : labelsGrid) {
            for (final Label label : array) {
                // Every letter starts fully transparent so the staggered fade-in scheduled below
                // can reveal it.
                label.addAction(alpha(0f));
            }
        }

        //fade the letters in one after another
        final float delay[] = {0};
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                for (final Label[] array : labelsGrid) {
                    for (final Label label : array) {
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                label.addAction(alpha(1f, 0.1f));
                            }
                        }, delay[0]);
                        // Each letter starts fading 0.005 s after the one before it. On a 10x10
                        // grid the last of the 100 letters starts about 0.5 s after the first.
                        delay[0] += 0.005f;
                    }
                }
            }
        }, 0.3f);

        // This runs during buildCommonUI, before the 0.3 s task above has added anything, so
        // delay[0] is still 0 here. Touch is therefore enabled 0.5 s after build, no matter how
        // long the grid takes to fade in.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                touchEnabled = true;
            }
        }, delay[0] + 0.5f);

        game.stage.addActor(puzzleTable);

        //set origins
        for (final Label[] array : labelsGrid) {
            for (final Label label : array) {
                label.setOrigin(Align.center);
            }
        }

        // Stages 3 and up get a taller word strip at the bottom, so the grid is pushed 40 px
        // higher.
        int toBottom = 80;
        if (stageID >= 3) {
            toBottom = 120;
        }
        // The grid gets the vertical space left after 100 px at the top, the bottom margin and
        // another 220 px. For example, a 1280-high viewport with toBottom 80 gives 1280 - 100 - 80
        // - 220 = 880.
        puzzleTableSize = game.hudCamera.viewportHeight - 100 - toBottom - 220;
        // Keeps the grid square: its side is the smaller of the leftover height and the viewport
        // width, minus a 10 px margin on each side. It is centred on the axis that has space to
        // spare.
        if (game.hudCamera.viewportWidth > puzzleTableSize)
            puzzleTable.setBounds((game.hudCamera.viewportWidth - puzzleTableSize )/2 + 10, toBottom + 110, puzzleTableSize - 20, puzzleTableSize - 20);
        else
            puzzleTable.setBounds(10, toBottom + 100 + ((puzzleTableSize - game.hudCamera.viewportWidth) / 2) + 10, game.hudCamera.viewportWidth - 20, game.hudCamera.viewportWidth - 20);

        scrollWordsHint = new ScrollPane(wordsGridTable);
        // The word strip is centred vertically in the gap below the grid. Its height, 120 or 80,
        // matches the toBottom choice above.
        if (stageID >= 3) {
            scrollWordsHint.setBounds(0, (puzzleTable.getY() - 120)/2 + 60, game.hudCamera.viewportWidth, 120);
        } else {
            scrollWordsHint.setBounds(0, (puzzleTable.getY() - 100)/2 + 60, game.hudCamera.viewportWidth, 80);
        }

        // A restored game is redrawn after a 0.7 s delay, once the grid has started fading in and
        // the table has its final bounds, so found-word lines land on the right cells.
        if (restoreGame) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    int foundWords = drawSavedGame();
                    setProgress(foundWords);
                    // If every normal word was already found but the bonus word was not, the
                    // player returns only to look for the bonus. The first-letter and one-word
                    // hints are turned off, because neither has a normal word left to target.
                    if (foundWords == totalWordsSearch && !bonusFound) {
                        returnForBonus = true;
                        hints_firstLetter.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
                        hints_firstLetter.setTouchable(Touchable.disabled);
                        hints_oneWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
                        hints_oneWord.setTouchable(Touchable.disabled);
                    }
                }
            }, 0.7f);
        }

        //animations
        scrollWordsHint.addAction(sequence(alpha(0), moveBy(0, -toBottom), delay(0.3f), parallel(moveBy(0, toBottom, 0.5f, Interpolation.sine), fadeIn(0.5f))));
        game.stage.addActor(scrollWordsHint);

        Table tableScrollWords = new Table();
        tableScrollWords.setBounds(0, 0, game.hudCamera.viewportWidth, 100);
        game.stage.addActor(tableScrollWords);
        // This table is placed right above the word strip in draw order, so it sits over the
        // strip's bottom 100 px.
        tableScrollWords.setZIndex(scrollWordsHint.getZIndex() + 1);

        //hud
        totalStars = userData.getStars();
        currentLevel = userData.getLevel();
        // currentStars counts the stars earned inside the current level. It needs level >= 1,
        // since it reads the row for currentLevel - 1 of level_info.
        currentStars = totalStars - WordSearchGame.level_info[currentLevel - 1][1];

        // Stages 1 to 3 keep the bonus word as the last entry of wordList, so it is left out of
        // the count. From stage 4 on every entry is a normal word.
        if (stageID < 4){
            totalWordsSearch = wordList.size()-1; //avoid bonus word
        } else {
            totalWordsSearch = wordList.size(); //no bonus word from stage 4 on
        }
        // This is integer division, so the result is whole degrees before it is stored as a float.
        // For example, 165 / 7 = 23, not 23.57. A wordList with no normal words makes
        // totalWordsSearch zero and throws ArithmeticException.
        rotateDegrees = 165 / totalWordsSearch;
        foundWords = new Label("0/" +totalWordsSearch, atlas.get("semibold36", Label.LabelStyle.class));

        Table clockWrapper = new Table();
        clockWrapper.add(new Image(atlasGame.getDrawable("reloj_bg_2"))).size(300).padTop(-150).colspan(2);
        clockWrapper.row().padTop(-110).center();
        clockWrapper.add(foundWords).center().expand().padBottom(30);

        Button.ButtonStyle buttonStyleDown = new Button.ButtonStyle();
        Button.ButtonStyle buttonStyleUp = new Button.ButtonStyle();
        Button.ButtonStyle buttonStyleHintDown = new Button.ButtonStyle();
        Button.ButtonStyle buttonStyleHintUp = new Button.ButtonStyle();
        // The skin drawable names are built from the stage-name prefix. Every stage prefix must
        // have PauseUp, PauseDown, HintUp and HintDown entries in the atlasGame skin.
        buttonStyleDown.up = atlasGame.getDrawable(stageName + "PauseDown");
        buttonStyleUp.up = atlasGame.getDrawable(stageName + "PauseUp");
        buttonStyleHintDown.up = atlasGame.getDrawable(stageName + "HintDown");
        buttonStyleHintUp.up = atlasGame.getDrawable(stageName + "HintUp");
        final Button pause = new Button(buttonStyleUp);
        final Button hint = new Button(buttonStyleHintUp);

        tableHud.setBounds(0, game.hudCamera.viewportHeight - game.topBar.topBarHeight - 126, game.hudCamera.viewportWidth, 160);
        tableHud.add(pause).expand().center().bottom().padBottom(5);
        tableHud.add(clockWrapper).center();
        tableHud.add(hint).expand().center().bottom().padBottom(5);

        progressBarImage = new Image(atlasGame.getDrawable("progreso_2"));
        // The origin is the centre of the 300x300 progress image, so the rotations turn it around
        // the clock's centre.
        progressBarImage.setOrigin(300/2, 300/2);
        progressBarImage.rotateBy(190);

        Table progressTable = new Table();
        progressTable.setBounds(game.hudCamera.viewportWidth/2 - 150, game.hudCamera.viewportHeight - game.topBar.topBarHeight - 120, 300, 300);
        progressTable.add(progressBarImage).expand();

        game.stage.addActor(tableHud);
        game.stage.addActor(progressTable);

        // When this screen is entered from another game screen, the HUD does not slide in.
        if (!fromGame)
            tableHud.addAction(sequence(moveBy(0, tableHud.getHeight()), delay(0.2f), moveBy(0, -60-100, 0.8f, Interpolation.sine)));

        //titles
        //top bar title
        FileHandle familyTitlesFile = Gdx.files.internal("texts/familyTitles.csv");
        BufferedReader familyTitlesReader = new BufferedReader(familyTitlesFile.reader("UTF-8"));
        List<String[]> familyTitlesLines = new ArrayList<String[]>();
        try {
            String newLine;
            while ((newLine = familyTitlesReader.readLine()) != null) {
                String[] array = newLine.split(";");
                familyTitlesLines.add(array);
            }
            // close is only reached when the read succeeds. After an IOException the reader stays
            // open, and the lines read so far are still used.
            familyTitlesReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // toArray fills the array with the split arrays themselves, so each row keeps its own
        // length. The inner size 7 is allocated and then thrown away.
        final String[][] familyTitles = new String[familyTitlesLines.size()][7];
        familyTitlesLines.toArray(familyTitles);
        game.topBar.setTitle(familyTitles[familyID-1][settingsData.getLang_id()].toUpperCase());

        FileHandle CategoryTitlesFile = Gdx.files.internal("texts/categoryTitles.csv");
        BufferedReader categoryTitlesReader = new BufferedReader(CategoryTitlesFile.reader("UTF-8"));
        List<String[]> categoryTitlesLines = new ArrayList<String[]>();
        try {
            String newLine;
            while ((newLine = categoryTitlesReader.readLine()) != null) {
                String[] array = newLine.split(";");
                categoryTitlesLines.add(array);
            }
            categoryTitlesReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored in a field, unlike the other two tables, so code outside this method can look up
        // category titles later.
        categoryTitles = new String[categoryTitlesLines.size()][8];
        categoryTitlesLines.toArray(categoryTitles);

        //note title for completed category
        final FileHandle familyPhrasesFile = Gdx.files.internal("texts/familyPhrases.csv");
        BufferedReader familyPhrasesReader = new BufferedReader(familyPhrasesFile.reader("UTF-8"));
        List<String[]> familyPhrasesLines = new ArrayList<String[]>();
        try {
            String newLine;
            while ((newLine = familyPhrasesReader.readLine()) != null) {
                String[] array = newLine.split(";");
                familyPhrasesLines.add(array);
            }
            familyPhrasesReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[][] familyPhrases = new String[familyPhrasesLines.size()][7];
        familyPhrasesLines.toArray(familyPhrases);
        // This phrase is shown as the note when a category is completed.
        completedNote = familyPhrases[familyID-1][settingsData.getLang_id()];

        //windows
        //categoryCompleted === Go to next category
        windowNextCategory = new Table();
        windowNextCategory.setSize(560, 780);
        windowNextCategory.setPosition(game.hudCamera.viewportWidth / 2 - windowNextCategory.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowNextCategory.getHeight() / 2);
        windowNextCategory.setClip(false);
        windowNextCategory.setBackground(atlasWindow.getDrawable("background"));

        Label nextCategory = new Label(textBundle.get("level.categoryLabel").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
        nextCategoryName = new Label("---", atlas.get("extra28", Label.LabelStyle.class));

        tableImagesNextCategory = new TableImages(atlasPopUp.getDrawable("halo"), TableImages.ROTATION);
        tableImagesNextCategory.setSize(512 , 512);

        Table nextCategoryInfo = new Table();
        Label bonusNext = new Label(textBundle.get("nextCategory.hiddenWords").toUpperCase(), atlas.get("bold18", Label.LabelStyle.class));
        bonusNext.setWrap(true);
        bonusNext.setAlignment(Align.center);
        Label nivelNext = new Label(textBundle.get("nextCategory.levels").toUpperCase(), atlas.get("bold18", Label.LabelStyle.class));
        nivelNext.setWrap(true);
        nivelNext.setAlignment(Align.center);

        Table t7 = new Table();
        nextCategory_bonusWords = new Label("50", atlas.get("semibold36", Label.LabelStyle.class));
        nextCategory_levels = new Label("10", atlas.get("semibold36", Label.LabelStyle.class));
        t7.add(new Image(atlasPopUp.getDrawable("Recurso 124"))).size(80);
        t7.row();
        t7.add(nextCategory_bonusWords);
        t7.row();
        t7.add(bonusNext).width(100).expand().center();

        Table t8 = new Table();
        t8.add(new Image(atlasPopUp.getDrawable("Recurso 125"))).size(80);
        t8.row();
        t8.add(nextCategory_levels);
        t8.row();
        t8.add(nivelNext).width(100).expand().center();

        nextCategoryInfo.add(t7).top().width(100);
        nextCategoryInfo.add(new Image(atlasPopUp.getDrawable("Recurso 9"))).padLeft(30).padRight(30);
        nextCategoryInfo.add(t8).top().width(100);

        windowNextCategory.add(nextCategory);
        windowNextCategory.row().padTop(-50);
        windowNextCategory.add(tableImagesNextCategory).size(512).expand().center();
        windowNextCategory.row();
        // nextCategoryName is added to a second cell below. A scene2d actor can have only one
        // parent, so the later add moves it there and this cell is left empty.
        windowNextCategory.add(nextCategoryName).expand().center().top().padTop(20);

        windowNextCategory.row();
        windowNextCategory.add(nextCategoryName).expand().top().center().padTop(-130);
        windowNextCategory.row();
        windowNextCategory.add(nextCategoryInfo).expand().top().center();

        //window pop up to exit
        windowCompletedCategory = new Window("", window1Style);
        windowCompletedCategory.setModal(true);
        windowCompletedCategory.setKeepWithinStage(false);
        windowCompletedCategory.setSize(560, 700);
        windowCompletedCategory.setPosition(game.hudCamera.viewportWidth / 2 - windowCompletedCategory.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowCompletedCategory.getHeight() / 2);
        windowCompletedCategory.setBackground(atlasWindow.getDrawable("background"));
        windowCompletedCategory.setClip(false);

        Label completed = new Label(textBundle.get("completed.super").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
        Label category = new Label(textBundle.get("completed.category").toUpperCase(), atlas.get("extra28", Label.LabelStyle.class));

        windowCompletedCategory.add(completed).expand().top().padTop(-20);
        windowCompletedCategory.row();
        windowCompletedCategory.add(category).expand().top().padTop(60);

        Table completedCategoryTable = new Table();
        completedCategoryTable.row();
        completedCategoryTable.add(new Image(atlasPopUp.getDrawable("Recurso 124"))).size(80).expand().center();
        completedCategoryTable.add(new Image(atlasPopUp.getDrawable("Recurso 125"))).size(80).expand().center();
        completedCategoryTable.add(new Image(atlasPopUp.getDrawable("Recurso 123"))).size(80).expand().center();
        completedCategoryTable.row();
        completedCategory_bonus = new Label("10/10", atlas.get("bold26", Label.LabelStyle.class));
        completedCategory_completed = new Label("20/10", atlas.get("bold26", Label.LabelStyle.class));
        completedCategory_collectedStars = new Label("20", atlas.get("bold26", Label.LabelStyle.class));
        completedCategoryTable.add(completedCategory_bonus).expand().center();
        completedCategoryTable.add(completedCategory_completed).expand().center();
        completedCategoryTable.add(completedCategory_collectedStars).expand().center();

        Button close1 = new Button(atlasPopUp.get("close", Button.ButtonStyle.class));
        close1.setSize(60, 60);

        //window completed game mode
        windowCompletedMode = new Table();
        windowCompletedMode.setSize(560, 780);
        // The vertical centring uses windowNextCategory's height. Both windows are 780 high, so
        // the result is the same.
        windowCompletedMode.setPosition(game.hudCamera.viewportWidth/2 - windowCompletedMode.getWidth()/2, game.hudCamera.viewportHeight/2 - windowNextCategory.getHeight()/2);
        windowCompletedMode.setClip(false);
        windowCompletedMode.setBackground(atlasWindow.getDrawable("background"));

        Label congratsLabel = new Label(textBundle.get("congrats").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
        Label completedModeQuestion = new Label(textBundle.get("completed.mainGame").toUpperCase(), atlas.get("extra28", Label.LabelStyle.class));

        final TableImages completedMode = new TableImages(atlasPopUp.getDrawable("halo"), TableImages.ROTATION);
        completedMode.setSize(512, 512);
        completedMode.background(atlasPopUp.getDrawable("Recurso 45"));

        StarsEffectTable starsEffectTable2 = new StarsEffectTable(game, 2);
        completedMode.add(starsEffectTable2).top().size(512, 512);

        windowCompletedMode.add(congratsLabel);
        windowCompletedMode.row();
        windowCompletedMode.add(completedMode).size(512, 512).expand().center();
        windowCompletedMode.row();
        windowCompletedMode.add(completedModeQuestion).expand().center().top().padTop(20);

        // The close button on the completed-category popup decides what comes next: the rate popup
        // first if it is due, otherwise the completed-mode celebration, otherwise the
        // next-category card and then leaving the screen.
        close1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (settingsData.isAudio())
                    clickSound.play();
                if (showRateWindow) {
                    transitions.replaceUp(windowCompletedCategory, windowRate);
                } else if (showCompletedModeWindow) {
                    // Only stages 1 to 3 have a completed-mode case. For any other stage nothing
                    // is recorded here, but the screen still moves on to the mode window and then
                    // back to the main screen.
                    switch (stageID) {
                        case 1:
                            achievement.mainGameModeCompleted();
                            if (game.statsData.isSecondLangMode())
                                achievement.gameModeSecondLang();
                            if (game.statsData.isThirdLangMode())
                                achievement.gameModeThirdLang();
                            game.statsData.setCompletedModes(settingsData.getLang_id());
                            completedMode.background(atlasPopUp.getDrawable("Recurso 45"));
                            completedModeQuestion.setText(textBundle.get("completed.mainGame").toUpperCase());
                            break;
                        case 2:
                            achievement.hiddenLettersModeCompleted();
                            if (game.statsData.isSecondLangMode())
                                achievement.gameModeSecondLang();
                            if (game.statsData.isThirdLangMode())
                                achievement.gameModeThirdLang();
                            game.statsData.setCompletedModes(settingsData.getLang_id());
                            completedMode.background(atlasPopUp.getDrawable("Recurso 46"));
                            completedModeQuestion.setText(textBundle.get("completed.hiddenLetters").toUpperCase());
                            break;
                        case 3:
                            achievement.imagesModeCompleted();
                            if (game.statsData.isSecondLangMode())
                                achievement.gameModeSecondLang();
                            if (game.statsData.isThirdLangMode())
                                achievement.gameModeThirdLang();
                            game.statsData.setCompletedModes(settingsData.getLang_id());
                            completedMode.background(atlasPopUp.getDrawable("Recurso 47"));
                            completedModeQuestion.setText(textBundle.get("completed.images").toUpperCase());
                            break;
                    }
                    transitions.exitUp(windowCompletedCategory);
                    if (categoryCompletedEffect != null)
                        categoryCompletedEffect.stop();

                    // The mode window enters 0.4 s after the category popup starts to leave, so
                    // the two transitions don't overlap. It stays up for about 3 s.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            transitions.enterToLeft(windowCompletedMode);
                        }
                    }, 0.4f);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            transitions.setChangeBackground(true);
                            transitions.exitToLeft(windowCompletedMode);
                            Timer.schedule(new Timer.Task() {
                                @Override
                                public void run() {
                                    game.stage.addAction(sequence(fadeOut(0.1f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            game.stage.clear();
                                            game.setScreen(new MainScreen(game));
                                        }
                                    })));
                                }
                            }, cleanScreen(true));
                        }
                    }, 3f);
                } else {
                    transitions.exitUp(windowCompletedCategory);
                    if (categoryCompletedEffect != null)
                        categoryCompletedEffect.stop();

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
                    }, 3f);
                }
            }
        });

        TableImages complete = new TableImages(atlasPopUp.getDrawable("halo"), atlasPopUp.getDrawable("iluminacion"), TableImages.ROTATION, TableImages.BLINK);
        complete.setSize(512, 512);
        complete.background(atlasPopUp.getDrawable("Recurso 24"));

        windowCompletedCategory.row();
        windowCompletedCategory.add(complete).size(512, 512).expand().center().padBottom(-80);

        windowCompletedCategory.row();
        windowCompletedCategory.add(completedCategoryTable).width(420).padBottom(50);
        windowCompletedCategory.row();
        windowCompletedCategory.add(close1).bottom().padBottom(-65);

        //window completed game
        Table CompletedGame = new Table();
        CompletedGame.setSize(560, 800);
        CompletedGame.setPosition(game.hudCamera.viewportWidth / 2 - CompletedGame.getWidth() / 2, game.hudCamera.viewportHeight / 2 - CompletedGame.getHeight() / 2);
        CompletedGame.setBackground(atlasWindow.getDrawable("background"));
        CompletedGame.setClip(false);

        Label congratsCG = new Label(textBundle.get("congrats").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
        Label LabelCG = new Label(textBundle.get("completed." + stageName).toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
        LabelCG.setAlignment(Align.center);

        CompletedGame.add(congratsCG).padTop(-10).expand().top();
        CompletedGame.row();

        TableImages background = new TableImages(atlasPopUp.getDrawable("halo"), atlasPopUp.getDrawable("Recurso 45"), TableImages.ROTATION, TableImages.NOTHING);

        Image star5 = new Image(atlasPopUp.getDrawable("star5"));
        star5.setOrigin(Align.center);
        star5.addAction(repeat(FOREVER, sequence(scaleTo(0.8f, 0.8f, 0.3f), scaleTo(1f, 1f, 0.5f))));
        Image star6 = new Image(atlasPopUp.getDrawable("star1"));
        star6.setOrigin(Align.center);
        star6.addAction(repeat(FOREVER, sequence(scaleTo(0.8f, 0.8f, 0.3f), scaleTo(1f, 1f, 0.5f))));
        Image star7 = new Image(atlasPopUp.getDrawable("star2"));
        star7.setOrigin(Align.center);
        star7.addAction(repeat(FOREVER, sequence(alpha(0.3f, 0.5f), alpha(1f, 0.4f))));
        Image star8 = new Image(atlasPopUp.getDrawable("star3"));
        star8.setOrigin(Align.center);
        star8.addAction(repeat(FOREVER, sequence(alpha(0.5f, 1f), alpha(1f, 0.7f))));
        Image star9 = new Image(atlasPopUp.getDrawable("star4"));
        star9.setOrigin(Align.center);
        star9.addAction(repeat(FOREVER, sequence(scaleTo(0.8f, 0.8f, 0.5f), scaleTo(1f, 1f, 0.7f))));
        Image star10 = new Image(atlasPopUp.getDrawable("star1"));
        star10.setOrigin(Align.center);
        star10.addAction(repeat(FOREVER, sequence(scaleTo(0.6f, 0.6f, 0.3f), scaleTo(1f, 1f, 0.4f))));
        Image star11 = new Image(atlasPopUp.getDrawable("star2"));
        star11.setOrigin(Align.center);
        star11.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.4f), alpha(1f, 0.3f))));
        Image star12 = new Image(atlasPopUp.getDrawable("star3"));
        star12.setOrigin(Align.center);
        star12.addAction(repeat(FOREVER, sequence(alpha(0.5f, 0.9f), alpha(1f, 0.6f))));
        Image star13 = new Image(atlasPopUp.getDrawable("star4"));
        star13.setOrigin(Align.center);
        star13.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star14 = new Image(atlasPopUp.getDrawable("star4"));
        star14.setOrigin(Align.center);
        star14.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star15 = new Image(atlasPopUp.getDrawable("star1"));
        star15.setOrigin(Align.center);
        star15.addAction(repeat(FOREVER, sequence(scaleTo(0.6f, 0.6f, 0.3f), scaleTo(1f, 1f, 0.4f))));
        Image star16 = new Image(atlasPopUp.getDrawable("star2"));
        star16.setOrigin(Align.center);
        star16.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star17 = new Image(atlasPopUp.getDrawable("star3"));
        star17.setOrigin(Align.center);
        star17.addAction(repeat(FOREVER, sequence(alpha(0.5f, 0.9f), alpha(1f, 0.6f))));
        Image star18 = new Image(atlasPopUp.getDrawable("star2"));
        star18.setOrigin(Align.center);
        star18.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star19 = new Image(atlasPopUp.getDrawable("star2"));
        star19.setOrigin(Align.center);
        star19.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star20 = new Image(atlasPopUp.getDrawable("star4"));
        star20.setOrigin(Align.center);
        star20.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star21 = new Image(atlasPopUp.getDrawable("star4"));
        star21.setOrigin(Align.center);
        star21.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star22 = new Image(atlasPopUp.getDrawable("star4"));
        star22.setOrigin(Align.center);
        star22.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));
        Image star23 = new Image(atlasPopUp.getDrawable("star4"));
        star23.setOrigin(Align.center);
        star23.addAction(repeat(FOREVER, sequence(alpha(0.2f, 0.8f), alpha(1f, 0.9f))));

        Table starsTable = new Table();
        starsTable.row().center();
        starsTable.add(); starsTable.add(star6).padLeft(20).padBottom(-30); starsTable.add(star22).padBottom(20); starsTable.add(); starsTable.add(star5); starsTable.add(); starsTable.add(star7).padBottom(-15); starsTable.add(star23); starsTable.add();
        starsTable.row().center().padTop(-10);
        starsTable.add(star8).padBottom(-10); starsTable.add(star14).padLeft(-20).padBottom(20); starsTable.add(star11).size(10, 10).padBottom(-10); starsTable.add(star16).padLeft(20).padBottom(5); starsTable.add(star20); starsTable.add(star18).padBottom(10); starsTable.add(star10).padLeft(20); starsTable.add(star21).padBottom(-40); starsTable.add(star12).padBottom(-30);
        starsTable.row().center().padTop(-10);
        starsTable.add(star9); starsTable.add(star17).padBottom(40).padLeft(-20); starsTable.add().colspan(5); starsTable.add(star19).padLeft(30); starsTable.add(star13).padBottom(40);

        background.add(starsTable).expand().top().padTop(30);

        CompletedGame.add(background).size(512, 512).padTop(-500);
        CompletedGame.row();
        LabelCG.setWrap(true);
        CompletedGame.add(LabelCG).width(500).center();

        //Windows
        //monedas
        game.topBar.tablePoints.clearListeners();
        game.topBar.diamond.clearListeners();
        ClickListener comprarMonedas = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (settingsData.isAudio())
                    clickSound.play();
                showCoinsWindowOnly = true;
                transitions.enter(windowComprarMonedas);
            }
        };
        game.topBar.tablePoints.addListener(comprarMonedas);
        game.topBar.diamond.addListener(comprarMonedas);

        final Window windowPistas = new Window("", window1Style);
        windowComprarMonedas = new Window("", window1Style);
        windowComprarMonedas.setModal(true);
        windowComprarMonedas.setKeepWithinStage(false);

        // The style is copied, so later changes to bMon don't alter the shared skin style.
        TextButton.TextButtonStyle bMon = new TextButton.TextButtonStyle(atlasWindow.get("buttonMonedas", TextButton.TextButtonStyle.class));

        windowComprarMonedas.setSize(560, 875);
        windowComprarMonedas.setPosition(game.hudCamera.viewportWidth / 2 - windowComprarMonedas.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowComprarMonedas.getHeight() / 2);
        windowComprarMonedas.setBackground(atlasWindow.getDrawable("background"));
        windowComprarMonedas.setClip(false);

        Label LabelC = new Label(textBundle.get("buyCoins").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));
        Label sub = new Label(textBundle.get("buyCoins.sub").toUpperCase(), atlasWindow.get("subtitle", Label.LabelStyle.class));
        sub.setAlignment(Align.center);

        Label plusLabel2 = new Label("x"+ game.COINS_REWARDED_VIDEO, atlas.get("bold26", Label.LabelStyle.class));
        Label plusLabel3 = new Label("x50", atlas.get("bold26", Label.LabelStyle.class));
        Label plusLabel4 = new Label("x120", atlas.get("bold26", Label.LabelStyle.class));
        Label plusLabel5 = new Label("x320", atlas.get("bold26", Label.LabelStyle.class));
        Label plusLabel6 = new Label("x650", atlas.get("bold26", Label.LabelStyle.class));
        Label plusLabel7 = new Label("x1700", atlas.get("bold26", Label.LabelStyle.class));

        final Button bFull0 = new Button(atlasWindow.get("buttonIcon", Button.ButtonStyle.class));
        bFull0.setSize(175, 65);
        bFull0.add(new Image(atlasWindow.getDrawable("comprarRecurso 18"))).size(48, 48).center();

        // The price labels come from positions 0 to 4 of priceList, and each matches the SKU at
        // the same index of productSKU. Both lists need at least five entries, or get throws.
        final TextButton bFull1 = new TextButton(game.priceList.get(0), bMon);
        bFull1.setSize(175, 65);
        final TextButton bFull2 = new TextButton(game.priceList.get(1), bMon);
        bFull2.setSize(175, 65);
        final TextButton bFull3 = new TextButton(game.priceList.get(2), bMon);
        bFull3.setSize(175, 65);
        final TextButton bFull4 = new TextButton(game.priceList.get(3), bMon);
        bFull4.setSize(175, 65);
        final TextButton bFull5 = new TextButton(game.priceList.get(4), bMon);
        bFull5.setSize(175, 65);
        //coins
        bFull0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.rewardVideoManager.showRewardVideo(new RewardVideoManager.ShowRewardVideoListenerInterface() {
                    @Override
                    public void completedVideo(boolean opened) {
                        // The coins are granted whenever completedVideo runs; the opened flag is
                        // not checked.
                        userData.setDiamonds(userData.getDiamonds() + game.COINS_REWARDED_VIDEO);
                        game.topBar.setDiamonds(userData.getDiamonds());
                        saveUserData();
                        if (game.analyticsData != null)
                            game.analyticsData.rewarded_videoEvent(1, familyID, stageID, categoryID, settingsData.getLang_id(), userData.getStars());
                        if (game.analyticsData != null)
                            game.analyticsData.setRewardedVideos();
                        if (settingsData.isAudio())
                            pucharseSound.play();
                        q_rewardedVideo++;
                        pucharsedCoins = true;

                        // After a video the counter goes up. Once it reaches 5 and isOneHourPlayed
                        // is false, the video button is turned off for the rest of this screen.
                        game.setVideoHourLimitCounter();
                        if (game.getVideoHourLimitCounter() >= 5 && !game.isOneHourPlayed()) {
                            bFull0.setStyle(atlasWindow.get("buttonDisabledIcon", TextButton.TextButtonStyle.class));
                            bFull0.setTouchable(Touchable.disabled);
                        }

                    }

                    @Override
                    public void closedVideo(boolean finished) {
                        // A new video is requested on every close, so the next tap has one ready.
                        game.rewardVideoManager.requestRewardVideo();
                    }
                });
            }
        });

        bFull1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.iapInterface != null) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
                    }
                    // purchaseConsumable's listener may run later, when the store answers. Only on
                    // iOS is a loading overlay shown first, and purchaseError removes it on iOS
                    // only.
                    game.iapInterface.purchaseConsumable(game.productSKU.get(0), new IAPPurchaseListener() {
                        @Override
                        public void purchaseOk(String productSku) {
                            System.out.println("#####purchase ok :)");
                            userData.setDiamonds(userData.getDiamonds() + 50);
                            game.topBar.setDiamonds(userData.getDiamonds());
                            userData.setPurchaseCounter();
                            game.bannerManager.setBannerVisibility(false);
                            game.mrecAdManager.setMrecAdVisible(false);
                            saveUserData();
                            if (settingsData.isAudio())
                                pucharseSound.play();
                            game.topBar.animateDiamond();
                            pucharsedCoins = true;
                            transitions.replaceBack(windowComprarMonedas, windowPistas);
                        }

                        @Override
                        public void purchaseError() {
                            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                transitions.exitPurchases();
                            }
                            System.out.println("#####purchase error :'(");
                        }
                    });
                }
            }
        });
        bFull2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.iapInterface != null) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
                    }
                    game.iapInterface.purchaseConsumable(game.productSKU.get(1), new IAPPurchaseListener() {
                        @Override
                        public void purchaseOk(String productSku) {
                            System.out.println("#####purchase ok :)");
                            userData.setDiamonds(userData.getDiamonds() + 120);
                            game.topBar.setDiamonds(userData.getDiamonds());
                            userData.setPurchaseCounter();
                            game.bannerManager.setBannerVisibility(false);
                            game.mrecAdManager.setMrecAdVisible(false);
                            saveUserData();
                            if (settingsData.isAudio())
                                pucharseSound.play();
                            game.topBar.animateDiamond();
                            pucharsedCoins = true;
                            transitions.replaceBack(windowComprarMonedas, windowPistas);
                        }

                        @Override
                        public void purchaseError() {
                            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                transitions.exitPurchases();
                            }
                            System.out.println("#####purchase error :'(");
                        }
                    });
                }
            }
        });
        bFull3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.iapInterface != null) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
                    }
                    game.iapInterface.purchaseConsumable(game.productSKU.get(2), new IAPPurchaseListener() {
                        @Override
                        public void purchaseOk(String productSku) {
                            System.out.println("#####purchase ok :)");
                            userData.setDiamonds(userData.getDiamonds() + 320);
                            game.topBar.setDiamonds(userData.getDiamonds());
                            userData.setPurchaseCounter();
                            game.bannerManager.setBannerVisibility(false);
                            game.mrecAdManager.setMrecAdVisible(false);
                            saveUserData();
                            if (settingsData.isAudio())
                                pucharseSound.play();
                            game.topBar.animateDiamond();
                            pucharsedCoins = true;
                            transitions.replaceBack(windowComprarMonedas, windowPistas);
                        }

                        @Override
                        public void purchaseError() {
                            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                transitions.exitPurchases();
                            }
                            System.out.println("#####purchase error :'(");
                        }
                    });
                }
            }
        });
        bFull4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.iapInterface != null) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
                    }
                    game.iapInterface.purchaseConsumable(game.productSKU.get(3), new IAPPurchaseListener() {
                        @Override
                        public void purchaseOk(String productSku) {
                            System.out.println("#####purchase ok :)");
                            userData.setDiamonds(userData.getDiamonds() + 650);
                            game.topBar.setDiamonds(userData.getDiamonds());
                            userData.setPurchaseCounter();
                            game.bannerManager.setBannerVisibility(false);
                            game.mrecAdManager.setMrecAdVisible(false);
                            saveUserData();
                            // This pack also calls exit on the shop window just before replaceBack
                            // on the same window, which the other packs don't do. The calls run
                            // one after the other, within the same handler.
                            transitions.exit(windowComprarMonedas);
                            if (settingsData.isAudio())
                                pucharseSound.play();
                            pucharsedCoins = true;
                            transitions.replaceBack(windowComprarMonedas, windowPistas);
                        }

                        @Override
                        public void purchaseError() {
                            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                transitions.exitPurchases();
                            }
                            System.out.println("#####purchase error :'(");
                        }
                    });
                }
            }
        });
        bFull5.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.iapInterface != null) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        transitions.loadingPurchases(new Image(atlasWindow.getDrawable("loading")));
                    }
                    game.iapInterface.purchaseConsumable(game.productSKU.get(4), new IAPPurchaseListener() {
                        @Override
                        public void purchaseOk(String productSku) {
                            System.out.println("#####purchase ok :)");
                            userData.setDiamonds(userData.getDiamonds() + 1700);
                            game.topBar.setDiamonds(userData.getDiamonds());
                            userData.setPurchaseCounter();
                            game.bannerManager.setBannerVisibility(false);
                            game.mrecAdManager.setMrecAdVisible(false);
                            saveUserData();
                            if (settingsData.isAudio())
                                pucharseSound.play();
                            game.topBar.animateDiamond();
                            pucharsedCoins = true;
                            transitions.replaceBack(windowComprarMonedas, windowPistas);
                        }

                        @Override
                        public void purchaseError() {
                            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                transitions.exitPurchases();
                            }
                            System.out.println("#####purchase error :'(");
                        }
                    });
                }
            }
        });

        Button close2 = new Button(atlasWindow.get("close", Button.ButtonStyle.class));
        // This repeats the video-limit check when the shop is built, so a limit reached on an
        // earlier screen is already applied.
        if (game.getVideoHourLimitCounter() >= 5 && !game.isOneHourPlayed()) {
            bFull0.setStyle(atlasWindow.get("buttonDisabledIcon", TextButton.TextButtonStyle.class));
            bFull0.setTouchable(Touchable.disabled);
        }

        //hints
        windowPistas.setSize(560, 720);
        windowPistas.setPosition(game.hudCamera.viewportWidth / 2 - windowPistas.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowPistas.getHeight() / 2);
        windowPistas.setClip(false);
        windowPistas.setModal(true);
        windowPistas.setBackground(atlasWindow.getDrawable("background"));
        windowPistas.setKeepWithinStage(false);

        Label LabelH = new Label(textBundle.get("hints").toUpperCase(),atlas.get("black50", Label.LabelStyle.class));

        close2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("###close");
                if (settingsData.isAudio())
                    clickSound.play();
                // After a purchase made through the hints popup, closing the shop goes back to the
                // hints. When the shop was opened straight from the top bar, or nothing was
                // bought, it just closes. Both flags are reset for the next time it opens.
                if (pucharsedCoins && !showCoinsWindowOnly) {
                    transitions.replaceBack(windowComprarMonedas, windowPistas);
                } else {
                    transitions.exit(windowComprarMonedas);
                }
                showCoinsWindowOnly = false;
                pucharsedCoins = false;
            }
        });
        close2.setSize(60, 60);

        Image coin1 = new Image(atlasWindow.getDrawable("MONEDA0"));
        Image coin2 = new Image(atlasWindow.getDrawable("MONEDA1"));
        Image coin3 = new Image(atlasWindow.getDrawable("MONEDA2"));
        Image coin4 = new Image(atlasWindow.getDrawable("MONEDA3"));
        Image coin5 = new Image(atlasWindow.getDrawable("MONEDA4"));
        Image coin6 = new Image(atlasWindow.getDrawable("MONEDA5"));

        windowComprarMonedas.add(LabelC).align(Align.center).colspan(3);
        windowComprarMonedas.row();
        windowComprarMonedas.add(sub).align(Align.center).colspan(3).size(450, 50).pad(-10);
        windowComprarMonedas.row();
        windowComprarMonedas.add(coin1).size(140, 108).center().padLeft(20);
        windowComprarMonedas.add(plusLabel2).center();
        windowComprarMonedas.add(bFull0).center().size(bFull0.getWidth(), bFull0.getHeight()).padRight(20);
        windowComprarMonedas.row();
        windowComprarMonedas.add(coin2).size(140, 108).center().padLeft(20);
        windowComprarMonedas.add(plusLabel3).center();
        windowComprarMonedas.add(bFull1).center().size(bFull1.getWidth(), bFull1.getHeight()).padRight(20);
        windowComprarMonedas.row();
        windowComprarMonedas.add(coin3).size(140, 108).center().padLeft(20);
        windowComprarMonedas.add(plusLabel4).center();
        windowComprarMonedas.add(bFull2).center().size(bFull2.getWidth(), bFull2.getHeight()).padRight(20);
        windowComprarMonedas.row();
        windowComprarMonedas.add(coin4).size(140, 108).center().padLeft(20);
        windowComprarMonedas.add(plusLabel5).center();
        windowComprarMonedas.add(bFull3).center().size(bFull3.getWidth(), bFull3.getHeight()).padRight(20);
        windowComprarMonedas.row();
        windowComprarMonedas.add(coin5).size(140, 108).center().padLeft(20);
        windowComprarMonedas.add(plusLabel6).center();
        windowComprarMonedas.add(bFull4).center().size(bFull4.getWidth(), bFull4.getHeight()).padRight(20);
        windowComprarMonedas.row();
        windowComprarMonedas.add(coin6).size(140, 108).center().padLeft(20);
        windowComprarMonedas.add(plusLabel7).center();
        windowComprarMonedas.add(bFull5).center().size(bFull5.getWidth(), bFull5.getHeight()).padRight(20);
        windowComprarMonedas.row();
        windowComprarMonedas.add(close2).colspan(3).center().expand().padTop(60);

        // The x10/x30/x20/x40 captions are the diamond costs that the matching listeners below
        // check and take away.
        hints_firstLetter = new TextButton("x10", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
        hints_firstLetter.setSize(133, 59);
        // 8 is the value of Align.left.
        hints_firstLetter.getLabel().setAlignment(8);
        hints_firstLetter.getLabelCell().padLeft(30);

        hints_cleanLetters = new TextButton("x30", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
        hints_cleanLetters.setSize(133, 59);
        hints_cleanLetters.getLabel().setAlignment(8);
        hints_cleanLetters.getLabelCell().padLeft(30);

        hints_oneWord = new TextButton("x20", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
        hints_oneWord.setSize(133, 59);
        hints_oneWord.getLabel().setAlignment(8);
        hints_oneWord.getLabelCell().padLeft(30);

        hints_bonusWord = new TextButton("x40", atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
        hints_bonusWord.setSize(133, 59);
        hints_bonusWord.getLabel().setAlignment(8);
        hints_bonusWord.getLabelCell().padLeft(30);

        Label label3 = new Label(textBundle.get("hints.firstletter").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));
        Label label4 = new Label(textBundle.get("hints.clean").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));
        Label label5 = new Label(textBundle.get("hints.findWord").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));
        Label label6 = new Label(textBundle.get("hints.findBonus").toUpperCase(), atlas.get("bold26", Label.LabelStyle.class));

        //firstLetter
        hints_firstLetter.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hint.setStyle(buttonStyleHintUp);
                List<Integer> empty = new ArrayList<Integer>();
                if (userData.getDiamonds() < 10) {
                    transitions.replace(windowPistas, windowComprarMonedas);
                } else {
                    if (userData.getPurchaseCounter() == 0) {
                        game.bannerManager.setBannerVisibility(true);
                    }
                    // words_hint_found is used only as a counter that caps this hint at
                    // totalWordsSearch uses. It stores positions in the candidate list, not word
                    // indexes.
                    if (words_hint_found.size() < totalWordsSearch) {
                        if (settingsData.isAudio())
                            hintSound.play();

                        // A "_" suffix in wordList marks a found word. The last entry, the bonus
                        // word, is always skipped here, whatever the stage.
                        for (int i = 0; i < wordList.size()-1; i++) { //avoid bonus word
                            if (!wordList.get(i).contains("_")) {
                                empty.add(i);
                            }
                        }

                        // nextInt(0) throws when every candidate word is found. The size guard
                        // above doesn't rule this out, because it counts hint uses, not found
                        // words.
                        int randomEntry = randomChar.nextInt(empty.size());
                        words_hint_found.add(randomEntry);
                        int x1 = positionList.getWords().get(empty.get(randomEntry)).getX();
                        int y1 = positionList.getWords().get(empty.get(randomEntry)).getY();

                        Label label = labelsGrid[x1][y1];
                        labelSize = label.getWidth();
                        vec.set(0f, 0f);
                        label.localToStageCoordinates(vec);
                        drawPadding = label.getWidth() * 0.125f;

                        final Image hintImage = new Image(atlasGame.get("hintDrag", Drawable.class));
                        drawScale = Math.max(0.6f, (label.getWidth()* 0.75f) / 64);
                        minWidthDiag = label.getWidth() * 1.4f;
                        drawPadding = label.getWidth() * 0.125f;

                        hintImage.setSize(64, 64);
                        // The 64x64 image is centred on the label's square area. A label taller
                        // than it is wide is treated as a width x width square centred on its
                        // height.
                        hintImage.setPosition(vec.x + label.getWidth()/2 - 32, vec.y + (label.getHeight() - label.getWidth())/2 + (label.getWidth()/2 - 32));
                        hintImage.setOrigin(Align.center);

                        hintImage.setScale(drawScale, drawScale);
                        minWidthDiag = (float) Math.sqrt(Math.pow(label.getWidth(), 2) + Math.pow(label.getHeight(), 2)) * 0.5f;
                        hintImage.setName("h_" + wordList.get(empty.get(randomEntry)));
                        // The outer repeat only ever runs its first pass, because the inner action
                        // repeats forever. The image keeps pulsing until an action elsewhere
                        // clears it.
                        hintImage.addAction(repeat(2, repeat(FOREVER, sequence(alpha(0.3f, 0.6f), alpha(1, 0.6f)))));

                        System.out.println("name for hint image: "+ hintImage.getName());
                        lines.add(hintImage);

                        transitions.exit(windowPistas);
                        hints_firstLetter.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
                        hints_firstLetter.setTouchable(Touchable.disabled);
                        System.out.println("setting diamonds to "+userData.getDiamonds());
                        userData.setDiamonds(userData.getDiamonds() - 10);
                        game.topBar.setDiamonds(userData.getDiamonds());
                        saveUserData();
                        achievement.hintUsed();
                        // This casts before dividing, so an elapsed time over about 24.8 days
                        // overflows the int milliseconds.
                        int timeSinceStart = (int) (System.currentTimeMillis() - startingTime.getTimeInMillis()) / 1000;
                        game.statsData.setFirstLetterHintCounter();
                        game.analyticsData.hint_usedEvent(1, familyID, stageID, categoryID, settingsData.getLang_id(), timeSinceStart, Math.round(game.statsData.getTotalSessionTime()),
                                game.statsData.getFirstLetterHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars());
                        q_firstLetterHint++;
                        game.analyticsData.setHintsUsed();
                    } else {
                        System.out.println(" size found: " + words_hint_found.size() + ", size total: " + totalWordsSearch);
                    }
                }
            }
        });

        //removeRandomLetters
        hints_cleanLetters.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hint.setStyle(buttonStyleHintUp);
                if (userData.getDiamonds() < 30) {
                    transitions.replace(windowPistas, windowComprarMonedas);
                } else {
                    if (userData.getPurchaseCounter() == 0) {
                        game.bannerManager.setBannerVisibility(true);
                    }
                    if (randomLettersCounter > 0) {
                        // The amount is rounded up. For example, 13 filler letters gives
                        // ceil(3.25) = 4 removed. When that is more than the letters left (1 or 2
                        // fillers), all of them are removed.
                        int lettersToRemove = (int) Math.ceil(randomLettersCounter * 0.25);
                        if (settingsData.isAudio())
                            cleanSound.play();

                        System.out.println("***  " + randomLettersCounter+" random letters in grid");
                        System.out.println("*** removing " + lettersToRemove  + " random letters from grid");
                        if (lettersToRemove > randomLettersCounter - lettersToRemove) {
                            lettersToRemove =  randomLettersCounter;
                            randomLettersCounter = 0;
                        } else {
                            randomLettersCounter = randomLettersCounter - lettersToRemove;
                        }
                        System.out.println("*** " + randomLettersCounter  + " random letters left from grid");
                        transitions.exit(windowPistas);
                        int removed = 0;
                        // Cells are drawn at random until enough fillers are hit, and a cell
                        // already cleared is skipped. lettersToRemove must not exceed the non-zero
                        // cells actually in randomCharMap, or this loop never ends.
                        do {
                            int i = randomChar.nextInt(gridLength);
                            int j = randomChar.nextInt(gridLength);
                            if (randomCharMap[i][j] != 0) { //valid letter
                                final Label label = labelsGrid[i][j];

                                Timer.schedule(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        // The fade starts 0.2 s before the hints window finishes
                                        // leaving. The text is blanked at 1.4 s, after the 1 s
                                        // fade, so the cell reads as empty afterwards.
                                        label.addAction(fadeOut(1));
                                    }
                                }, Transitions.EXIT_DELAY - 0.2f);

                                Timer.schedule(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        label.setText(" ");
                                    }
                                }, 1.4f);

                                removed++;
                                randomCharMap[i][j] = 0;
                            }

                        } while (removed < lettersToRemove);
                        // The counter is rebuilt from the map rather than trusted from the
                        // arithmetic above, so it matches the cells left exactly.
                        randomLettersCounter = 0;
                        for (int i=0; i<gridLength; i++) {
                            for (int j=0; j<gridLength; j++) {
                                if (randomCharMap[i][j] != 0) {
                                    System.out.print(" "+randomCharMap[i][j]);
                                    randomLettersCounter++;
                                } else {
                                    System.out.print("  ");
                                }
                            }
                            System.out.println("");
                        }
                        if (randomLettersCounter == 0) {
                            hints_cleanLetters.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
                            hints_cleanLetters.setTouchable(Touchable.disabled);
                        }

                        userData.setDiamonds(userData.getDiamonds() - 30);
                        System.out.println("setting diamonds to "+userData.getDiamonds());
                        game.topBar.setDiamonds(userData.getDiamonds());
                        int timeSinceStart = (int) (System.currentTimeMillis() - startingTime.getTimeInMillis()) / 1000;
                        game.statsData.setRemoveLettersHintCounter();
                        game.analyticsData.hint_usedEvent(2, familyID, stageID, categoryID, settingsData.getLang_id(), timeSinceStart, Math.round(game.statsData.getTotalSessionTime()),
                                game.statsData.getRemoveLettersHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars());
                        game.analyticsData.setHintsUsed();
                        q_removeLettersHint++;
                        saveUserData();
                        achievement.hintUsed();
                    }
                }
            }
        });

        //oneWord
        hints_oneWord.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hint.setStyle(buttonStyleHintUp);
                if (userData.getDiamonds() < 20) {
                    transitions.replace(windowPistas, windowComprarMonedas);
                } else {
                    if (userData.getPurchaseCounter() == 0) {
                        game.bannerManager.setBannerVisibility(true);
                    }
                    List<Integer> empty = new ArrayList<Integer>();
                    if (settingsData.isAudio())
                        hintSound.play();

                    int found = 0;
                    // Stages below 4 hold the bonus word last, so it is never picked here. From
                    // stage 4 on every entry is a candidate.
                    if (stageID < 4) { //avoid bonus word
                        for (int i = 0; i < wordList.size()-1; i++) { //avoid bonus item
                            if (wordList.get(i).contains("_")) {
                                found++;
                            } else {
                                empty.add(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < wordList.size(); i++) {
                            if (wordList.get(i).contains("_")) {
                                found++;
                            } else {
                                empty.add(i);
                            }
                        }
                    }
                    // nextInt throws when empty is empty. The button is turned off once found + 1
                    // reaches totalWordsSearch, which stops that case in normal play.
                    int randomEntry = randomChar.nextInt(empty.size());
                    int x1 = positionList.getWords().get(empty.get(randomEntry)).getX();
                    int y1 = positionList.getWords().get(empty.get(randomEntry)).getY();
                    // size becomes an offset of length - 1 cells from the first letter. For
                    // example, a 5-letter word gives 4, so its last letter is at x1 ± 4 or y1 ± 4,
                    // depending on direction.
                    int size = positionList.getWords().get(empty.get(randomEntry)).getSize() - 1;
                    int direction = positionList.getWords().get(empty.get(randomEntry)).getDirection();

                    Label label = labelsGrid[x1][y1];

                    vec.set(0f, 0f);
                    label.localToStageCoordinates(vec);
                    float startX = vec.x;
                    float startY = vec.y;

                    // The 64 px drag image is scaled to 75% of a cell, but never below 0.6. width
                    // is later divided by drawScale, because the tween length is in unscaled image
                    // pixels.
                    drawScale = Math.max(0.6f, (label.getWidth()* 0.75f) / 64);
                    // This first value is overwritten a few lines below by half the cell's
                    // diagonal, which is the value the diagonal widths use.
                    minWidthDiag = label.getWidth() * 1.4f;
                    drawPadding = label.getWidth() * 0.125f;

                    dragImage = new Image(atlasGame.get(stageName+"Drag", Drawable.class));
                    dragImage.setSize(64, 64);
                    dragImage.setPosition(startX + label.getWidth()/2 - 32, startY + (label.getHeight() - label.getWidth())/2 + (label.getWidth()/2 - 32));
                    dragImage.setOrigin(Align.center);
                    dragImage.setScale(drawScale, drawScale);
                    minWidthDiag = (float) Math.sqrt(Math.pow(label.getWidth(), 2) + Math.pow(label.getHeight(), 2)) * 0.5f;

                    float width = 0;
                    switch (direction){
                        case 0: //up
                            // Direction 0 means up, which is a lower row index (x1 - size). Row 0
                            // is the top row of the table.
                            Label endLabel = labelsGrid[x1-size][y1];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            float endY = vec.y;

                            // A straight line covers the start-to-end distance plus one cell, less
                            // 1.5 paddings so it doesn't reach past the end letters. For example,
                            // a 60 px cell and 4 cells up: (60 + 240 - 11.25) / 0.703 ≈ 411.
                            width = (label.getWidth() + Math.abs(endY - startY) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(90);
                            break;
                        case 1: //down
                            endLabel = labelsGrid[x1+size][y1];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endY = vec.y;
                            width = (label.getWidth() + Math.abs(startY - endY) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(270);
                            break;
                        case 2: //left
                            endLabel = labelsGrid[x1][y1-size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            float endX = vec.x;

                            width = (label.getWidth() + Math.abs(endX - startX) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(180);
                            break;
                        case 3: //right
                            endLabel = labelsGrid[x1][y1+size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;

                            width = (label.getWidth() + Math.abs(endX - startX) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(0);
                            break;
                        case 4: //upRight
                            endLabel = labelsGrid[x1 - size][y1 + size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;
                            endY = vec.y;

                            // A diagonal length is the Euclidean distance between the two cells
                            // plus half a cell diagonal and half a padding, converted to unscaled
                            // pixels.
                            width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                            dragImage.setRotation(45);
                            break;
                        case 5: //upLeft
                            endLabel = labelsGrid[x1-size][y1-size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;
                            endY = vec.y;

                            width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                            dragImage.setRotation(135);
                            break;
                        case 6: //downLeft
                            endLabel = labelsGrid[x1+size][y1-size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;
                            endY = vec.y;

                            width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(startY - endY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                            dragImage.setRotation(225);
                            break;
                        case 7: //downRight
                            endLabel = labelsGrid[x1+size][y1+size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;
                            endY = vec.y;

                            width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(startY - endY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                            dragImage.setRotation(315);
                            break;
                        default:
                            break;
                    }
                    animateHint(wordList.get(empty.get(randomEntry)), false, false, width, true);
                    transitions.exit(windowPistas);

                    final float finalWidth = width;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // Tween type 0 is handed to the accessor registered for Image on
                            // game.tweenManager, with finalWidth as the target. The tween starts
                            // as the hints window finishes closing.
                            Tween.to(dragImage, 0, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
                            lines.add(dragImage);
                        }
                    }, Transitions.EXIT_DELAY - 0.2f);

                    // Exceptions are caught because the scheduled removal below and other tasks
                    // also change lines. Any failure here is only logged, so the hint still
                    // completes.
                    try { //delete hint image
                        for (final Image img : lines) {
                            if (img.getName() !=  null) {
                                if (img.getName().equals("h_" + wordList.get(empty.get(randomEntry)))) {
                                    // Removing the marker frees the first-letter hint again, as
                                    // long as it has uses left.
                                    if (words_hint_found.size() < totalWordsSearch) {
                                        hints_firstLetter.setStyle(atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
                                        hints_firstLetter.setTouchable(Touchable.enabled);
                                    }
                                    img.clearActions();
                                    img.addAction(fadeOut(0.5f));
                                    Timer.schedule(new Timer.Task() {
                                        @Override
                                        public void run() {
                                            lines.removeValue(img, true);
                                        }
                                    }, 0.5f);
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("EXCEPTION HERE! one word hint "+e);
                    }

                    // Drag input is blocked for 1.5 s, while the hint line draws itself.
                    touchEnabled = false;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            touchEnabled = true;
                        }
                    }, 1.5f);

                    // The word is marked found only after its line is queued, so later hint picks
                    // and the pause check treat it as done.
                    wordList.set(empty.get(randomEntry), wordList.get(empty.get(randomEntry)) + "_");
                    userData.setDiamonds(userData.getDiamonds() - 20);
                    game.topBar.setDiamonds(userData.getDiamonds());
                    saveUserData();
                    achievement.hintUsed();
                    int timeSinceStart = (int) (System.currentTimeMillis() - startingTime.getTimeInMillis()) / 1000;
                    game.statsData.setOneWordHintCounter();
                    game.analyticsData.hint_usedEvent(3, familyID, stageID, categoryID, settingsData.getLang_id(), timeSinceStart, Math.round(game.statsData.getTotalSessionTime()),
                            game.statsData.getOneWordHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars());
                    game.analyticsData.setHintsUsed();
                    q_oneWordHint++;
                    // found was counted before this hint, so found + 1 includes the word just
                    // revealed.
                    if (found+1 == totalWordsSearch) {
                        hints_oneWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
                        hints_oneWord.setTouchable(Touchable.disabled);
                    }
                }
            }
        });

        //bonusWord
        if (bonusFound) {
            hints_bonusWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
            hints_bonusWord.setTouchable(Touchable.disabled);
        }

        // Bonus-word hint, costing 40. It always targets the last entry of wordList and
        // positionList. From stage 4 on there is no bonus word, so an empty bonusWord makes the
        // tap do nothing.
        hints_bonusWord.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hint.setStyle(buttonStyleHintUp);
                if (userData.getDiamonds() < 40) {
                    transitions.replace(windowPistas, windowComprarMonedas);
                } else {
                    if (userData.getPurchaseCounter() == 0) {
                        game.bannerManager.showBanner();
                    }
                    if (!bonusWord.equals("")) {
                        if (settingsData.isAudio())
                            hintSound.play();
                        //animate word, take the last word since we know that is the bonus word.
                        System.out.println(" word to draw: " + wordList.get(wordList.size() - 1));
                        int x1 = positionList.getWords().get(wordList.size() - 1).getX();
                        int y1 = positionList.getWords().get(wordList.size() - 1).getY();
                        int size = positionList.getWords().get(wordList.size() - 1).getSize()-1;
                        int direction = positionList.getWords().get(wordList.size() - 1).getDirection();

                        System.out.println(" word info >  x:" + x1 + ", y:" + y1 + ", size: " + size + ", direction: " + direction);
                        Label label = labelsGrid[x1][y1];
                        vec.set(0f, 0f);
                        label.localToStageCoordinates(vec);
                        float startX = vec.x;
                        float startY = vec.y;

                        drawScale = Math.max(0.6f, (label.getWidth()* 0.75f) / 64);
                        minWidthDiag = label.getWidth() * 1.4f;
                        drawPadding = label.getWidth() * 0.125f;

                        dragImage = new Image(atlasGame.get(stageName + "Drag", Drawable.class));
                        dragImage.setSize(64, 64);
                        dragImage.setPosition(startX + label.getWidth() / 2 - 32, startY + (label.getHeight() - label.getWidth()) / 2 + (label.getWidth() / 2 - 32));
                        dragImage.setOrigin(Align.center);
                        dragImage.setScale(drawScale, drawScale);
                        minWidthDiag = (float) Math.sqrt(Math.pow(label.getWidth(), 2) + Math.pow(label.getHeight(), 2)) * 0.5f;

                        float width = 0;
                        switch (direction) {
                            case 0: //up
                                Label endLabel = labelsGrid[x1 - size][y1];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                float endY = vec.y;

                                // The bonus line is trimmed by 2 paddings, not the 1.5 used by the
                                // one-word hint, so its straight lines come out slightly shorter.
                                width = (label.getWidth() + Math.abs(endY - startY) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(90);
                                break;
                            case 1: //down
                                endLabel = labelsGrid[x1 + size][y1];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endY = vec.y;
                                width = (label.getWidth() + Math.abs(startY - endY) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(270);
                                break;
                            case 2: //left
                                endLabel = labelsGrid[x1][y1 - size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                float endX = vec.x;

                                width = (label.getWidth() + Math.abs(endX - startX) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(180);
                                break;
                            case 3: //right
                                endLabel = labelsGrid[x1][y1 + size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;

                                width = (label.getWidth() + Math.abs(endX - startX) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(0);
                                break;
                            case 4: //upRight
                                endLabel = labelsGrid[x1 - size][y1 + size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;

                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                                dragImage.setRotation(45);
                                break;
                            case 5: //upLeft
                                endLabel = labelsGrid[x1 - size][y1 - size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;
                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;
                                dragImage.setRotation(135);
                                break;

                            case 6: //downLeft
                                endLabel = labelsGrid[x1 + size][y1 - size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;

                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(startY - endY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                                dragImage.setRotation(225);
                                break;
                            case 7: //downRight
                                endLabel = labelsGrid[x1 + size][y1 + size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;

                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(startY - endY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                                dragImage.setRotation(315);
                                break;
                            default:
                                break;
                        }

                        //manage lettersTouch
                        touchedLetters.clear();
                        switch (direction) {
                            case 0: //up
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 - i][y1]);
                                }
                                break;
                            case 1: //down
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 + i][y1]);
                                }
                                break;

                            case 2: //left
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1][y1 - i]);
                                }
                                break;

                            case 3: //right
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1][y1 + i]);
                                }
                                break;

                            case 4: //upRight
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 - i][y1 + i]);
                                }
                                break;

                            case 5: //upLeft
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 - i][y1 - i]);
                                }
                                break;

                            case 6: //downLeft
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 + i][y1 - i]);
                                }
                                break;

                            case 7: //downRight
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 + i][y1 + i]);
                                }
                                break;
                            default:
                                break;
                        }

                        // Index positionList.size() - 1 must be the bonus entry of wordList as
                        // well, which needs both lists to be the same length.
                        animateHint(wordList.get(positionList.getWords().size() - 1), false, false, width, true);
                        transitions.exit(windowPistas);

                        final float finalWidth = width;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                Tween.to(dragImage, 0, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
                                lines.add(dragImage);
                            }
                        }, Transitions.EXIT_DELAY - 0.2f);

                        touchEnabled = false;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                touchEnabled = true;
                            }
                        }, 1.5f);

                        wordList.set(positionList.getWords().size() - 1, wordList.get(positionList.getWords().size() - 1) + "_");

                        hints_bonusWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
                        hints_bonusWord.setTouchable(Touchable.disabled);

                        userData.setDiamonds(userData.getDiamonds() - 40);
                        System.out.println("setting diamonds to "+userData.getDiamonds());
                        game.topBar.setDiamonds(userData.getDiamonds());
                        saveUserData();
                        achievement.hintUsed();
                        int timeSinceStart = (int) (System.currentTimeMillis() - startingTime.getTimeInMillis()) / 1000;
                        game.statsData.setBonusWordHintCounter();
                        game.analyticsData.hint_usedEvent(4, familyID, stageID, categoryID, settingsData.getLang_id(), timeSinceStart, Math.round(game.statsData.getTotalSessionTime()),
                                game.statsData.getBonusWordHintCounter(), game.statsData.getTotalHintsUsed(), userData.getDiamonds(), userData.getStars());
                        game.analyticsData.setHintsUsed();
                        q_bonusHint++;
                    }
                }
            }
        });

        final Button close3 = new Button(atlasPopUp.get("close", Button.ButtonStyle.class));
        close3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (userData.getPurchaseCounter() == 0) {
                    game.bannerManager.showBanner();
                }
                transitions.exit(windowPistas);
                hint.setStyle(buttonStyleHintUp);
                if (settingsData.isAudio())
                    clickSound.play();
            }
        });
        close3.setSize(60, 60);

        windowPistas.add(LabelH).colspan(2).top().padBottom(36);
        windowPistas.row().padBottom(36);
        windowPistas.add(label3).expand().left().padLeft(48).padRight(24);
        windowPistas.add(hints_firstLetter).right().padRight(48);
        windowPistas.row().padBottom(36);
        windowPistas.add(label4).expand().left().padLeft(48).padRight(24);
        windowPistas.add(hints_cleanLetters).right().padRight(48);
        windowPistas.row().padBottom(36);
        windowPistas.add(label5).expand().left().padLeft(48).padRight(24);
        windowPistas.add(hints_oneWord).right().padRight(48);
        windowPistas.row().padBottom(36);
        windowPistas.add(label6).expand().left().padLeft(48).padRight(24);
        windowPistas.add(hints_bonusWord).right().padRight(48);
        windowPistas.row();
        windowPistas.add(close3).colspan(2).bottom().center().padBottom(-65);

        //"pausa"
        Window.WindowStyle windowPause1Style = new Window.WindowStyle(game.assetManager.get("semibold36.ttf", BitmapFont.class), Color.WHITE, null);
        windowPause1Style.stageBackground = atlasPopUp.getDrawable("windowBackgroundPause");

        windowPause = new Window("", windowPause1Style);
        windowPause.sizeBy(300, 250);
        windowPause.setMovable(false);
        windowPause.setClip(false);
        windowPause.setModal(true);
        windowPause.setPosition(game.hudCamera.viewportWidth / 2 - windowPause.getWidth() / 2, game.hudCamera.viewportHeight / 2 - windowPause.getHeight() / 2);

        pause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pausing works only while at least one wordList entry is still not counted in
                // completedWords.
                if (completedWords < wordList.size()) {
                    pause.setStyle(buttonStyleDown);
                    if (settingsData.isAudio())
                        clickSound.play();

                    windowPause.addAction(sequence(alpha(0), fadeIn(0.2f)));
                    game.stage.addActor(windowPause);
                }
            }
        });

        hint.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hints open only while normal words remain, or during a return for the bonus
                // word, and only once touch is enabled.
                if ((completedWords < totalWordsSearch || returnForBonus) && touchEnabled) {
                    hint.setStyle(buttonStyleHintDown);
                    if (userData.getPurchaseCounter() == 0) {
                        game.bannerManager.setBannerVisibility(false);
                    }
                    if (settingsData.isAudio())
                        clickSound.play();
                    transitions.enter(windowPistas);
                }
            }
        });

        Label pauseTitle = new Label(textBundle.get("continue").toUpperCase(),atlas.get("black50", Label.LabelStyle.class));

        final Button resumeGame = new Button(atlasGame.get("continue", Button.ButtonStyle.class));
        final Button exitGame = new Button(atlasGame.getDrawable("back"));
        final Button replay = new Button(atlasGame.getDrawable("restart"));
        final Button exitToHome = new Button(atlasGame.getDrawable("home"));

        resumeGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (settingsData.isAudio())
                    clickSound.play();
                pause.setStyle(buttonStyleUp);
                windowPause.clearActions();
                windowPause.addAction(sequence(fadeOut(0.2f), run(new Runnable() {
                    @Override
                    public void run() {
                        if (windowPause.getParent() != null)
                            windowPause.getParent().removeActor(windowPause);
                    }
                })));
            }
        });

        exitGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pause.setStyle(buttonStyleUp);
                if (settingsData.isAudio())
                    clickSound.play();
                windowPause.clearActions();
                windowPause.addAction(sequence(fadeOut(0.2f), run(new Runnable() {
                    @Override
                    public void run() {

                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                game.stage.clear();
                                // Stages 1 to 3 go back to their category list. Stage 4 and up
                                // have none, so they go to the main screen.
                                if (stageID < 4) {
                                    game.setScreen(new CategoryScreen(game, stageID));
                                } else {
                                    game.setScreen(new MainScreen(game));
                                }
                            }
                        }, cleanScreen(true));
                    }
                })));
            }
        });

        exitToHome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pause.setStyle(buttonStyleUp);
                if (settingsData.isAudio())
                    clickSound.play();
                windowPause.clearActions();
                windowPause.addAction(sequence(fadeOut(0.2f), run(new Runnable() {
                    @Override
                    public void run() {
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                game.stage.addAction(sequence(fadeOut(0.1f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.stage.clear();
                                        game.setScreen(new MainScreen(game));
                                    }
                                })));
                            }
                        }, cleanScreen(true));
                    }
                })));
            }
        });

        replay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A replay throws away the saved progress for this puzzle first and writes the
                // change to prefs, so the new screen doesn't restore it.
                if (savedGameData != null) {
                    savedGames.getSaved().remove(savedGameData);
                    savedGameData = null;
                    game.prefs.putString(game.KEY_SAVED_GAMES, jsonParser.toJson(savedGames));
                    game.prefs.flush();
                }
                pause.setStyle(buttonStyleUp);
                if (settingsData.isAudio())
                    clickSound.play();
                windowPause.clearActions();
                windowPause.addAction(sequence(fadeOut(0.2f), run(new Runnable() {
                    @Override
                    public void run() {
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                game.stage.clear();
                                // The last argument sets fromGame to true, so the HUD doesn't
                                // slide in again on the new screen.
                                game.setScreen(new GameScreen(game, stageID, categoryID, categoryName, familyID, true));
                            }
                        }, cleanScreen(false));
                    }
                })));
            }
        });

        windowPause.add(pauseTitle).colspan(3).center();
        windowPause.row().pad(5);
        // The play icon is added to the resume button itself, not to the window.
        resumeGame.add(new Image(atlasGame.getDrawable("play"))).padBottom(10);
        windowPause.row().pad(5);
        windowPause.add(resumeGame).colspan(3).center();
        windowPause.row().pad(5);
        windowPause.add(exitGame).center(); windowPause.add(replay).center(); windowPause.add(exitToHome).center();
    }

}
