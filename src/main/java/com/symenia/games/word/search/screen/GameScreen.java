package com.symenia.games.word.search.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.CounterData;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SavedGames;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.TrainingData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.CompletedProgress;
import com.symenia.games.word.search.dataObjects.SavedGameData;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.manager.ParticlePoolManager;
import com.symenia.games.word.search.scene2d.CategoryCompletedEffect;
import com.symenia.games.word.search.scene2d.StarsAnimation;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.ads.mopub.RewardVideoManager;
import com.symenia.games.iap.IAPPurchaseListener;
import com.symenia.games.word.search.scene2d.StarsEffectTable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.symenia.games.word.search.dataObjects.CategoryProgress;
import com.symenia.games.word.search.go.CategoryGO;
import com.symenia.games.word.search.go.FamilyGO;
import com.symenia.games.word.search.go.StageGO;
import com.symenia.games.word.search.tweenaccesors.ImageTweenAccessor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.badlogic.gdx.scenes.scene2d.actions.RepeatAction.FOREVER;

public class GameScreen extends WordSearchScreen {

	private static final int WINDOW_WIDTH = 560;

	private static final int TRY_LIMITS = 500;
	private static final int RANDOM_LIMITS = 15;
	private static final int RANDOM_DIRECTION_LIMITS = 5;
	private float screenRatio;
	private float labelSize = 0;
	private float puzzleTableSize = 0;
	private float label_x1;
	private float label_y1;
	private float label_x2;
	private float label_y2;
	private float drawPadding;
	private float drawScale;
	
	private Table puzzleTable;
	private Table wordsGridTable = new Table();
	private List<String> wordList;
	private char [][] randomCharMap;
	private  char[][] puzzleGrid;
	private Label [][] labelsGrid;
	private int gridLength;
	private int firstWordLength = 0;
	private List<String> wordHint;

	
	private int firstX;
	private int firstY;
	private int lastX = 0;
	private int lastY = 0;
	private int dragDirection = 0;
	private WordPositionList positionList;
	// Where and which way the last crossWord call wrote its word, or null when it placed none.
	private GridPosition crossPosition;
	private Skin atlasWordsImages;

	private float x1;
	private float y1;

	private Image dragImage;
    private float rotateDegrees;
    
    private StarsAnimation starsAnimation;
    
	private Window timeTrialWin;
	private int trainingProgress = 0;
	
	private Table windowCompletedMode;
	
	private Image progressBarImage;
	private int currentLevel;
	private int currentStars;
	

	
	// hints 
	private Label foundWords;
	private Label newLevelUp;
	private TextButton hints_firstLetter;
	private TextButton hints_oneWord;
	private TextButton hints_bonusWord;
	private TextButton hints_cleanLetters;
	private ScrollPane scrollWordsHint;
	private Image handImage1;
	private Image handImage2;
	private Image handImage3;
	
	private boolean completedLevel = false;
	private Window windowLevelUp;
	private Window windowCompleted;

	private Window windowPause;
	private Window windowComprarMonedas;
	private Window windowRate;
	private boolean bonusFound = false;
	
	private int completedWords = 0;
	private int earnedStars = 0;
	private int collectedCoinsCounter;
	private int totalWordsSearch;

	private boolean levelUp = false;
	
	private int randomLettersCounter = 0;

	private int q_firstLetterHint = 0;
	private int q_bonusHint = 0;
	private int q_oneWordHint = 0;
	private int q_removeLettersHint = 0;
	private int q_rewardedVideo = 0;
	
	private boolean showeffect = false;
	private boolean touchEnabled = false;
	private boolean touchedDown = false;
	private Random randomChar = new Random();

	// SOUNDS
	private Sound levelUpSound;
	private Sound hintSound;
	private Sound cleanSound;
	private Sound starsSound;
	private Sound coinsSound;
	private Sound explosionSound;
	private Sound detectedSound;
	private Sound notDetectedSound;
	private Sound clickSound;
	private Sound winSound;
	private Sound pucharseSound;
	
	private Json jsonParser = new Json();
	private SettingsData settingsData = new SettingsData();
	private UserData userData;
	private ProgressData progressData;
	private Skin atlasWindow;
	private SavedGames savedGames;
	private SavedGameData savedGameData;
		
	private I18NBundle textBundle;
	
	// scroll words and hints
	private List<String> detectedDictionary = new ArrayList<String>();
	private List<Integer> words_hint_found = new ArrayList<Integer>();

	
	private Skin atlas;
	private Skin atlasPopUp;
	private ParticleEffect completedEffect;
	private ParticleEffect levelUpEffect;
	private ParticleEffect bonusEffect;
	private Image background;
	private Transitions transitions;
	
	private String bonusWord;
	private boolean pucharsedCoins = false;
	
	private Array<Image> dictonaryLines = new Array<Image>();
	private Array<Image> lines = new Array<Image>();
	private Array<Image> hint_lines = new Array<Image>();
	
	private int totalStars;

	private boolean returnForBonus = false;	
	
	private boolean showRateWindow = false;
	private boolean restoreGame = false;
	
	private boolean levelCompletedEvent = false; //event for when a level is completed
	private boolean levelWasCompleted = false; //if the current level was completed before or not

	private Array<Label> touchedLetters = new Array<Label>();
	
	private float minWidthDiag;
	private CompletedProgress completedProgress;
	private CounterData counterData;
	private TrainingData trainingData = new TrainingData();
	private boolean fromGame;
	
	private Window windowCompletedCategory;
	private CategoryCompletedEffect categoryCompletedEffect;
	private Label completedCategory_completed;
	private Label completedCategory_bonus;
	private Label completedCategory_collectedStars;
	private boolean showCompletedCategoryWindow;
	private int completedFamilyCounter;
	private int completedBonusCounter;
	
	private Table windowNextCategory;
	private Label nextCategoryName;
	private Label nextCategory_levels;
	private Label nextCategory_bonusWords;
	private int nextCategoryID;
	private int nextFamilyID;
	private TableImages tableImagesNextCategory;
	private String nextCategoryTitle; 
	private boolean showCompletedModeWindow;
	private String[][] categoryTitles;
	private boolean showCoinsWindowOnly = false;

	private List<Texture> loadedTextures = new ArrayList<Texture>();

	private GregorianCalendar startingTime;
	private String completedNote;
	private Skin atlasGame;

	private String stageName = "";
	private com.badlogic.gdx.utils.StringBuilder str = new com.badlogic.gdx.utils.StringBuilder(9);
    
	// hint variables
	private int pos_bonus = 0;
	private boolean isHintFirstLetterActive;
	
	private HorizontalGroup hintGroup1 = new HorizontalGroup();
	private HorizontalGroup hintGroup2 = new HorizontalGroup();
	
	private Table tableHud = new Table();

	private Vector2 handVector = new Vector2();
	private Vector2 handVector2 = new Vector2();
	private Vector2 handVector3 = new Vector2();
	private Vector2 vec = new Vector2();
	private Vector3 touchVector = new Vector3();
	private Rectangle rect = new Rectangle();

	private WordSearchGame game;
	private int stageID;
	private int categoryID;
	private int familyID;
	private String categoryName;
	private ParticlePoolManager poolManager;
	private AchievementsManager achievement;
    
    private static final int UP=0, DOWN=1, LEFT=2, RIGHT=3, RIGHT_UP=4, LEFT_UP=5, LEFT_DOWN=6, RIGHT_DOWN=7;
    private TableImages tableImagesWin;
    private Window.WindowStyle window1Style;

	public GameScreen(final WordSearchGame game, final int stageID, final int categoryID, final String categoryName,
			final int familyID, boolean fromGame) {
		System.out.println("LEVEL INFO: cat:" + categoryID + ", fam:" + familyID);
		this.game = game;
		this.stageID = stageID;
		this.categoryID = categoryID;
		this.familyID = familyID;
		
		this.categoryName = categoryName;
		this.fromGame = fromGame;
		
		this.startingTime = new GregorianCalendar();
		startingTime.setTime(new Date(System.currentTimeMillis())); //set to current time
		

		if(game.gameStartTime.getTimeInMillis() == 0) {
			game.gameStartTime.setTime(new Date(System.currentTimeMillis()));
		}
		
        switch (stageID){
        case 1:
        	this.stageName = "mainGame";
        break;
        case 2:
        	this.stageName = "hiddenLetters";
        break;
        case 3:
        	this.stageName = "images";
        break;
        case 4:
        	this.stageName = "timeTrial";
        break;
        }
		
		//reseteo boton back
		game.topBar.backButton.clearListeners();
		// reseteo boton up
		game.topBar.upButton.clearListeners();
		game.stage.addAction(Actions.alpha(1f));
		
        poolManager = new ParticlePoolManager();

        achievement = new AchievementsManager(game);
        
        levelUpSound = game.assetManager.get(
                "sfx/levelup" +  game.AUDIO_FORMAT);
        hintSound = game.assetManager.get(
                "sfx/hint" + game.AUDIO_FORMAT);
        cleanSound = game.assetManager.get(
                "sfx/cleanhint" + game.AUDIO_FORMAT);        
        starsSound = game.assetManager.get(
                "sfx/stars" + game.AUDIO_FORMAT);
        coinsSound = game.assetManager.get(
                "sfx/coins" + game.AUDIO_FORMAT);
        explosionSound = game.assetManager.get(
                "sfx/explosion" + game.AUDIO_FORMAT);
        detectedSound = game.assetManager.get(
                "sfx/word_detected" + game.AUDIO_FORMAT);
        notDetectedSound = game.assetManager.get(
                "sfx/word_notdetected" + game.AUDIO_FORMAT);
        clickSound = game.assetManager.get(
                "sfx/click" + game.AUDIO_FORMAT);
        winSound = game.assetManager.get(
                "sfx/win" + game.AUDIO_FORMAT);
        pucharseSound = game.assetManager.get(
                "sfx/coins" + game.AUDIO_FORMAT);
        atlasWindow = game.assetManager.get("atlas/window.json", Skin.class);

        settingsData = jsonParser.fromJson(SettingsData.class,
                game.prefs.getString(game.KEY_SETTINGS_DATA));
		// pass language and level info for reports
        if(game.idInterface != null) {
			game.idInterface.setReportInfo(
					settingsData.getLang(),
					familyID,
					categoryID,
					stageID);
		}
        
        textBundle = I18NBundle.createBundle(Gdx.files.internal(
        		"texts/text"), new Locale(settingsData.getLang()));

        userData = jsonParser.fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA));
        
        progressData = jsonParser.fromJson(ProgressData.class, game.gamePrefs.getString(game.KEY_FAMILY_PROGRESS + settingsData.getLang()));
        counterData = jsonParser.fromJson(CounterData.class, game.prefs.getString(game.KEY_COUNTERS_DATA));
        completedProgress = jsonParser.fromJson(CompletedProgress.class, game.gamePrefs.getString(game.KEY_COMPLETED_DATA + settingsData.getLang()));
        trainingData = jsonParser.fromJson(TrainingData.class, game.prefs.getString(game.KEY_TRAINING_PROGRESS));
        
        savedGames = jsonParser.fromJson(SavedGames.class,
                game.prefs.getString(game.KEY_SAVED_GAMES));
        
        if(savedGames != null) {
			for (SavedGameData data : savedGames.getSaved()) {
				if(data.getLangID() == settingsData.getLang_id()
						&& data.getStageID() == stageID
						&& data.getFamilyID() == familyID) {
					System.out.println("    SAVED GAME TO RESTORE!!!!!");
					restoreGame = true;
					savedGameData = data;
					buildSavedGame(savedGameData);
					break;
				}
			}
        }
        
		atlas = game.assetManager.get(
				"atlas/mainscreen.json", Skin.class);
		atlasPopUp = game.assetManager.get(
				"atlas/popup.json", Skin.class);
		this.completedEffect = new ParticleEffect();
		completedEffect.load(Gdx.files.internal("effects/challa2"),
				Gdx.files.internal("effects/"));
		completedEffect.setPosition(game.hudCamera.viewportWidth / 2,
				game.hudCamera.viewportHeight - 150);
		this.levelUpEffect = new ParticleEffect();
		levelUpEffect.load(Gdx.files.internal("effects/level_completed.part"),
				Gdx.files.internal("effects/"));
		levelUpEffect.setPosition(game.hudCamera.viewportWidth / 2,
				game.hudCamera.viewportHeight / 2);
		
		this.bonusEffect = new ParticleEffect();
		bonusEffect.load(Gdx.files.internal("effects/mini_stars.part"),
				Gdx.files.internal("effects/"));
		this.background = new Image(atlasPopUp.getDrawable("windowBackground"));
		background.setSize(game.hudCamera.viewportWidth,
				game.hudCamera.viewportHeight);
		this.transitions = new Transitions(background, game);
		
		atlasGame = game.assetManager.get("atlas/game_screen.json", Skin.class);

		this.puzzleTable = new Table();
		
        window1Style = new Window.WindowStyle(
        		game.assetManager.get("semibold36.ttf", BitmapFont.class), 
        		Color.WHITE, null);
        
		if (!restoreGame) {
			prepareLists();
        
        buildStageUI();
        
        int attempt = 0;
        while(!buildCrossword(attempt)) {
            attempt++;
        	System.out.println(" ****************** building crossword ****************" + attempt);
        }

		} else {
			
			buildRestoredUI();
		}
		
		buildCommonUI();
	}

	// rebuilds the grid of a saved game: places the saved words, then fills the empty cells
	private void buildSavedGame(SavedGameData data) {
       	

        gridLength = data.getGridSize();
        
        List<String> origList = new ArrayList<String>();
        
        wordHint = data.getWordList();
        
        String [] accentedWords1 = null;
        String [] replacedWords1 = null;
        
        if(settingsData.getLang_id() == 2
				|| settingsData.getLang_id() == 6){
        	accentedWords1 = new String[]{"á", "é","í","ó","ú","Á","É","Í","Ó","Ú", " ", "-", "'", "ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ"};
        	replacedWords1 = new String[]{"a", "e","i","o","u","A","E","I","O","U", "", "", "", "a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O"};
        }else{
			accentedWords1 = new String[]{"á", "é","í","ó","ú","Á","É","Í","Ó","Ú", " ", "-", "'", "Ä", "Ë", "Ï", "Ö", "Ü", "ä", "ë","ï", "ö", "ü", "ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ"};
			replacedWords1 = new String[]{"a", "e","i","o","u","A","E","I","O","U", "", "", "", "A", "E", "I", "O", "U", "a", "e","i", "o", "u", "a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O"};
        }

		for(int i = 0; i < wordHint.size(); i++) {
			String clWord = wordHint.get(i).trim().toUpperCase();
			for (int j = 0; j < accentedWords1.length; j++){
				clWord = clWord.replaceAll(accentedWords1[j], replacedWords1[j]);
			}
			origList.add(clWord);
		}
       
        wordList = origList;

        for(int i = 0; i < wordHint.size() - 1; i++) {
        	wordHint.set(i, wordHint.get(i).replace("_", ""));
        }
		
		puzzleGrid = new char[gridLength][gridLength];
		
		labelsGrid = new Label[gridLength][gridLength];
	
		positionList = data.getPositionList();
		
		int n = 0;
		for(String word : wordList) {
			String wordClear = word.replace("_", ""); // if some word has this character, remove it
			
			if(stageID == 3){
				String []nn = wordClear.split("/");
				wordClear = nn[1];
			}
			
			int direction = positionList.getWords().get(n).getDirection();
			int wordSize = positionList.getWords().get(n).getSize();
			int wX = positionList.getWords().get(n).getX();
			int wY = positionList.getWords().get(n).getY();
			n++;
			
			switch(direction) {
			case UP:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX - j][wY] = wordClear.charAt(j);
		        }
			break;
				
			case DOWN:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX + j][wY] = wordClear.charAt(j);
		        }
			break;

			case LEFT:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX][wY - j] = wordClear.charAt(j);
		        }
			break;

			case RIGHT:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX][wY + j] = wordClear.charAt(j);
		        }
			break;
			
			case RIGHT_UP:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX - j][wY + j] = wordClear.charAt(j);
		        }
			break;
				
			case LEFT_UP:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX - j][wY - j] = wordClear.charAt(j);
		        }
			break;

			case LEFT_DOWN:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX + j][wY - j] = wordClear.charAt(j);
		        }
			break;

			case RIGHT_DOWN:
		        for(int j = 0; j < wordSize; j++) {
		            puzzleGrid[wX + j][wY + j] = wordClear.charAt(j);
		        }
			break;
			}
        }
		
		randomCharMap = new char[gridLength][gridLength];
		
        for(int i = 0; i < gridLength; i++) {
            for(int j = 0; j < gridLength; j++) {
                if(puzzleGrid[i][j] == '\u0000') {
                	// check space to the right
                	int emptySpots = emptyRight(i, j - 1);
                	
                	// get a word from word list
                	String searchWord = wordList.get(randomChar.nextInt(wordList.size() - 1)).trim();
                	
            		if(stageID == 3){
            			String []nn = searchWord.split("/");
            			searchWord = nn[1];
            		}
                	// if there is quantity of room then try to fit in a word
                	if(randomChar.nextBoolean() && searchWord.length() > emptySpots && emptySpots > 1) {
                		if(searchWord.length() > emptySpots) {
                    		int start = randomChar.nextInt(searchWord.length() - emptySpots);
                    		
                    		// put characters in the next positions
                    		for(int k = 0; k < emptySpots; k++) {

                    			randomLettersCounter++;
                    			
                    			char cc1 = Character.toUpperCase( searchWord.charAt(start + k));
                    			puzzleGrid[i][j] = cc1;

                    			randomCharMap[i][j] = cc1;
                    			if(k == 1) {
                    				break;
                    			}
                    			j++;
                    		}
                    	}
                	}
                	
                	// else fill position with a random character
                	else {
            			randomLettersCounter++;
                		char cc = (char) (randomChar.nextInt(26) + 97);
                		cc = Character.toUpperCase(cc);
                		puzzleGrid[i][j] = cc;
                		randomCharMap[i][j] = cc;
                	}
                }
            }
        }
	}

	/**
	 * Orders strings by descending length. Strings of equal length compare as 0.
	 */
	private class StringLengthComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			if (o1.length() > o2.length()) {
				return -1;
			}
			if (o1.length() < o2.length()) {
				return 1;
			}
			return 0;
		}
	}

	private int drawSavedGame() {

		labelSize = labelsGrid[0][0].getWidth();

		// The scale never drops below 0.6. For example, a 64 px label gives 64 × 0.75 / 64 = 0.75,
		// while a 40 px label gives 0.47, which is clamped to 0.6.
		drawScale =Math.max(0.6f,labelSize * 0.75f/64);
		drawPadding = labelSize*0.125f;

		Vector2 vecPos = new Vector2();
		float x,y;

		int detectedWords = 0;

		for (int i = 0; i< positionList.getWords().size(); i++){

			// A "_" in the word marks it as already found, so its line is redrawn.
			if (wordList.get(i).contains("_")) {
				detectedWords++;

				GridPosition gp = positionList.getWords().get(i);
				int dir = gp.getDirection();
				int px = gp.getX();
				int py = gp.getY();
				int size = gp.getSize();
				Label label = labelsGrid[px][py];

				vecPos.set(0, 0);
				label.localToStageCoordinates(vecPos);
				x = vecPos.x;
				y = vecPos.y;


				// The last word in positionList uses the bonus image instead of the stage-coloured
				// one.
				if (i + 1 == positionList.getWords().size()){
					dragImage = new Image (atlasGame.get("bonusDrag",Drawable.class));
				}else {
					dragImage = new Image(atlasGame.get(stageName +"DetectedDrag",Drawable.class));
				}

				dragImage.setSize(64, 64);
				// This centres the 64×64 image in the label's square part. The y offset
				// compensates for labels that are taller than they are wide.
				dragImage.setPosition(x + label.getWidth() / 2 - 32, y +(label.getHeight()-label.getWidth())/2+ (label.getWidth() / 2-32));
				dragImage.setOrigin(Align.center);
				dragImage.setScale(drawScale, drawScale);

				float length;

				if (dir < 4){
					length = labelSize * size;
				}else {
					// For diagonal directions (4–7) the span is stretched by 1.4 ≈ √2. With
					// labelSize 64, size 5 and padding 8, the length is (320 − 12) × 1.4 = 431.2.
					length = (labelSize* size - drawPadding*1.5f)*1.4f;
				}

				switch (dir) {
					case UP:
						dragImage.setRotation(90);
						break;
					case DOWN:
						dragImage.setRotation(270);
						break;
					case LEFT:
						dragImage.setRotation(180);
						break;
					case RIGHT:
						dragImage.setRotation(0);
					break;
					case RIGHT_UP:
						dragImage.setRotation(45);
						break;
					case LEFT_UP:
						dragImage.setRotation(135);
						break;
					case LEFT_DOWN:
						dragImage.setRotation(225);
						break;
					case RIGHT_DOWN:
						dragImage.setRotation(315);
						break;
				}


				// The target is divided by drawScale because the image is scaled. Padding is
				// removed from both ends of the line.
				Tween.to(dragImage,ImageTweenAccessor.WIDTH,0.75f)
						.target((length-drawPadding*2)/drawScale)
						.ease(TweenEquations.easeOutSine)
						.start(game.tweenManager);
				lines.add(dragImage);
			}

		}

		//if there is words with prefix, clean them...
		for (int i=0; i <wordList.size(); i++){
			if (wordList.get(i).contains("/")){
				String[] split = wordList.get(i).split("/",2);
				// The limit of 2 keeps everything after the first "/", so a word that contains "/"
				// survives intact.
				wordList.set(i,split[1]);
			}
		}

		// Returns the number of words already found.
		return detectedWords;
	}

	private void prepareLists() {
		String line = "";
		BufferedReader reader;
		FileHandle handle;

		handle = Gdx.files.internal("texts/wordsByFamily.csv");
		reader = new BufferedReader(handle.reader("UTF-8"));

		List<String[]> oneFile = new ArrayList<String[]>();
		try {
			while ((line = reader.readLine()) != null) {
				oneFile.add(line.split(";"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[][] relationWords = new String[oneFile.size()][6];
		oneFile.toArray(relationWords);

		handle = Gdx.files.internal("texts/wordsList.csv");
		reader = new BufferedReader(handle.reader("UTF-8"));

		wordList = new ArrayList<String>();
		List<String[]> boardFile = new ArrayList<String[]>();
		try {
			while ((line = reader.readLine()) != null) {
				boardFile.add(line.split(";"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String[][] boardWords = new String[boardFile.size()][8];
		boardFile.toArray(boardWords);

        // Any other stageID keeps the previous trainingProgress, which defaults to 0 and so gives
        // the 7-letter cap.
        switch (stageID) {
            case 1:
                trainingProgress = trainingData.getMainGameEasy();
                break;
            case 2:
                trainingProgress = trainingData.getHiddenLettersEasy();
                break;
            case 3:
                trainingProgress = trainingData.getImagesEasy();
                break;
        }

		int length = 0;

		// Progress 0–3 caps words at 7 letters, 4–6 at 8, and 7–9 at 9. Progress of 10 or more
		// leaves length at 0, which means no cap.
		if (trainingProgress < 4) length = 7;
		if (trainingProgress >=4 && trainingProgress < 7) length = 8;
		if (trainingProgress >=7 && trainingProgress < 10) length = 9;

		for (String[] row : relationWords) {
			for (int i = 1; i < row.length; i++) {
				if (row[i].equals(String.valueOf(familyID))) {
					if (stageID==3){
						// row[0] is a 1-based row index into boardWords, and the column is lang_id
						// + 1. The "id/" prefix keeps the image id with the word until it is
						// stripped later.
						wordList.add(row[0]+"/"+capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1]).trim());
					}
					else {
                        if (length > 0){
                            String word = boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1].trim();
                            if (word.length() <= length) wordList.add(capitalize(word));
                        } else {
                            wordList.add(capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1].trim()));
                        }


					}
				}
			}
		}

		// ignoring word length limit if list is too short
		if (wordList.size() < 4){
            wordList.clear();
            System.out.println("ignoring word limit!");
            for (String[] row : relationWords) {
				for (int i = 1; i < row.length; i++) {
					if (row[i].equals(String.valueOf(familyID))) {
						if (stageID==3){
							wordList.add(row[0]+"/"+capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1]).trim());
						}
						else {
							wordList.add(capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1].trim()));
						}
					}
				}
			}
		}

		if (wordList.size() < 11) {
			Collections.sort(wordList, new StringLengthComparator());
			Collections.reverse(wordList);
		}

		if (wordList.size() < 11){
			length = wordList.size();
		} else {
			length = 11;
		}

		// subList returns a view of the list. With more than 11 words, the first 11 in file order
		// are kept.
		wordList = wordList.subList(0,length);

		// Longest words come first. The sort is stable, so equal lengths keep their current order.
		Collections.sort(wordList, new StringLengthComparator());

		wordHint = new ArrayList<>(wordList);

		for (int i=0; i<wordList.size(); i++){
			wordList.set(i,wordList.get(i).trim());
			wordList.set(i,wordList.get(i).toUpperCase());

			String[] WithAccent;
			String[] noAccent;



			if (settingsData.getLang_id() == 2 || settingsData.getLang_id() ==6){
				WithAccent = new String[] { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " " ,"-","'","ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ"};
				noAccent = new String[] { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U", "","","","a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O"};
			} else {
				WithAccent = new String[] { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " " ,"-","'","Ä", "Ë", "Ï", "Ö", "Ü", "ä", "ë", "ï", "ö", "ü", "ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ"};
				noAccent = new String[] { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U","","","","A", "E", "I", "O", "U", "a", "e", "i", "o", "u", "a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O"};
			}

			for(int j=0; j<WithAccent.length; j++){
				String auxString = wordList.get(i);
				// replaceAll takes a regex, but every entry here is a single literal character, so
				// each is replaced as written. Space, hyphen and apostrophe map to "" and are
				// removed from the grid word.
				auxString = auxString.replaceAll(WithAccent[j], noAccent[j]);
				wordList.set(i, auxString);
			}
		}

		//if it was images, remove the prefix from last one
		if (stageID == 3){
			// Only the last word loses its prefix here. The rest keep it until buildStageUI
			// strips them after loading their images; the last word is the bonus, which gets
			// the shared bonus image.
			String[] split = wordList.get(wordList.size()-1).split("/",2);
			wordList.set(wordList.size()-1,split[1]);
		}
	}

	private boolean buildCrossword(int distance) {
		// The bonus word is always the last entry of wordList, so an empty list throws here. The
		// entry is still placed in the grid like any other word.
		bonusWord = wordList.get(wordList.size() - 1);
		System.out.println("bonus word: " + bonusWord);

		int longestWordLength = 0;
		for (String word : wordList) {
			int length = word.length();

			if (length > longestWordLength) {
				longestWordLength = length;
			}

		}

		int totalLetters = 0;

		for (int i = 0; i < wordList.size(); i++) {
			totalLetters += wordList.get(i).length();
		}

		System.out.println("TOTAL LETTERS: " + totalLetters);
		System.out.println("LONGEST WORD: " + longestWordLength);

		double n = wordList.size();
		double promedio = 0;
		double suma = 0;
		double sumaDesviaciones = 0;
		double desviacionStandar = 0;

		for (int i = 0; i < n; i++) {
			suma += wordList.get(i).length();
		}

		promedio = suma / n;

		for (int i = 0; i < n; i++) {
			double cuadrado = Math.pow(wordList.get(i).length() - promedio, 2);
			sumaDesviaciones += cuadrado;
		}

		// This is the population standard deviation of the word lengths. Only when lengths are
		// close together (below 3) are the first words placed along a border.
		desviacionStandar = Math.sqrt(sumaDesviaciones / n);

		int j = 0;
		double fillPercentage;

		// grow the grid until at least a quarter of its cells stay free
		do {
			// Example: longest word 8 and 50 letters in total. An 8x8 grid leaves (64-50)/64 ≈
			// 0.22 free, so the loop moves on to 9x9, which leaves (81-50)/81 ≈ 0.38 free, and
			// stops at 9.
			gridLength = longestWordLength + j;
			double gridSquare = Math.pow(gridLength, 2);
			fillPercentage = (gridSquare - totalLetters) / gridSquare;
			j++;
		} while (0.25 > fillPercentage);

		// The extra distance is added after the free-space check, so it only ever enlarges the
		// grid.
		gridLength += distance;

		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength];

		System.out.println("GRID: " + gridLength + "x" + gridLength);

		// grid generation
		// first word placed on a border, always in the same direction

		positionList = new WordPositionList();
		int index;
		int startDirection;
		int[] directionCount = new int[8];

		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength];

		if (desviacionStandar < 3) {
			index = 0;
			int previousDirection = 0;
			boolean initOK = true;
			do {
				String word = wordList.get(index);
				int inicioX = 0;
				int inicioY = 0;

				do {
					// previousDirection starts at 0 and is set to each drawn value, so this loop
					// only ends when the draw is 0.
					startDirection = randomChar.nextInt(4);
				} while (previousDirection != startDirection);

				switch (startDirection) {
				case UP:
					// The start lies in [length-1, gridLength-1], so inicioX - k never drops below
					// 0. Example: grid 10 and word 4 give nextInt(7)+3, that is 3..9.
					inicioX = randomChar.nextInt(gridLength
							- (word.length() - 1))
							+ word.length() - 1;
					if (randomChar.nextBoolean()) {
						inicioY = 0;
					} else {
						inicioY = gridLength - 1;
					}

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX - k, inicioY, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX - k][inicioY] = word.charAt(k);
						}
						directionCount[UP]++;
						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						positionList.getWords().add(wordPosition);
					} else {
						// This cancels the index++ below, so the same word is tried again at a new
						// spot.
						index--;
					}
					break;
				case DOWN:
					inicioX = randomChar.nextInt(gridLength
							- (word.length() - 1));

					if (randomChar.nextBoolean()) {
						inicioY = 0;
					} else {
						inicioY = gridLength - 1;
					}

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX + k, inicioY, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX + k][inicioY] = word.charAt(k);
						}
						directionCount[DOWN]++;
						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						positionList.getWords().add(wordPosition);
					} else {
						index--;
					}
					break;
				case LEFT:
					if (randomChar.nextBoolean()) {
						inicioX = 0;
					} else {
						inicioX = gridLength - 1;
					}

					inicioY = randomChar.nextInt(gridLength
							- (word.length() - 1))
							+ word.length() - 1;

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX, inicioY - k, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX][inicioY - k] = word.charAt(k);
						}
						directionCount[LEFT]++;
						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						System.out.println("        print word: " + word
								+ " in " + inicioX + ", " + inicioY
								+ " in dir " + startDirection + ", len:"
								+ word.length());
						positionList.getWords().add(wordPosition);
						System.out.println(" longest word ("
								+ index
								+ ") placed up from "
								+ inicioY
								+ ": "
								+ word
								);
					} else {
						index--;
					}
					break;
				case RIGHT:
					if (randomChar.nextBoolean()) {
						inicioX = 0;
					} else {
						inicioX = gridLength - 1;
					}

					inicioY = randomChar.nextInt(gridLength
							- (word.length() - 1));

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX, inicioY + k, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX][inicioY + k] = word.charAt(k);
						}

						directionCount[RIGHT]++;

						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						positionList.getWords().add(wordPosition);
					} else {
						index--;
					}
					break;
				default:
					break;
				}

				index++;
				previousDirection = startDirection;

			} while (wordList.get(index).length() == wordList.get(0).length()
					&& !initOK);

		} else {
			index = 0;
			startDirection = 0;
		}
		int lastDirection = startDirection;
		int counter = 0;
		int conterTest = 0;
		while (index < wordList.size()) {
			int tamanio = wordList.get(index).length();
			boolean cruz = false;
			boolean initOK;
			int inicioX = 0;
			int inicioY = 0;

			while (true) {
				int direccion = randomChar.nextInt(8);
				// stop when too many directions were drawn
				if (++conterTest > TRY_LIMITS) {
					System.out
							.println("            ** reinicio por limite de direccion superado");
					return false;
				}

				// never repeat the last direction nor use one more than twice
				if (direccion == lastDirection || directionCount[direccion] == 2) {
					continue;
				}

				// Only draws that pass the direction filter count as attempts.
				counter++;

				// Values 2..14 try crossWord first, so about 13 in 15 attempts look for a crossing
				// before free placement.
				int random = randomChar.nextInt(RANDOM_LIMITS);

				switch (direccion) {
				case UP:
					// Going backwards in x, the start is kept in [tamanio-1, gridLength-1] so
					// every cell stays inside the grid.
					inicioX = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = randomChar.nextInt(gridLength);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX - k, inicioY, wordList.get(index)
									.toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX - k][inicioY] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case DOWN:
					// Going forward, the start is kept in [0, gridLength-tamanio] so the last
					// letter lands on gridLength-1 at most.
					inicioX = randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = randomChar.nextInt(gridLength);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX + k, inicioY, wordList.get(index)
									.toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX + k][inicioY] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case LEFT:
					inicioX = randomChar.nextInt(gridLength);
					// Going up in y, the start follows the same bounds as the backward-x case.
					inicioY = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX, inicioY-k, wordList.get(index)
									.toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX][inicioY-k] = wordList.get(index).toUpperCase()
										.charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case RIGHT:
					inicioX = randomChar.nextInt(gridLength);
					inicioY = randomChar.nextInt(gridLength - (tamanio - 1));

					// This case nests the random check. A low roll skips placement entirely rather
					// than trying free placement.
					if (random > 1) {
						if (crossWord(wordList.get(index), direccion)) {
							cruz = true;
						} else {
							initOK = true;

							for (int k = 0; k < tamanio; k++) {
								if (isBusy(inicioX, k + inicioY,
										wordList.get(index).toUpperCase()
												.charAt(k))) {
									initOK = false;
								}
							}
							if (initOK) {
								for (int k = 0; k < tamanio; k++) {
									puzzleGrid[inicioX][k + inicioY] = wordList
											.get(index).toUpperCase()
											.charAt(k);
								}
								cruz = true;
							} else {
								cruz = false;

							}
						}
					} else {
						cruz = false;
					}
					break;

				case RIGHT_UP:
					// The diagonal start is bounded on both axes, so the word stays inside the
					// grid both ways.
					inicioX = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = randomChar.nextInt(gridLength - tamanio + 1);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX - k, inicioY + k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX - k][inicioY + k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case LEFT_UP:
					inicioX = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX - k, inicioY - k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX - k][inicioY - k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case LEFT_DOWN:
					inicioX = randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY =  gridLength - 1 - randomChar.nextInt(gridLength - (tamanio - 1)) ;

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX + k, inicioY - k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX + k][inicioY - k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case RIGHT_DOWN:
					inicioX = randomChar.nextInt(gridLength - tamanio + 1);
					inicioY = randomChar.nextInt(gridLength - tamanio + 1);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX + k, inicioY + k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX + k][inicioY + k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				default:
					cruz = false;
					break;
				}

				// After 500 counted attempts the build is abandoned, and the caller must handle a
				// false result.
				if (counter > TRY_LIMITS) {
					System.out
							.println("            ** reinicio por limite de intento superado");
					return false;
				}

				if (cruz) {
					// count the words placed in each direction
					directionCount[direccion]++;

					// The stored position is the drawn start, direction and length, or where and
					// which way crossWord wrote the word when it crossed it. It is recorded only
					// for a successful placement.
					GridPosition wordPosition = random > 1 && crossPosition != null ? crossPosition
							: new GridPosition(direccion, tamanio, inicioX, inicioY);
					positionList.getWords().add(wordPosition);
				}

				if (cruz) {
					index++;
					// lastDirection is updated on success and on failure alike, so the next draw
					// always avoids the one just used.
					lastDirection = direccion;
					break;
				}
				lastDirection = direccion;
			}
		}

		boolean success;
		// Any path that reaches this point has counter at 500 or below, because the loop returns
		// false past that.
		if (counter <= TRY_LIMITS) {
			System.out.println("        ---     ---     n\u00famero de intentos: "
					+ counter);
			success = true;
		} else {
			success = false;
		}

		// fills blank cells with random chars or pieces of the words
		randomCharMap = new char[gridLength][gridLength];

		for (int i = 0; i < gridLength; i++) {
			for (int k = 0; k < gridLength; k++) {
				if (puzzleGrid[i][k] == 0) {
					int emptySpots = emptyRight(i, k - 1);
					String word = wordList.get(
							randomChar.nextInt(wordList.size())).trim();

					boolean cruzar = randomChar.nextBoolean();

					// A piece of a word is copied only when the random flag is set, the run
					// measured by emptyRight is over 1, and the word is longer than that run.
					if (cruzar && word.length() > emptySpots && emptySpots > 1) {
						if (word.length() > emptySpots) {
							// start is below word.length()-emptySpots, so start+cel stays inside
							// the word.
							int start = randomChar.nextInt(word.length()
									- emptySpots);
							int c = k;
							for (int cel = 0; cel < emptySpots; cel++) {
								// randomLettersCounter counts every filler cell written, whether
								// it comes from a word piece or a random letter.
								randomLettersCounter++;
								char letter = Character.toUpperCase(word
										.charAt(start + cel));
								puzzleGrid[i][c] = letter;
								// randomCharMap marks only filler cells. Cells that hold placed
								// words stay 0 there.
								randomCharMap[i][c] = letter;
								// The loop stops after the second letter, so at most two letters
								// of the word are copied into the row.
								if (cel == 1) {
									break;
								} else {
									c++;
								}
							}
						}
					} else {
						randomLettersCounter++;
						// This gives a letter from 'a' to 'z', which is stored upper-cased in both
						// grids.
						char letter = (char) (randomChar.nextInt(26) + 'a');
						puzzleGrid[i][k] = Character.toUpperCase(letter);
						randomCharMap[i][k] = Character
								.toUpperCase(letter);
					}
				}
			}
		}

		return success;

	}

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
                familyTitlesLines.add(newLine.split(";"));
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
                categoryTitlesLines.add(newLine.split(";"));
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
                familyPhrasesLines.add(newLine.split(";"));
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
        windowNextCategory.setSize(WINDOW_WIDTH, 780);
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
        windowCompletedCategory.setSize(WINDOW_WIDTH, 700);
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
        windowCompletedMode.setSize(WINDOW_WIDTH, 780);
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
        CompletedGame.setSize(WINDOW_WIDTH, 800);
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

        windowComprarMonedas.setSize(WINDOW_WIDTH, 875);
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
                        game.incrementVideoHourLimitCounter();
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
        windowPistas.setSize(WINDOW_WIDTH, 720);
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

                        // A "_" suffix in wordList marks a found word. Only the totalWordsSearch
                        // words to find are candidates, so below stage 4 the bonus word (the last
                        // entry) is skipped.
                        for (int i = 0; i < totalWordsSearch; i++) { //avoid bonus word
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
                        // ceil(3.25) = 4 removed. When that is more than the letters left (only
                        // with 1 filler), all of them are removed.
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
                        case UP:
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
                        case DOWN:
                            endLabel = labelsGrid[x1+size][y1];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endY = vec.y;
                            width = (label.getWidth() + Math.abs(startY - endY) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(270);
                            break;
                        case LEFT:
                            endLabel = labelsGrid[x1][y1-size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            float endX = vec.x;

                            width = (label.getWidth() + Math.abs(endX - startX) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(180);
                            break;
                        case RIGHT:
                            endLabel = labelsGrid[x1][y1+size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;

                            width = (label.getWidth() + Math.abs(endX - startX) - 1.5f * drawPadding) / drawScale;

                            dragImage.setRotation(0);
                            break;
                        case RIGHT_UP:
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
                        case LEFT_UP:
                            endLabel = labelsGrid[x1-size][y1-size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;
                            endY = vec.y;

                            width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                            dragImage.setRotation(135);
                            break;
                        case LEFT_DOWN:
                            endLabel = labelsGrid[x1+size][y1-size];
                            vec.set(0f, 0f);
                            endLabel.localToStageCoordinates(vec);
                            endX = vec.x;
                            endY = vec.y;

                            width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(startY - endY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                            dragImage.setRotation(225);
                            break;
                        case RIGHT_DOWN:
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
                            // Tween type WIDTH is handed to the accessor registered for Image on
                            // game.tweenManager, with finalWidth as the target. The tween starts
                            // as the hints window finishes closing.
                            Tween.to(dragImage, ImageTweenAccessor.WIDTH, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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
                            case UP:
                                Label endLabel = labelsGrid[x1 - size][y1];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                float endY = vec.y;

                                // The bonus line is trimmed by 2 paddings, not the 1.5 used by the
                                // one-word hint, so its straight lines come out slightly shorter.
                                width = (label.getWidth() + Math.abs(endY - startY) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(90);
                                break;
                            case DOWN:
                                endLabel = labelsGrid[x1 + size][y1];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endY = vec.y;
                                width = (label.getWidth() + Math.abs(startY - endY) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(270);
                                break;
                            case LEFT:
                                endLabel = labelsGrid[x1][y1 - size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                float endX = vec.x;

                                width = (label.getWidth() + Math.abs(endX - startX) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(180);
                                break;
                            case RIGHT:
                                endLabel = labelsGrid[x1][y1 + size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;

                                width = (label.getWidth() + Math.abs(endX - startX) - 2 * drawPadding) / drawScale;

                                dragImage.setRotation(0);
                                break;
                            case RIGHT_UP:
                                endLabel = labelsGrid[x1 - size][y1 + size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;

                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                                dragImage.setRotation(45);
                                break;
                            case LEFT_UP:
                                endLabel = labelsGrid[x1 - size][y1 - size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;
                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;
                                dragImage.setRotation(135);
                                break;

                            case LEFT_DOWN:
                                endLabel = labelsGrid[x1 + size][y1 - size];
                                vec.set(0f, 0f);
                                endLabel.localToStageCoordinates(vec);
                                endX = vec.x;
                                endY = vec.y;

                                width = ((float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(startY - endY, 2)) + minWidthDiag + drawPadding / 2) / drawScale;

                                dragImage.setRotation(225);
                                break;
                            case RIGHT_DOWN:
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
                            case UP:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 - i][y1]);
                                }
                                break;
                            case DOWN:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 + i][y1]);
                                }
                                break;

                            case LEFT:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1][y1 - i]);
                                }
                                break;

                            case RIGHT:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1][y1 + i]);
                                }
                                break;

                            case RIGHT_UP:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 - i][y1 + i]);
                                }
                                break;

                            case LEFT_UP:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 - i][y1 - i]);
                                }
                                break;

                            case LEFT_DOWN:
                                for (int i = 0; i <= size; i++) {
                                    touchedLetters.add(labelsGrid[x1 + i][y1 - i]);
                                }
                                break;

                            case RIGHT_DOWN:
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
                                Tween.to(dragImage, ImageTweenAccessor.WIDTH, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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

    private void buildStageUI() {
        // Rounds up so the first row gets the extra hint when the count is odd. For example, 7
        // hints give 4 for the first row.
        int line1Count = (int) Math.ceil(wordHint.size() / 2.0);
        // The hint area spans the full HUD width and is 80 units tall at the bottom of the screen.
        wordsGridTable.setBounds(0, 0, game.hudCamera.viewportWidth, 80);
        switch (stageID) {
            case 1:
                hintGroup1.center();
                // Each container is named after its word in wordList. That name is what findActor
                // uses later to locate the hint, so wordList and wordHint must stay index-aligned.
                for (int i = 0; i < line1Count; i++) {
                    Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(210);
                    container.setName(wordList.get(i));
                    hintGroup1.addActor(container);
                }
                hintGroup2.center();
                // Stops before the last entry. The last entry is the bonus word, which gets the
                // generic "Bonus" badge below instead of its own hint.
                for (int i = line1Count; i < wordHint.size() - 1; i++) {
                    Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(210);
                    container.setName(wordList.get(i));
                    hintGroup2.addActor(container);
                }
                // The bonus badge shows only the label and icon, so the bonus word itself is not
                // revealed.
                Table table = new Table();
                Label bonusLabel = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                bonusLabel.setName("bonus");
                table.add(bonusLabel);
                table.add(new Image(atlasGame.getDrawable("Recurso 59")));
                table.align(Align.center);
                Container bonusContainer = new Container(table);
                bonusContainer.setName("bonusContainer");
                bonusContainer.prefWidth(210);
                // The bonus badge is always the last actor in the second row.
                hintGroup2.addActor(bonusContainer);
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 2:
                hintGroup1.center();
                for (int i = 0; i < line1Count; i++) {
                    // Stage 2 shows the hints through hideLetters instead of the full text. Its
                    // containers are 220 wide, not 210.
                    Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(220);
                    container.setName(wordList.get(i));
                    hintGroup1.addActor(container);
                }
                hintGroup2.center();
                for (int i = line1Count; i < wordHint.size() - 1; i++) {
                    Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(220);
                    container.setName(wordList.get(i));
                    hintGroup2.addActor(container);
                }
                Table table2 = new Table();
                Label bonusLabel2 = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                bonusLabel2.setName("bonus");
                table2.add(bonusLabel2);
                table2.add(new Image(atlasGame.getDrawable("Recurso 59")));
                table2.align(Align.center);
                Container bonusContainer2 = new Container(table2);
                bonusContainer2.setName("bonusContainer");
                bonusContainer2.prefWidth(220);
                hintGroup2.addActor(bonusContainer2);
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 3:
                hintGroup1.center();
                // Stage 3 entries have the form "image/word". The part before the first slash is
                // the image file name and the rest is the word. The split limit of 2 keeps any
                // later slashes inside the word.
                for (int i = 0; i < wordList.size() - 1; i++) {
                    // A missing words_images file fails here when the texture is created.
                    Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/" + wordList.get(i).split("/", 2)[0] + ".png"));
                    wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // Each texture is tracked in loadedTextures so the screen can release it
                    // later. Textures built here are not owned by any skin.
                    loadedTextures.add(wordImageTexture);
                    Image wordImage = new Image(wordImageTexture);
                    Container<Image> imageContainer = new Container<Image>(wordImage);
                    imageContainer.prefWidth(120);
                    imageContainer.prefHeight(120);
                    imageContainer.padLeft(25);
                    imageContainer.padRight(25);
                    // The container name and the wordList entry must both be read from the
                    // original "image/word" string before the next line overwrites it.
                    imageContainer.setName(wordList.get(i).split("/", 2)[1]);
                    // The entry is replaced by its word part only. After this, wordList holds
                    // plain words just as in stages 1 and 2.
                    wordList.set(i, wordList.get(i).split("/", 2)[1]);
                    hintGroup1.addActor(imageContainer);
                }
                // The bonus slot always uses the same bonus image, so the bonus word is not
                // revealed.
                Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/bonus.png"));
                wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                loadedTextures.add(wordImageTexture);
                Image wordImage = new Image(wordImageTexture);
                wordImage.setName("bonus");
                Container<Image> imageContainer = new Container<Image>(wordImage);
                imageContainer.setName("bonus");
                imageContainer.prefWidth(120);
                imageContainer.prefHeight(120);
                imageContainer.padLeft(25);
                imageContainer.padRight(25);
                hintGroup1.addActor(imageContainer);

                wordsGridTable.add(hintGroup1).left();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the hint area for a saved game. A "_" inside a wordList entry marks that word as
     * already found. Found words are drawn struck through in the disabled style, and the bonus
     * badge is placed according to whether the bonus was found.
     */
    private void buildRestoredUI() {
        // The restored rows split at line1Count - 1. For example, 7 entries give 3 hints in the
        // first row. The not-found bonus badge takes the head of that row.
        int line1Count = (int) Math.ceil(wordHint.size() / 2.0);
        wordsGridTable.setBounds(0, 0, game.hudCamera.viewportWidth, 80);
        // The bonus is always the last wordList entry. For stage 3 only the word part after the
        // slash is kept.
        if (stageID == 3) {
            bonusWord = wordList.get(wordList.size() - 1).split("/")[1];
        } else {
            bonusWord = wordList.get(wordList.size() - 1);
        }
        switch (stageID) {
            case 1:
                hintGroup1.center();
                // A bonus that has not been found goes first in row one. A found bonus is added at
                // the end of row one, after the hints.
                if (!bonusWord.contains("_")) {
                    Table table = new Table();
                    Label bonusLabel2 = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    table.add(new Image(atlasGame.getDrawable("Recurso 59")));
                    table.align(Align.center);
                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");
                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                for (int i = 0; i < line1Count - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        // pack() sizes the label to its text, so the strike line can be 20 wider
                        // than the actual text.
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        // The negative top pad pulls the strike image up to overlap the label row
                        // above it.
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    } else {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    }
                }
                hintGroup2.center();
                for (int i = line1Count - 1; i < wordHint.size() - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    } else {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    }
                }
                // A found bonus shows its real word instead of "Bonus", with a strike across the
                // label and icon.
                if (bonusWord.contains("_")) {
                    bonusFound = true;
                    bonusWord = bonusWord.replace("_", "");
                    // Keeps the first character and lowercases the rest. For example, "PLANET_"
                    // becomes "Planet". This assumes at least one character remains after the
                    // underscores are removed.
                    bonusWord = bonusWord.charAt(0) + bonusWord.substring(1).toLowerCase();
                    Table table = new Table();
                    Label bonusLabel2 = new Label(bonusWord, atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                    Image bonusImage = new Image(atlasGame.getDrawable("Recurso 59"));
                    table.add(bonusImage).size(bonusImage.getWidth(), bonusImage.getHeight());
                    table.align(Align.center);
                    table.row();
                    // The strike spans both columns and extends 50 past the label width to cover
                    // the icon as well.
                    table.add(strikeImg).colspan(2).width(bonusLabel2.getWidth() + 50).padTop(-35);
                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");
                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 2:
                hintGroup1.center();
                if (!bonusWord.contains("_")) {
                    Table table = new Table();
                    Label bonusLabel2 = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    table.add(new Image(atlasGame.getDrawable("Recurso 59")));
                    table.align(Align.center);
                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");
                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                for (int i = 0; i < line1Count - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    } else {
                        // Words not yet found keep stage 2's hidden-letter text and 220 width.
                        // Found words show the full hint at 210 width.
                        Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(220);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    }
                }
                hintGroup2.center();
                for (int i = line1Count - 1; i < wordHint.size() - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    } else {
                        Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(220);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    }
                }
                if (bonusWord.contains("_")) {
                    bonusFound = true;
                    bonusWord = bonusWord.replace("_", "");
                    bonusWord = bonusWord.charAt(0) + bonusWord.substring(1).toLowerCase();
                    Table table = new Table();
                    Label bonusLabel2 = new Label(bonusWord, atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    Image bonusImage = new Image(atlasGame.getDrawable("Recurso 59"));
                    table.add(bonusImage).size(bonusImage.getWidth(), bonusImage.getHeight());
                    table.align(Align.center);
                    table.row();
                    table.add(strikeImg).colspan(2).width(bonusLabel2.getWidth() + 50).padTop(-35);

                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");

                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 3:
                // The marker is checked on bonusWord here, after the "/" split but before any
                // underscores are stripped.
                if (bonusWord.contains("_")) {
                    bonusFound = true;
                }
                hintGroup1.center();
                for (int i = 0; i < wordList.size() - 1; i++) {
                    Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/" + wordList.get(i).split("/", 2)[0] + ".png"));
                    wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    loadedTextures.add(wordImageTexture);
                    Image wordImage = new Image(wordImageTexture);
                    if (wordList.get(i).contains("_")) {
                        // Found images are dimmed to 25% alpha. The diagonal strike is then laid
                        // over them with a -120 top pad matching the 120 image height.
                        wordImage.addAction(Actions.alpha(0.25f));
                        Image strike = new Image(atlasWindow.getDrawable("strikediag"));
                        Table imgTable = new Table();
                        imgTable.setWidth(120);
                        imgTable.add(wordImage).center();
                        imgTable.row();
                        imgTable.add(strike).size(120, 120).padTop(-120);
                        Container<Table> imageContainer = new Container<Table>(imgTable);
                        imageContainer.prefWidth(120);
                        imageContainer.prefHeight(120);
                        imageContainer.padLeft(25);
                        imageContainer.padRight(25);
                        imageContainer.setName(wordList.get(i).split("/", 2)[1]);
                        // As in buildStageUI, the entry is reduced to its word part. This keeps
                        // the "_" marker, so the reorder loop below still detects it.
                        wordList.set(i, wordList.get(i).split("/", 2)[1]);
                        hintGroup1.addActor(imageContainer);
                    } else {
                        Container<Image> imageContainer = new Container<Image>(wordImage);
                        imageContainer.prefWidth(120);
                        imageContainer.prefHeight(120);
                        imageContainer.padLeft(25);
                        imageContainer.padRight(25);
                        imageContainer.setName(wordList.get(i).split("/", 2)[1]);
                        wordList.set(i, wordList.get(i).split("/", 2)[1]);
                        hintGroup1.addActor(imageContainer);
                    }
                }
                Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/bonus.png"));
                wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                loadedTextures.add(wordImageTexture);
                Image wordImage = new Image(wordImageTexture);
                wordImage.setName("bonus");
                // The unsplit last entry is checked, since wordList still holds "image/word" for
                // the bonus.
                if (wordList.get(wordList.size() - 1).contains("_")) {
                    wordImage.addAction(Actions.alpha(0.25f));
                    Image strike = new Image(atlasWindow.getDrawable("strikediag"));
                    Table imgTable = new Table();
                    imgTable.setWidth(120);
                    imgTable.add(wordImage).center();
                    imgTable.row();
                    imgTable.add(strike).size(120, 120).padTop(-120);
                    Container<Table> imageContainer = new Container<Table>(imgTable);
                    imageContainer.prefWidth(120);
                    imageContainer.prefHeight(120);
                    imageContainer.padLeft(25);
                    imageContainer.padRight(25);
                    hintGroup1.addActor(imageContainer);
                } else {
                    // As in a fresh stage, a bonus not found yet keeps full alpha and no strike.
                    Container<Image> imageContainer = new Container<Image>(wordImage);
                    imageContainer.setName("bonus");
                    imageContainer.prefWidth(120);
                    imageContainer.prefHeight(120);
                    imageContainer.padLeft(25);
                    imageContainer.padRight(25);
                    hintGroup1.addActor(imageContainer);
                }

                wordsGridTable.add(hintGroup1).left();
                break;
            default:
                break;
        }
        // Move the hints of already found words to the end of their group
        for(int i = 0; i < wordList.size()-1; i++){
            String s = wordList.get(i);
            if(s.contains("_")){
                Container c;
                // findActor matches by name, which is the word including its "_" marker. A found
                // word missing from the first group is assumed to be in the second.
                if(hintGroup1.findActor(s) != null){
                    c = (Container) hintGroup1.findActor(s);
                    hintGroup1.findActor(s).remove();
                    hintGroup1.addActor(c);
                }else{
                    c = (Container) hintGroup2.findActor(s);
                    hintGroup2.findActor(s).remove();
                    hintGroup2.addActor(c);
                }
            }
        }
        // bonusWord is normalised to uppercase without the marker, whatever form the display code
        // above left it in.
        bonusWord = bonusWord.replace("_", "").toUpperCase();
    }

    // Tries to place the word over a matching letter already in the grid, in the given direction.
    private boolean crossWord(String word, int dir) {
        // cantWordsTest is an attempt budget from 0 to 4. The loop ends when the drawn cell
        // already holds a letter, or when test passes the budget. Setting test to the budget after
        // a placement does not stop the loop by itself; the occupied cell does.
        int rx, ry, word_idx = 0, test = 0, cantWordsTest = randomChar.nextInt(5);
        boolean itwork = false;
        // Read backwards, for the cases that write the word against the walk of the empty* checks.
        String reversed = new StringBuilder(word).reverse().toString();
        crossPosition = null;
        do {
            rx = randomChar.nextInt(gridLength);
            ry = randomChar.nextInt(gridLength);
            test++;
            // word_idx runs from 1 to length-1, so the shared letter is never the first one. A
            // one-letter word makes nextInt(0) throw IllegalArgumentException. Each case checks
            // the cells on both sides against the letters it will write there.
            word_idx = randomChar.nextInt(word.length() - 1) + 1;
            // The grid holds uppercase chars and 0 marks an empty cell. The word is uppercased so
            // it compares against the stored letters.
            if (word.toUpperCase().charAt(word_idx) == puzzleGrid[rx][ry]) {
                switch (dir) {
                    case UP:
                        if (word_idx <= emptyUp(rx, ry, word.substring(0, word_idx)) && emptyDown(rx, ry, word.substring(word_idx)) >= word.length() - word_idx - 1) {
                            // The word starts word_idx rows above the crossing cell, so its letter
                            // word_idx lands on (rx, ry). Example: rx 5, word_idx 2 and a 4-letter
                            // word fill rows 3 to 6.
                            int startX = rx - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[startX + i][ry] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(DOWN, word.length(), startX, ry);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case DOWN:
                        if (word_idx <= emptyDown(rx, ry, reversed.substring(word.length() - 1 - word_idx)) && emptyUp(rx, ry, reversed.substring(0, word.length() - 1 - word_idx)) >= word.length() - word_idx - 1) {
                            // This case writes the word upward. Letter 0 sits word_idx rows below
                            // the crossing cell, and each next letter goes one row up.
                            int startX = word_idx + rx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[startX - i][ry] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(UP, word.length(), startX, ry);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case LEFT:
                        if (word_idx <= emptyRight(rx, ry, reversed.substring(word.length() - 1 - word_idx)) && emptyLeft(rx, ry, reversed.substring(0, word.length() - 1 - word_idx)) >= word.length() - word_idx - 1) {
                            System.out.println("                new alg passed!");
                            // This case writes the word leftward. Letter 0 sits word_idx columns
                            // to the right of the crossing cell.
                            int startY = word_idx + ry;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[rx][startY - i] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(LEFT, word.length(), rx, startY);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case RIGHT:
                        if (word_idx <= emptyLeft(rx, ry, word.substring(0, word_idx)) && emptyRight(rx, ry, word.substring(word_idx)) >= word.length() - word_idx - 1) {
                            System.out.println("                new alg passed!");
                            // This case writes the word rightward, starting word_idx columns to
                            // the left of the crossing cell.
                            int startY = ry - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[rx][startY + i] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(RIGHT, word.length(), rx, startY);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case RIGHT_UP:
                        if (word_idx <= emptyUpRight(rx, ry) && emptyDownLeft(rx, ry) >= word.length() - word_idx) {

                            // Letter 0 sits word_idx rows up and word_idx columns right of the
                            // crossing cell. Each next letter steps one row down and one column
                            // left.
                            int startX = rx - word_idx;
                            int startY = ry + word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[startX + i][startY - i] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(LEFT_DOWN, word.length(), startX, startY);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case LEFT_UP:
                        if (word_idx <= emptyDownRight(rx, ry, reversed.substring(word.length() - 1 - word_idx)) && emptyUpLeft(rx, ry, reversed.substring(0, word.length() - 1 - word_idx)) >= word.length() - word_idx - 1) {

                            // Letter 0 sits word_idx rows and columns past the crossing cell. Each
                            // next letter steps back one row and one column.
                            int startX = rx + word_idx;
                            int startY = ry + word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[startX - i][startY - i] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(LEFT_UP, word.length(), startX, startY);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case LEFT_DOWN:
                        if (word_idx <= emptyDownLeft(rx, ry) && emptyUpRight(rx, ry) >= word.length() - word_idx) {
                            // Letter 0 sits word_idx rows down and word_idx columns left. Each
                            // next letter steps one row up and one column right.
                            int startX = rx + word_idx;
                            int startY = ry - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[startX - i][startY + i] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(RIGHT_UP, word.length(), startX, startY);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                    case RIGHT_DOWN:
                        if (word_idx <= emptyUpLeft(rx, ry, word.substring(0, word_idx)) && emptyDownRight(rx, ry, word.substring(word_idx)) >= word.length() - word_idx - 1) {
                            // Letter 0 sits word_idx rows and columns before the crossing cell.
                            // Each next letter steps forward one row and one column.
                            int startX = rx - word_idx;
                            int startY = ry - word_idx;
                            for (int i = 0; i < word.length(); i++) {
                                puzzleGrid[startX + i][startY + i] = word.toUpperCase().charAt(i);
                            }
                            crossPosition = new GridPosition(RIGHT_DOWN, word.length(), startX, startY);
                            itwork = true;
                            test = cantWordsTest;
                        } else {
                            break;
                        }
                        break;
                }

            }

        } while (puzzleGrid[rx][ry] == 0 && (test <= cantWordsTest));
        return itwork;
    }

    /**
     * Steps left from (rx, ry) and counts cells that are empty or already hold the matching letter
     * of word, read from its end. It stops at the first clash, at column 0, or when the letters
     * run out, so the result is at most word.length().
     */
    private int emptyLeft(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (ry > 0 && word_idx > 0) {
            ry -= 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * Steps right and compares cell k right of (rx, ry) with word.charAt(k), as emptyDown does
     * downward. Indices 1 to length-1 are checked, and the walk stops two columns before the edge
     * or at the first clash. A word shorter than 2 gives 0.
     */
    private int emptyRight(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (ry < (gridLength - 2) && (word_idx - 1) > 0) {
            ry += 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word.length() - word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * Counts consecutive empty cells to the right of (rx, ry), up to the last column, ignoring
     * letters. It returns 0 when ry is within two columns of the edge.
     */
    private int emptyRight(int rx, int ry) {
        boolean count = true;
        int empty = 0;
        if (ry < (gridLength - 2)) {
            do {
                ry += 1;
                if (puzzleGrid[rx][ry] != 0) {
                    count = false;
                }
                if (count) {
                    empty++;
                } else {
                    break;
                }
            } while (ry < (gridLength - 1));
        }
        return empty;
    }

    /**
     * Steps down and compares cell k below (rx, ry) with word.charAt(k). Indices 1 to length-1 are
     * checked, and the walk stops two rows before the edge or at the first clash.
     */
    private int emptyDown(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        int word1 = 0;
        while (rx < (gridLength - 2) && word1 < (word_idx - 1)) {
            rx += 1;
            word1 += 1;
            if (isBusy(rx, ry, word.charAt(word1))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * This mirrors emptyLeft but walks up the rows of column ry.
     */
    private int emptyUp(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (rx > 0 && word_idx > 0) {
            rx -= 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;

    }

    /**
     * Walks up-left one row and one column at a time, matching word from its end, and stops at
     * either top or left edge.
     */
    private int emptyUpLeft(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        while (rx > 0 && ry > 0 && word_idx > 0) {
            rx -= 1;
            ry -= 1;
            word_idx -= 1;
            if (isBusy(rx, ry, word.charAt(word_idx))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;

    }

    /**
     * Counts only empty cells on the up-right diagonal. Any letter, even a matching one, ends the
     * count.
     */
    private int emptyUpRight(int rx, int ry) {
        boolean count = true;
        int empty = 0;
        while (rx > 0 && ry < (gridLength - 2)) {
            rx -= 1;
            ry += 1;
            if (puzzleGrid[rx][ry] != 0) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;

    }

    /**
     * Counts only empty cells on the down-left diagonal, within the bottom and left bounds.
     */
    private int emptyDownLeft(int rx, int ry) {
        boolean count = true;
        int empty = 0;
        if (rx < (gridLength - 2) && ry > 0) {
            do {
                rx += 1;
                ry -= 1;
                if (puzzleGrid[rx][ry] != 0) {
                    count = false;
                }
                if (count) {
                    empty++;
                } else {
                    break;
                }
            } while (rx < (gridLength - 1) && ry > 0);
        }
        return empty;

    }

    /**
     * Walks down-right and compares cell k with word.charAt(k), starting at index 1.
     */
    private int emptyDownRight(int rx, int ry, String word) {
        boolean count = true;
        int empty = 0, word_idx = word.length();
        int word1 = 0;
        while (rx < (gridLength - 2) && ry < ((gridLength - 2)) && word1 < (word_idx - 1)) {
            rx += 1;
            ry += 1;
            word1 += 1;
            if (isBusy(rx, ry, word.charAt(word1))) {
                count = false;
            }
            if (count) {
                empty++;
            } else {
                break;
            }
        }
        return empty;
    }

    /**
     * A cell is busy only if it holds a different letter. A cell with the same letter counts as
     * free, which lets two words share it.
     */
    private boolean isBusy(int rx, int ry, char letter) {
        if (puzzleGrid[rx][ry] != 0 && puzzleGrid[rx][ry] != letter) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isBusy(int rx, int ry) {
        if (puzzleGrid[rx][ry] != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void backButtonPressed() {
        // The pause window opens only while some words are still unfound. Once all are found, back
        // does nothing here.
        if (completedWords < wordList.size()) {
        	windowPause.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.2f)));
        	game.stage.addActor(windowPause);
        }
    }

    @Override
    public void show() {
        // Banners show only while the user has made no purchase.
        if (userData.getPurchaseCounter() == 0) {
            game.bannerManager.showBanner();
        }

    }

    public void reInitAds() {
        if (userData.getPurchaseCounter() == 0) {
            game.bannerManager.showBanner();
        }
    }

    public void removeAds() {
        if (userData.getPurchaseCounter() == 0) {
            game.bannerManager.setBannerVisibility(false);
            game.mrecAdManager.setMrecAdVisible(false);
        }
    }

    @Override
    public void render(float delta) {

        // Draw order gives the layers. Found-word and hint lines go under the stage, then pooled
        // particles and the completion effect, then stage2, and the level-up effect on top.
        // stage.draw runs outside a batch begin/end pair, stage2.draw inside one.
        game.batch.setProjectionMatrix(game.hudCamera.combined);
        game.batch.begin();
        for (Image image : dictonaryLines) {
            image.draw(game.batch, 1);
            image.act(delta);
        }
        for (Image image : lines) {
            image.draw(game.batch, 1);
            image.act(delta);
        }
        for (Image image : hint_lines) {
            image.draw(game.batch, 1);
            image.act(delta);
        }
        game.batch.end();
        game.stage.act(delta);
        game.stage.draw();
        levelUpEffect.update(delta);
        game.batch.begin();
        if (ParticlePoolManager.effects.size > 0) {
            // Iterating from the end lets removeValue drop finished effects without skipping the
            // next element. free hands the effect back to its pool.
            for (int i = ParticlePoolManager.effects.size - 1; i >= 0; --i) {
                ParticleEffectPool.PooledEffect effect = ParticlePoolManager.effects.get(i);
                effect.update(delta);
                effect.draw(game.batch);
                if (effect.isComplete()) {
                    effect.free();
                    ParticlePoolManager.effects.removeValue(effect, true);
                }
            }
        }
        game.tweenManager.update(delta);
        game.batch.end();

        game.batch.begin();
        if (showeffect) {
            completedEffect.update(delta);
            completedEffect.draw(game.batch);
        }
        game.batch.end();
        game.batch.begin();
        game.stage2.act(delta);
        game.stage2.draw();
        game.batch.end();
        game.batch.begin();
        levelUpEffect.draw(game.batch);
        game.batch.end();

    }

    @Override
    public void hide() {
        // Textures in loadedTextures are disposed each time the screen is hidden, so they must be
        // loaded again before the next show.
        for (Texture texture : loadedTextures) {
            texture.dispose();
        }
        // A screen is never shown again once hidden, so the textures its effects loaded go too.
        completedEffect.dispose();
        levelUpEffect.dispose();
        bonusEffect.dispose();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer starts a selection, and only when no drag is already in progress.
        if (pointer == 0 && touchEnabled && !touchedDown) {
            touchedLetters.clear();
            touchVector.set(screenX, screenY, 0);
            game.hudCamera.unproject(touchVector);
            firstX = firstY = 0;
            x1 = touchVector.x;
            y1 = touchVector.y;
            for (int i = 0; i < puzzleGrid.length; i++) {
                for (int j = 0; j < puzzleGrid[i].length; j++) {
                    Label label = labelsGrid[i][j];
                    labelSize = label.getWidth();
                    vec.set(0, 0);
                    label.localToStageCoordinates(vec);
                    drawPadding = label.getWidth() * 0.125f;
                    rect.set(vec.x, vec.y, label.getWidth(), label.getHeight());
                    if (rect.contains(touchVector.x, touchVector.y)) {
                        // A touch on a label that is still animating is ignored and starts no
                        // drag.
                        if (label.getActions().size > 0) {
                            return false;
                        }
                        touchedDown = true;
                        // The drag image is 64 units square, scaled to 75% of the label width with
                        // a floor of 0.6. Example: an 80-wide label gives 60/64 = 0.9375.
                        drawScale = Math.max(0.6f, label.getWidth() * 0.75f / 64);
                        // 1.4 is about sqrt(2), the diagonal of one square cell.
                        minWidthDiag = label.getWidth() * 1.4f;
                        dragImage = new Image(atlasGame.get(stageName + "Drag", Drawable.class));
                        dragImage.setSize(64, 64);
                        // This centers the 64-unit box on the label. For a label taller than wide,
                        // the extra (height - width)/2 centers it vertically too.
                        dragImage.setPosition(
                                vec.x + label.getWidth() / 2 - 64 / 2,
                                vec.y + (label.getHeight() - label.getWidth()) / 2 + (label.getWidth() / 2 - 64 / 2)
                        );
                        dragImage.setScale(drawScale, drawScale);
                        dragImage.setOrigin(Align.center);
                        label_x1 = label.getX();
                        label_y1 = label.getY();
                        firstX = i;
                        firstY = j;
                        // Adding the image to lines makes render draw it under the stage.
                        lines.add(dragImage);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 0 && touchEnabled) {
        	if(touchedDown) {
	            touchVector.set(screenX, screenY, 0);
	            game.hudCamera.unproject(touchVector);
	            /*
	             * 0 = up
	             * 1 = down
	             * 2 = left
	             * 3 = right
	             * 4 = right-up
	             * 5 = left-up
	             * 6 = left-down
	             * 7 = right-down
	             */
	            dragDirection = touchDirection(touchVector.x, touchVector.y);
	            switch (dragDirection) {
	            case UP:
	            	float height = touchVector.y - y1 + (64f*drawScale);
	            	// Drags shorter than half the scaled image are ignored, so a tap keeps the
	            	// initial size.
	            	if (height > 32f/drawScale){
		                // The stretch is clamped so the image stays inside the table height minus
		                // padding. Width is divided by drawScale because the image is scaled when
		                // drawn.
		                if (dragImage.getY() - puzzleTable.getY() + height + 2*drawPadding <= puzzleTable.getHeight()){
		                	dragImage.setWidth(height/drawScale);
		                } else {
		                	dragImage.setWidth((puzzleTable.getHeight() - (dragImage.getY() - puzzleTable.getY()) - 2*drawPadding)/drawScale);
		                }
	            	}
	                break;
	            case DOWN:
	            	height = y1 - touchVector.y + (64f*drawScale);
	            	if (height > 32f/drawScale){
		                // The clamp for downward drags keeps the image above the table bottom. The
		                // + 64 accounts for the image's own size.
		                if (dragImage.getY() - puzzleTable.getY() - (2*drawPadding + height) + 64 >= 0) {
		                	dragImage.setWidth(height/drawScale);
		                } else {
		                	dragImage.setWidth((dragImage.getY() - puzzleTable.getY() - 2*drawPadding + 64)/drawScale);
		                }
	            	}
	                break;
	            case LEFT:
	            	float width = x1 - touchVector.x + (64f*drawScale);
	            	if (width > 32f/drawScale){
		                // Leftward drags are clamped against the table's left edge in the same
		                // way.
		                if (dragImage.getX() - puzzleTable.getX() - (2*drawPadding + width) + 64 >= 0) {
		                	dragImage.setWidth(width/drawScale);
		                } else {
		                	dragImage.setWidth((dragImage.getX() - puzzleTable.getX() - 2*drawPadding + 64)/drawScale);
		                }
	            	}
	                break;
	            case RIGHT:
	            	width = touchVector.x - x1 + (64f*drawScale);
	            	if (width > 32f/drawScale){
		                // Rightward drags are clamped against the table's right edge.
		                if (dragImage.getX() - puzzleTable.getX() + width + 2*drawPadding < puzzleTable.getWidth()) {
		                	dragImage.setWidth(width/drawScale);
		                } else {
		                	dragImage.setWidth((puzzleTable.getWidth() - (dragImage.getX() - puzzleTable.getX()) - 2*drawPadding)/drawScale);
		                }
	            	}
	                break;
	            case RIGHT_UP:
	            	// The diagonal length follows the larger of the two axis offsets, plus half a
	            	// cell diagonal.
	            	float diff = Math.max(touchVector.x - x1, touchVector.y - y1) + (minWidthDiag/2*drawScale);
	            	float minX = dragImage.getX() - puzzleTable.getX() + diff + 1.5f*drawPadding;
	            	float minY = dragImage.getY() - puzzleTable.getY() + diff + 1.5f*drawPadding;
	            	// Both axes are checked against the table width, so the stretch is applied
	            	// only while its end stays inside the table.
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		// Multiplying by 1.4 turns the axis offset into the length along the
	            		// diagonal.
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	            	break;
	            case LEFT_UP:
	            	diff = Math.max(x1 - touchVector.x, touchVector.y - y1) + (minWidthDiag/2*drawScale);
	            	minX = dragImage.getX() - puzzleTable.getX() - (1.5f*drawPadding + diff) + 64;
	            	minY = dragImage.getY() - puzzleTable.getY() + diff + 1.5f*drawPadding;
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	            	break;
	            case LEFT_DOWN:
	            	diff = Math.max(x1 - touchVector.x, y1 - touchVector.y) + (minWidthDiag/2*drawScale);
	            	minX = dragImage.getX() - puzzleTable.getX() - (1.5f*drawPadding + diff) + 64;
	            	minY = dragImage.getY() - puzzleTable.getY() - (1.5f*drawPadding + diff) + 64;
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	            	break;
	            case RIGHT_DOWN:
	            	diff = Math.max(touchVector.x - x1, y1 - touchVector.y) + (minWidthDiag/2*drawScale);
	            	minX = dragImage.getX() - puzzleTable.getX() + diff + 1.5f*drawPadding;
	            	minY = dragImage.getY() - puzzleTable.getY() - (1.5f*drawPadding + diff) + 64;
	            	if (minX > 0 && minX <= puzzleTable.getWidth() && minY > 0 && minY <= puzzleTable.getWidth()) {
	            		dragImage.setWidth(diff/drawScale*1.4f);
	            	}
	                break;
	            }
        	}
        }
        return false;
    }

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0 && touchEnabled && touchedDown) {
			touchVector.set(screenX, screenY, 0);
			game.hudCamera.unproject(touchVector);
			com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
			float targetWidth = 0;
			String word = "";
			boolean found = false;
			boolean reversed = false;
			boolean trimmed = false;
			float drawTargetX = 0;
			float drawTargetY = 0;

			// Find the grid cell under the far end of the drag image; the outer loop stops at the
			// first cell that contains it, and that cell becomes lastX/lastY.
			for (int x = 0; x < gridLength; x++) {
				for (int y = 0; y < gridLength; y++) {
					Label l = labelsGrid[x][y];
					vec.set(0, 0);
					l.localToStageCoordinates(vec);
					rect.set(vec.x, vec.y, l.getWidth(), l.getHeight());
					// Each of the eight drag directions maps the drag image's position and size to
					// its tip point in stage coordinates; diagonals divide the width by 1.4 to get
					// the horizontal and vertical extent of a line drawn at about 45 degrees.
					switch (dragDirection) {
					case UP:
						drawTargetX = dragImage.getX() + dragImage.getHeight()
								/ 2 + 20 * drawScale - drawPadding;
						drawTargetY = dragImage.getY() + dragImage.getWidth()
								* drawScale - drawPadding;
						break;
					case DOWN:
						drawTargetX = dragImage.getX() + dragImage.getHeight()
								/ 2 + 20 * drawScale - drawPadding;
						drawTargetY = dragImage.getY() - (dragImage.getWidth() - 64 - 3 * drawPadding) * drawScale;
						break;
					case LEFT:
						drawTargetX = dragImage.getX() - (dragImage.getWidth() - 64 - 3 * drawPadding)	* drawScale;
						drawTargetY = dragImage.getY() + dragImage.getHeight()	/ 2 * drawScale - drawPadding;
						break;
						
					case RIGHT:
						drawTargetX = dragImage.getX() + dragImage.getWidth()
								* drawScale - drawPadding;
						drawTargetY = dragImage.getY() + dragImage.getHeight()
								/ 2 * drawScale - drawPadding;
						break;
					case RIGHT_UP:
						drawTargetX = dragImage.getX() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						drawTargetY = dragImage.getY() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						break;
					case LEFT_UP:
						drawTargetX = dragImage.getX()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						drawTargetY = dragImage.getY() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						break;
					case LEFT_DOWN:
						drawTargetX = dragImage.getX()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						drawTargetY = dragImage.getY()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						break;
					case RIGHT_DOWN:
						drawTargetX = dragImage.getX() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						drawTargetY = dragImage.getY()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						break;
					}

					if (rect.contains(drawTargetX, drawTargetY)) {
						lastX = x;
						lastY = y;
						found = true;
						label_x2 = l.getX();
						label_y2 = l.getY();
						// The selection is rebuilt from scratch for the hit cell, so a stale list
						// from an earlier drag never leaks into this one.
						touchedLetters.clear();
						// Collect the letters from the first to the last touched cell
						switch (dragDirection) {
						// The range is collected only when the end cell lies on the expected side
						// of the start; otherwise touchedLetters stays empty and the drag counts
						// as a miss.
						case UP:
							if (firstX > lastX) {
								for (int i = 0; i < firstX - lastX + 1; i++) {
									// The bounds check keeps indices inside the grid even if the
									// end cell lies outside the line of the start cell.
									if (firstX - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX - i][firstY]);
									}
								}
							}
							break;
						case DOWN:
							if (firstX < lastX) {
								for (int i = 0; i < lastX - firstX + 1; i++) {
									if (firstX + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX + i][firstY]);
									}
								}
							}
							break;
						case LEFT:
							if (firstY > lastY) {
								for (int i = 0; i < firstY - lastY + 1; i++) {
									if (firstY - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX][firstY - i]);
									}
								}
							}
							break;
						case RIGHT:
							if (firstY < lastY) {
								for (int i = 0; i < lastY - firstY + 1; i++) {
									if (firstY + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX][firstY + i]);
									}
								}
							}
							break;
						case RIGHT_UP:
							if (firstX > lastX && firstY < lastY) {
								// Diagonal lengths come only from the X distance, so a tip that is
								// off the exact diagonal still yields firstX - lastX + 1 letters
								// starting from the first cell.
								for (int i = 0; i < firstX - lastX + 1; i++) {
									if (firstX - i >= 0 && firstY + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX - i][firstY + i]);
									}
								}
							}
							break;
						case LEFT_UP:
							if (firstX > lastX && firstY > lastY) {
								for (int i = 0; i < firstX - lastX + 1; i++) {
									if (firstX - i >= 0 && firstY - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX - i][firstY - i]);
									}
								}
							}
							break;
						case LEFT_DOWN:
							if (firstX < lastX && firstY > lastY) {
								for (int i = 0; i < lastX - firstX + 1; i++) {
									if (firstX + i < gridLength && firstY - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX + i][firstY - i]);
									}
								}
							}
							break;
						case RIGHT_DOWN:
							if (firstX < lastX && firstY < lastY) {
								for (int i = 0; i < lastX - firstX + 1; i++) {
									if (firstX + i < gridLength && firstY + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX + i][firstY + i]);
									}
								}
							}
							break;
						}
						// Stops the inner loop at the hit cell; the found flag then breaks the
						// outer loop too.
						break;
					} else {
						// A miss clears the flag, so found is true after the loops only if the
						// last cell checked was a hit.
						found = false;
					}
				}
				if (found) {
					break;
				}
			}

			for (int a = 0; a < touchedLetters.size; a++) {
				builder.append(touchedLetters.get(a).getText().toString());
			}

			// found is reused from here to mean a word was accepted, either from the list or from
			// the dictionary.
			found = false;

			if (builder.length > 0) {

				String isWordString = builder.toString();
				// reverse() changes the builder in place, so the forward string has to be taken
				// first.
				String isWordStringRevert = builder.reverse().toString();
				for (int i = 0; i < wordList.size(); i++) {
					if (isWordString.equals(wordList.get(i))) {
						// A selection may match a word as it reads, with one extra trailing cell
						// dropped, reversed, or reversed with the extra cell dropped. For "CATS"
						// against "CAT", the trimmed form gives "CAT".
						word = isWordString;
					} else if (isWordString.substring(0,
							isWordString.length() - 1).equals(wordList.get(i))) {
						word = isWordString.substring(0,
								isWordString.length() - 1);
						trimmed = true;
					} else if (isWordStringRevert.equals(wordList.get(i))) {
						word = isWordStringRevert;
						reversed = true;
					} else if (isWordStringRevert.substring(1,
							isWordStringRevert.length()).equals(wordList.get(i))) {
						word = isWordStringRevert.substring(1,
								isWordStringRevert.length());
						reversed = true;
						trimmed = true;
					}

					// Only matches longer than one letter count. Because word keeps its value from
					// earlier checks, once set it is handled at the index where it was first
					// matched.
					if (word.length() > 1) {

						// The "_" suffix marks the word as found, so later drags can no longer
						// match it exactly.
						wordList.set(i, wordList.get(i) + "_");

						switch (dragDirection) {
						case UP:
							// Straight lines need one cell per letter; diagonals are about 1.4
							// times longer, less some padding. With labelSize 50, five letters and
							// drawPadding 10, the diagonal width is 1.4 * (250 - 15) = 329.
							targetWidth = labelSize * word.length();
							break;
						case DOWN:
							targetWidth = labelSize * word.length();
							break;
						case LEFT:
							targetWidth = labelSize * word.length();
							break;
						case RIGHT:
							targetWidth = labelSize * word.length();
							break;
						case RIGHT_UP:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						case LEFT_UP:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						case LEFT_DOWN:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						case RIGHT_DOWN:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						}
						
						found = animateHint(word, reversed, trimmed, targetWidth, false);
						
						if(found) {
							// completedWords is assumed to be updated by animateHint, so a value
							// of 1 here means this was the first word found.
							if(completedWords == 1) {
								firstWordLength = word.length();
							}
						}

						// Fade out and remove the hint line of this word
						for (final Image l : lines) {
							if (l.getName() != null && l.getName()
									.equals("h_" + word)) {
								
								// The hint button is enabled again only while words are still left
								// to reveal through hints.
								if(words_hint_found.size() < totalWordsSearch) {
									hints_firstLetter.setStyle(atlasPopUp.get(
											"buttonHints",
											TextButton.TextButtonStyle.class));
									hints_firstLetter.setTouchable(Touchable.enabled);
								}

								l.clearActions();
								l.addAction(Actions.fadeOut(.5f));
								// The line is removed from the list only after its 0.5 s fade has
								// finished, so it stays visible while fading.
								Timer.schedule(new Timer.Task() {

									@Override
									public void run() {
										lines.removeValue(l, true);
									}
								}, .5f);
							}
						}

						// Snaps the drag image to the exact length of the matched word, converted
						// back to unscaled width.
						Tween.to(dragImage, ImageTweenAccessor.WIDTH, .3f).target((targetWidth - 2 * drawPadding) / drawScale)
								.ease(TweenEquations.easeOutSine)
								.start(game.tweenManager);

						break;
					}
				}

				// Dictionary words that are not on the list earn a diamond, but each word earns
				// one only once per detectedDictionary.
				if (!found) {
					// Check if exists in dictionary
					boolean alreadyDetected = false;
					for (String w : detectedDictionary) {
						if (isWordString.equals(w)) {
							alreadyDetected = true;
							break;
						}
					}
					if (!alreadyDetected) {
						for (int i = 0; i < game.dictionaryList.size(); i++) {
							if (isWordString.equals(game.dictionaryList.get(i)
									.trim().toUpperCase())) {
								
								// If already exists in wordlist
								boolean alreadyExists = false;
								for (String s : wordList) {
									// Found words carry the "_" marker, so it is removed before
									// comparing.
									if(s.contains("_")) {
										s = s.replace("_", "");
									}
									if (s.toUpperCase().equals(game.dictionaryList.get(i).trim()
											.toUpperCase())) {
										alreadyExists = true;
										break;
									}
								}
								
								// Check whether the selection lies on a word of the grid
								boolean overlaps = false;
								// A selection made of cells from a placed grid word does not count
								// as a bonus word. Both ends must fall within that word's span, in
								// the same direction.
								for (int c = 0; c < positionList.getWords()
										.size(); c++) {
									int positionX = positionList.getWords()
											.get(c).getX();
									int positionY = positionList.getWords()
											.get(c).getY();
									int distance = (positionList.getWords()
											.get(c).getSize()) - 1;
									switch (positionList.getWords().get(c)
											.getDirection()) {
									case UP:
										if (positionY == firstY
												&& positionY == lastY) {
											if (positionX >= firstX
													&& positionX >= lastX) {
												if (firstX >= positionX
														- distance
														&& lastX >= positionX
																- distance) {
													overlaps = true;
												}
											}
										}
										break;
									case DOWN:
										if (positionY == firstY
												&& positionY == lastY) {
											if (positionX <= firstX
													&& positionX <= lastX) {
												if (firstX <= positionX
														+ distance
														&& lastX <= positionX
																+ distance) {
													overlaps = true;
												}
											}
										}
										break;
									case LEFT:
										if (positionX == firstX
												&& positionX == lastX) {
											if (positionY >= firstY
													&& positionY >= lastY) {
												if (firstY >= positionY
														- distance
														&& lastY >= positionY
																- distance) {
													overlaps = true;
												}
											}
										}
										break;
									case RIGHT:
										if (positionX == firstX
												&& positionX == lastX) {
											if (positionY <= firstY
													&& positionY <= lastY) {
												if (firstY <= positionY
														+ distance
														&& lastY <= positionY
																+ distance) {
													overlaps = true;
												}
											}
										}
										break;
									case RIGHT_UP:
										boolean first1 = false;
										boolean last1 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX - i2 == firstX
													&& positionY + i2 == firstY) {
												first1 = true;
											}
											if (positionX - i2 == lastX
													&& positionY + i2 == lastY) {
												last1 = true;
											}
										}
										if (first1 && last1) {
											overlaps = true;
										}
										break;
									case LEFT_UP:
										boolean first2 = false;
										boolean last2 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX - i2 == firstX
													&& positionY - i2 == firstY) {
												first2 = true;
											}
											if (positionX - i2 == lastX
													&& positionY - i2 == lastY) {
												last2 = true;
											}
										}
										if (first2 && last2) {
											overlaps = true;
										}
										break;
									case LEFT_DOWN:
										boolean first3 = false;
										boolean last3 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX + i2 == firstX
													&& positionY - i2 == firstY) {
												first3 = true;
											}
											if (positionX + i2 == lastX
													&& positionY - i2 == lastY) {
												last3 = true;
											}
										}
										if (first3 && last3) {
											overlaps = true;
										}
										break;
									case RIGHT_DOWN:
										boolean first4 = false;
										boolean last4 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX + i2 == firstX
													&& positionY + i2 == firstY) {
												first4 = true;
											}
											if (positionX + i2 == lastX
													&& positionY + i2 == lastY) {
												last4 = true;
											}
										}
										if (first4 && last4) {
											overlaps = true;
										}
										break;
									}
									if (overlaps) {
										break;
									}
								}
								
								if (!alreadyExists && !overlaps) {
									found = true;
									detectedDictionary.add(isWordString);
									// Input stays off until the dictionary line has been restyled
									// 0.3 s later, so a new drag cannot grab dragImage during the
									// change.
									touchEnabled = false;

									switch (dragDirection) {
									case UP:
										targetWidth = labelSize * isWordString.length();
										break;
									case DOWN:
										targetWidth = labelSize * isWordString.length();
										break;
									case LEFT:
										targetWidth = labelSize * isWordString.length();
										break;
									case RIGHT:
										targetWidth = labelSize * isWordString.length();
										break;
									case RIGHT_UP:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									case LEFT_UP:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									case LEFT_DOWN:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									case RIGHT_DOWN:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									}
									
									System.out.println("            ### DETECTED WORD " + isWordString + " FROM DICTIONARY !");
									
									//Add diamond
									
									progressData.getFamilyProgresses().get(familyID-1).getDictionary();
									// The family progress list is indexed from zero, while
									// familyID starts at one.
									progressData.getFamilyProgresses().get(familyID-1).setDictionary();
									saveGameData();
									
									final Vector2 diamondPos = new Vector2();
									diamondPos.set(0, 0);
									game.topBar.diamond.localToStageCoordinates(diamondPos);
									// The diamond flies from the release point to the middle of
									// the top bar's diamond icon.
									final float endX = (diamondPos.x + game.topBar.getDiamondOriginX() / 2);
									final float endY = (diamondPos.y + game.topBar.getDiamondOriginY() / 2);
									Timer.schedule(new Timer.Task() {
										
										@Override
										public void run() {
											// touchVector is read when the task runs 0.4 s later,
											// not when it is scheduled.
											StarsAnimation star = new StarsAnimation(atlasPopUp.getDrawable("diamond"), 1, touchVector.x, touchVector.y, endX, endY);
											star.setDelay(0f);
											game.stage2.addActor(star);
											star.startDiamonds();
										}
									}, .4f);
									// The diamond count is saved right away, but the top bar shows
									// the new count only after the 1.7 s flight animation.
									userData.setDiamonds(userData.getDiamonds()+1);
									Timer.schedule(new Timer.Task() {
										
										@Override
										public void run() {
											game.topBar.setDiamonds(userData.getDiamonds());
											game.topBar.animateDiamond();
										}
									}, 1.7f);
									saveUserData();
									
									Tween.to(dragImage, ImageTweenAccessor.WIDTH, .3f).target((targetWidth - 2 * drawPadding) / drawScale)
											.ease(TweenEquations.easeOutSine)
											.start(game.tweenManager);

									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											// The image moves from the regular lines to
											// dictonaryLines and is given the dictionary style
											// during a fade out and back in.
											lines.removeValue(dragImage, true);
											dragImage.addAction(Actions.sequence(
													Actions.fadeOut(.2f),
													Actions.run(new Runnable() {

														@Override
														public void run() {
															dragImage
																	.setDrawable(atlasGame
																			.get("dictionaryDrag",
																					Drawable.class));

														}
													}), Actions.fadeIn(.2f)));
											dictonaryLines.add(dragImage);
											touchEnabled = true;
										}
									}, .3f);
								}
								break;
							}
						}
					}
				}
			}

			if (found) {
				if (settingsData.isAudio()) {
					detectedSound.play();
				}
			} else {
				// The failure sound plays only when more than one cell was selected, so a simple
				// tap stays silent.
				if (settingsData.isAudio() && touchedLetters.size > 1) {
					notDetectedSound.play();
				}
				// A failed drag leaves no line on the grid.
				lines.removeValue(dragImage, true);

				float currentTime = 0;

				// Each letter shakes 0.02 s after the one before it, which gives a ripple along
				// the selection.
				for (final Label l : touchedLetters) {
					Timer.schedule(new Timer.Task() {

						@Override
						public void run() {

							l.addAction(Actions.sequence(Actions.moveBy(10, 0, .1f), Actions.moveBy(-20, 0, .1f),
									Actions.moveBy(20, 0, .1f), Actions.moveBy(-10, 0, .1f)));
						}
					}, currentTime);
					currentTime += (.02f);
				}
			}
			touchedDown = false;
			// The touch is reported as unhandled in both branches.
			return false;
		}
		return false;
	}

	// Returns the drag direction (0-7) from the touch start point and rotates the drag image to match.
	private int touchDirection(float x, float y){
		float diffy = y-y1;
    	float diffx = x-x1;
    	int position_return = 0;
    	// diffy == 0 gives ±Infinity, so atan returns ±90 and a purely sideways drag lands in the
    	// 67.5 to 90 sector. With both diffs zero the result is NaN, no range matches, and 0 is
    	// returned with the rotation left unchanged.
    	double degrees = Math.toDegrees(Math.atan(diffx/diffy));
    	int pos = 0;
    	// This block only sets pos. Its result reaches position_return through the else below,
    	// so that else must stay paired with the diffy<0 && diffx<0 test.
    	if((diffy>=0 && diffx>=0)){
    		// Within 22.5 degrees of straight up, pos keeps its initial 0.
    		if((degrees>=0 && degrees<22.5) && dragImage.getRotation() != 90) {
	    		dragImage.setRotation(90);
	    	}
	    	if((degrees>=22.5 && degrees<67.5)) {
	    		if(dragImage.getRotation() != 45){
	    			dragImage.setRotation(45);
	    		}
	    		pos=RIGHT_UP;
	    	}
	    	if((degrees>=67.5 && degrees<=90)) {
	    		if(dragImage.getRotation() != 0){
	    			dragImage.setRotation(0);
	    		}
	    		pos = RIGHT;
	    	}
    	} else if(diffy<0 && diffx>=0){
    		if((degrees<=0 && degrees >= -22.5)) {
    			if(dragImage.getRotation() != 270){
    				dragImage.setRotation(270);
    			}
	    		pos=DOWN;
	    	}
	    	if((degrees<-22.5 && degrees >= -67.5)) {
	    		if(dragImage.getRotation() != 315){
	    			dragImage.setRotation(315);
	    		}
	    		pos = RIGHT_DOWN;
	    	}
	    	if((degrees<-67.5 && degrees >= -90)) {
	    		if(dragImage.getRotation() != 0){
	    			dragImage.setRotation(0);
	    		}
	    		pos = RIGHT;
	    	}
	    }
    	if(diffy<0 && diffx<0){
    		if((degrees>=0 && degrees < 22.5)) {
    			if(dragImage.getRotation() != 270){
    				dragImage.setRotation(270);
    			}
	    		position_return = DOWN;
	    	} else {
	    		position_return = pos;
	    	}
    		if((degrees >= 22.5 && degrees < 67.5)) {
    			if(dragImage.getRotation() != 225){
    				dragImage.setRotation(225);
    			}
	    		position_return = LEFT_DOWN;
	    	}
	    	if((degrees >= 67.5 && degrees <= 90)) {
	    		if(dragImage.getRotation() != 180){
	    			dragImage.setRotation(180);
	    		}
	    		position_return = LEFT;
	    	}    		    			
    	} else {
    		position_return = pos;
    	}
    	// In this quadrant the tangent is negative. For example, diffx=-1 and diffy=1 give -45
    	// degrees, which is code 5.
    	if((diffy>=0 && diffx<0)){
    		if(degrees<=0 && degrees >= -22.5) {
    			if(dragImage.getRotation() != 90){
    				dragImage.setRotation(90);
    			}
	    		position_return = UP;
	    	}
	    	if((degrees<-22.5 && degrees >= -67.5)) {
	    		if(dragImage.getRotation() != 135){
	    			dragImage.setRotation(135);
	    		}
	    		position_return = LEFT_UP;
	    	}
	    	if((degrees<-67.5 && degrees >= -90)) {
	    		if(dragImage.getRotation() != 180){
	    			dragImage.setRotation(180);
	    		}
	    		position_return = LEFT;
	    	}
    	}
		return position_return;
	}

	// Returns {category, family} of the next uncompleted family, or the given pair when none is left.
	private int[] nextFamily(int category, int family){
		// From the last family the search wraps to the start, the first row included. Otherwise it
		// begins at the first row whose category is at least the current category.
		if(family == CategoryScreen.familyArray[CategoryScreen.familyArray.length-1][1]){
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
				for(FamilyProgress familyProgress : progressData.getFamilyProgresses()){
					if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i][1]){
						if(!familyProgress.isCompleted()){
							return new int[]{CategoryScreen.familyArray[i][0],CategoryScreen.familyArray[i][1]};
						}
					}
				}
			}
		} else {
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
				if(CategoryScreen.familyArray[i][0] >= category){
					for(FamilyProgress familyProgress : progressData.getFamilyProgresses()){
						if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i+1][1]){
							if(!familyProgress.isCompleted()){
								return new int[]{CategoryScreen.familyArray[i+1][0],CategoryScreen.familyArray[i+1][1]};
							}
						}
					}
				}
			}
		}
		System.out.println(" GAME MODE COMPLETED!!!!");
		return new int[]{category,family};
	}

	/**
	 * Returns true only when stageID is 3 or below. fromHint defers the progress animation by one
	 * second. trimmed means the last touched label is not part of the word and gets no
	 * particle.
	 */
	private boolean animateHint(final String detectedWord, boolean reversed, boolean trimmed, float targetWidth, boolean fromHint){
		boolean wordFound = false;
		// Stage 3 uses image hints. Lower stages use text labels split across two hint rows.
		if(stageID == 3){
			if(detectedWord.equals(bonusWord)){
				// pos_bonus keeps the first position at which the bonus was found and is never
				// overwritten.
				if(pos_bonus == 0){pos_bonus=completedWords+1;}
				achievement.bonusFound();
				bonusFound = true;
				hints_bonusWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
				hints_bonusWord.setTouchable(Touchable.disabled);
				final Container c = (Container) hintGroup1.findActor("bonus");
				// Each rebuild task is scheduled at 0.4 s, matching the fade-out, so the hint is
				// swapped while hidden and then faded back in.
				hintGroup1.addAction(Actions.fadeOut(.4f));
				Timer.schedule(new Timer.Task(){
					public void run(){
						hintGroup1.findActor("bonus").remove();
						Image image = (Image)c.getActor();
						image.setOrigin(Align.center);
						image.addAction(Actions.parallel(Actions.alpha(.25f,.2f)));
						Table table = new Table();
						Image strike = new Image(atlasWindow.getDrawable("strikediag"));
						table.setWidth(c.getPrefWidth());
						table.add(image).center();
						table.row();
						// The negative top pad pulls the strike image up over the hint image so
						// the two overlap.
						table.add(strike).size(120, 120).padTop(-120);
						Container container = new Container(table);
						container.prefWidth(c.getPrefWidth());
						hintGroup1.addActor(container);
						hintGroup1.addAction(Actions.fadeIn(.4f));
					}
				}, 0.4f);
				dragImage.setDrawable(atlasGame.get("bonusDrag", Drawable.class));
				// The suffix makes the bonus word impossible to match again, so a second drag over
				// it is handled as an ordinary word.
				bonusWord=bonusWord+"_";
				if(!fromHint)dragImage.setWidth(drawScale*targetWidth);
				poolManager.addEffect(bonusEffect);
				int stop = touchedLetters.size;
				if(trimmed)stop = stop-1;
				for(int i=0; i<stop; i++){
					Label label = touchedLetters.get(i);
					vec.set(0, 0);
					label.localToStageCoordinates(vec);
					poolManager.setPosition(vec.x+label.getWidth()/2,vec.y+label.getHeight()/2);
				}
				// A bonus counts toward completion only when every regular word is already found.
				// Otherwise completedWords is left unchanged and the game state is just saved.
				if(completedWords==totalWordsSearch)updateProgress(1); else saveCurrentGame();
			} else {
				dragImage.setDrawable(atlasGame.get(stageName+"DetectedDrag", Drawable.class));
				final Container c = (Container) hintGroup1.findActor(detectedWord);
				hintGroup1.addAction(Actions.fadeOut(.4f));
				Timer.schedule(new Timer.Task(){
					public void run(){
						hintGroup1.findActor(detectedWord).remove();
						Image image = (Image)c.getActor();
						image.setOrigin(Align.center);
						image.addAction(Actions.alpha(.25f,.2f));
						Table table = new Table();
						Image strike = new Image(atlasWindow.getDrawable("strikediag"));
						table.setWidth(c.getPrefWidth());
						table.add(image).center();
						table.row();
						table.add(strike).size(120, 120).padTop(-120);
						Container container = new Container(table);
						container.prefWidth(c.getPrefWidth());
						hintGroup1.addActor(container);
						hintGroup1.addAction(Actions.fadeIn(.4f));
					}
				}, 0.4f);
				if(fromHint){
					updateProgress(1);
				} else {
					updateProgress(0);
				}
			}
			if(stageID==3)achievement.imageWordFound();
			wordFound = true;
		}
		if(stageID<3){
			if(detectedWord.equals(bonusWord)){
				achievement.bonusFound();
				if(pos_bonus == 0){pos_bonus=completedWords+1;}
				bonusFound = true;
				hints_bonusWord.setStyle(atlasPopUp.get("buttonHintsDisabled", TextButton.TextButtonStyle.class));
				hints_bonusWord.setTouchable(Touchable.disabled);
				// The bonus hint can sit in either row, so the group that still holds
				// "bonusContainer" gets the fade.
				if(hintGroup1.findActor("bonusContainer") != null){
					hintGroup1.addAction(Actions.fadeOut(.4f));
				} else {
					hintGroup2.addAction(Actions.fadeOut(.4f));
				}
				final Label changeLabel = (Label)wordsGridTable.findActor("bonus");
				Timer.schedule(new Timer.Task(){
					public void run(){
						changeLabel.setText(""+detectedWord.charAt(0)+detectedWord.substring(1).toLowerCase());
						Table table = new Table();
						Image strike = new Image(atlasWindow.getDrawable("strike"));
						changeLabel.pack();
						if(hintGroup1.findActor("bonusContainer") != null){
							Container c = (Container) hintGroup1.findActor("bonusContainer");
							hintGroup1.findActor("bonusContainer").remove();
							table.setWidth(c.getPrefWidth());
							// Cell 1 of the bonus container holds an image and cell 0 holds the
							// label. Both are moved into the rebuilt table at their current sizes.
							Image image = (Image) ((Table) c.getActor()).getCells().get(1).getActor();
							table.add(((Table) c.getActor()).getCells().get(0).getActor()).center();
							table.add(image).center().size(image.getWidth(), image.getHeight());
							table.row();
							table.add(strike).colspan(2).width(changeLabel.getWidth()+50).padTop(-35);
							Container container = new Container(table);
							container.prefWidth(c.getPrefWidth());
							hintGroup1.addActor(container);
							hintGroup1.addAction(Actions.fadeIn(.4f));
						} else {
							Container c = (Container) hintGroup2.findActor("bonusContainer");
							hintGroup2.findActor("bonusContainer").remove();
							table.setWidth(c.getPrefWidth());
							Image image = (Image) ((Table) c.getActor()).getCells().get(1).getActor();
							table.add(((Table) c.getActor()).getCells().get(0).getActor()).center();
							table.add(image).center().size(image.getWidth(), image.getHeight());
							table.row();
							table.add(strike).colspan(2).width(changeLabel.getWidth()+50).padTop(-35);
							Container container = new Container(table);
							container.prefWidth(c.getPrefWidth());
							hintGroup2.addActor(container);
							hintGroup2.addAction(Actions.fadeIn(.4f));
						}
					}
				}, 0.4f);
				dragImage.setDrawable(atlasGame.get("bonusDrag", Drawable.class));
				bonusWord=bonusWord+"_";
				poolManager.addEffect(bonusEffect);
				// When trimmed is set, the extra letter is dropped before the particles are
				// placed. reversed decides whether it sits at the front or the back of touchedLetters.
				if(trimmed){
					if(reversed){
						touchedLetters.removeIndex(0);
					} else {
						touchedLetters.removeIndex(touchedLetters.size-1);
					}
				}
				float delay = 0;
				// With fromHint, the particles wait one second, in step with the delayed progress
				// update.
				if(fromHint)delay=1;
				Timer.schedule(new Timer.Task(){
					public void run(){
						for(int i=0; i<touchedLetters.size; i++){
							Label label = touchedLetters.get(i);
							vec.set(0, 0);
							label.localToStageCoordinates(vec);
							poolManager.setPosition(vec.x+label.getWidth()/2, vec.y+label.getHeight()/2);
						}
					}
				}, delay);
				// As in stage 3, the bonus only triggers a progress step once all words are found.
				// Otherwise the game state is just saved.
				if(completedWords==totalWordsSearch){
					updateProgress(1);
				} else {
					saveCurrentGame();
				}
			} else {
				dragImage.setDrawable(atlasGame.get(stageName+"DetectedDrag", Drawable.class));
				if(hintGroup1.findActor(detectedWord) != null){
					final Container c = (Container) hintGroup1.findActor(detectedWord);
					hintGroup1.addAction(Actions.fadeOut(.4f));
					Timer.schedule(new Timer.Task(){
						public void run(){
							hintGroup1.findActor(detectedWord).remove();
							Label label = (Label)c.getActor();
							label.setStyle(atlasGame.get("hints_disabled", Label.LabelStyle.class));
							// Stage 2 shows found words with only the first letter capitalized.
							if(stageID == 2){
								label.setText(""+detectedWord.charAt(0)+detectedWord.substring(1).toLowerCase());
							}
							Table table = new Table();
							Image strike = new Image(atlasWindow.getDrawable("strike"));
							label.pack();
							float widthlabel = label.getWidth();
							table.setWidth(c.getPrefWidth());
							table.add(label).center();
							table.row();
							table.add(strike).width(widthlabel+20).padTop(-35);
							Container container = new Container(table);
							container.prefWidth(c.getPrefWidth());
							hintGroup1.addActor(container);
							hintGroup1.addAction(Actions.fadeIn(.4f));
						}
					},0.4f);
				} else {
					final Container c = (Container) hintGroup2.findActor(detectedWord);
					hintGroup2.addAction(Actions.fadeOut(.4f));
					Timer.schedule(new Timer.Task(){
						public void run(){
							hintGroup2.findActor(detectedWord).remove();
							Label label = (Label)c.getActor();
							label.setStyle(atlasGame.get("hints_disabled", Label.LabelStyle.class));
							if(stageID == 2){
								label.setText(""+detectedWord.charAt(0)+detectedWord.substring(1).toLowerCase());
							}
							Table table = new Table();
							Image strike = new Image(atlasWindow.getDrawable("strike"));
							label.pack();
							float widthlabel = label.getWidth();
							table.setWidth(c.getPrefWidth());
							table.add(label).center();
							table.row();
							table.add(strike).width(widthlabel+20).padTop(-35);
							Container container = new Container(table);
							container.prefWidth(c.getPrefWidth());
							hintGroup2.addActor(container);
							hintGroup2.addAction(Actions.fadeIn(.4f));
						}
					},.4f);					
				}
				if(fromHint){
					updateProgress(1);
				}else {
					updateProgress(0);
				}
			}
			wordFound = true;
		}
		return wordFound;
	}

	/**
	 * The counter is incremented before either check. When the value goes past totalWordsSearch,
	 * the bar stops turning but completion still runs again.
	 */
	private void updateProgress(float delay){
		completedWords = completedWords + 1;
		if(completedWords<=totalWordsSearch){
			Timer.schedule(new Timer.Task(){
				public void run(){
					// Each found word turns the bar by rotateDegrees from its current angle.
					Tween.to(progressBarImage, ImageTweenAccessor.ROTATION, .5f).target(progressBarImage.getRotation()+rotateDegrees).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
					foundWords.setText(""+completedWords+"/"+(totalWordsSearch));
				}
			}, delay);
		}
		if(completedWords>=totalWordsSearch){
			// This is read before saveGameData so it reflects whether the family was done before
			// this save. The list is indexed by familyID-1, so IDs must start at 1 and match list
			// order.
			levelWasCompleted = progressData.getFamilyProgresses().get(familyID-1).isCompleted();
			completedLevel = true;
			System.out.println("might be deleted");
			saveGameData();
			Timer.schedule(new Timer.Task(){
				public void run(){
					createGreatAnimation();
				}
			}, delay);
		}
		saveCurrentGame();
	}

	/**
	 * A found bonus is counted in the stored total but not on the bar. For example, 5 stored words
	 * with the bonus found show 4/total.
	 */
	private void setProgress(int completedWords){
		if(bonusFound){ 
			this.completedWords = (completedWords-1);
		} else {
			this.completedWords = (completedWords);
		}
		// The target is relative to the current rotation, so this call assumes the bar starts
		// unrotated.
		Tween.to(progressBarImage, ImageTweenAccessor.ROTATION, .5f).target(progressBarImage.getRotation()+rotateDegrees*(this.completedWords)).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
		foundWords.setText(""+(this.completedWords)+"/"+(totalWordsSearch));
	}

	/**
	 * Touch is disabled for the rest of the level. The bonus picks a per-language image. Without
	 * the bonus, language 0 uses "great_all0" and other languages use "great_all".
	 */
	private void createGreatAnimation(){
		touchEnabled = false;
		String greatName = "great_all";
		if(!bonusFound){
			if(settingsData.getLang_id()==0)greatName="great_all0";
		} else {
			greatName = "great_"+settingsData.getLang_id();
		}
		System.out.println("            finding image with name "+greatName);
		Image great_image = new Image(atlasGame.getDrawable(greatName));
		Window.WindowStyle windowStyle = new Window.WindowStyle(game.assetManager.get("semibold36.ttf", BitmapFont.class), Color.WHITE, null);
		final Window windowGreat = new Window("", windowStyle);
		final float delay = 2.2f;
		windowGreat.setModal(true);
		windowGreat.setSize(great_image.getWidth(), great_image.getHeight());
		windowGreat.setMovable(false);
		windowGreat.setClip(false);
		windowGreat.setKeepWithinStage(false);
		float incomeDelay = .0f;
		float fadeInDelay = .4f;
		// The window starts fully transparent. The fade-in begins 0.4 s into a 1.2 s swing move to
		// the centre, lasting 0.2 s.
		windowGreat.addAction(Actions.alpha(0));
		windowGreat.add(great_image).expand().center();
		windowGreat.setPosition(game.stage.getWidth()/2 - great_image.getWidth()/2, game.stage.getHeight() - windowGreat.getHeight());
		Timer.schedule(new Timer.Task(){
			public void run(){
				if(settingsData.isAudio())winSound.play();
			}
		}, .35f);
		float finalX = game.stage.getWidth()/2 - windowGreat.getWidth()/2;
		float finalY = game.stage.getHeight()/2 - windowGreat.getHeight()/2;
		float enterDuration = 1.2f;
		float initialDuration = .2f;
		float finalDuration = .3f;
		float movingPauseDuration = .2f;
		float exitFadeDelay = .7f;
		// Exit: a 0.2 s pause, then a 1.2 s drop to y = -300 with a 0.3 s fade that starts 0.7 s
		// into the drop.
		windowGreat.addAction(Actions.sequence(Actions.parallel(Actions.sequence(Actions.delay(fadeInDelay), Actions.fadeIn(initialDuration)),Actions.moveTo(finalX, finalY, enterDuration , Interpolation.swing)), Actions.delay(movingPauseDuration), Actions.parallel(Actions.sequence(Actions.delay(exitFadeDelay), Actions.fadeOut(finalDuration)),Actions.moveTo(finalX, -300, enterDuration, Interpolation.pow3))));
		game.stage.addActor(windowGreat);
		if(bonusFound){
			Timer.schedule(new Timer.Task(){
				public void run(){
					transitions.setChangeBackground(false);
					transitions.showBackground();
					completedLevelWindow();
				}
			}, delay);
			// With the bonus, the completed-level window opens at 2.2 s and the completed window
			// is pushed back to 4.4 s. Without it, the completed window opens at 2.2 s.
			incomeDelay = delay;
		}
		Timer.schedule(new Timer.Task(){
			public void run(){
				if(windowGreat.getParent() != null)windowGreat.getParent().removeActor(windowGreat);
				createWindowCompleted();
			}
		}, incomeDelay+delay);
	}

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

		Label completed = new Label(textBundle.get("level.completed").toUpperCase(), atlas.get("black50", Label.LabelStyle.class));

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
		levelCompleted.setOrigin(Align.center);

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
						windowRate.setSize(WINDOW_WIDTH, 700);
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
				if (nextCategoryID != categoryID && categoryID != counterData.getCategoryCounters().get(counterData.getCategoryCounters().size() - 1).getID()) {
					int wordCount = 0;

					for (int i = 0; i < counterData.getCategoryCounters().size(); i++) {
						if (counterData.getCategoryCounters().get(i).getID() == categoryID) {
							switch (stageID) {

								case 1:
									wordCount = counterData.getCategoryCounters().get(i + 1).getMain();
									break;
								case 2:
									wordCount = counterData.getCategoryCounters().get(i + 1).getHidden();
									break;
								case 3:
									wordCount = counterData.getCategoryCounters().get(i + 1).getImages();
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

	private void completedLevelWindow(){
		Window.WindowStyle popupStyle = new Window.WindowStyle(game.assetManager.get("semibold36.ttf",BitmapFont.class), Color.WHITE, null);
		final Window levelWindow = new Window("", popupStyle);
		levelWindow.setModal(true);
		levelWindow.setSize(WINDOW_WIDTH, 750);
		levelWindow.setPosition(game.hudCamera.viewportWidth/2 - levelWindow.getWidth()/2 , game.hudCamera.viewportHeight/2 - levelWindow.getHeight()/2);
		levelWindow.setMovable(false);
		levelWindow.setClip(false);
		TableImages imagesTable = new TableImages(atlasGame.getDrawable("halo"), atlasPopUp.getDrawable("4 luz"), TableImages.ROTATION, TableImages.NOTHING);
		imagesTable.setDrawableSize(game.hudCamera.viewportWidth, game.hudCamera.viewportWidth);
		Image completedImage = new Image(atlasGame.getDrawable("completed_" + settingsData.getLang_id()));
		// The image starts at scale zero and grows back to full size while it fades in.
		completedImage.addAction(Actions.scaleBy(-1f, -1f));
		completedImage.setOrigin(Align.center);
		completedImage.addAction(Actions.fadeOut(0));
		completedImage.addAction(Actions.parallel(Actions.fadeIn(0.3f, Interpolation.pow2), Actions.scaleBy(1f, 1f, 0.4f, Interpolation.swingIn)));
		imagesTable.add(completedImage).expand().center();
		imagesTable.setSize(game.hudCamera.viewportWidth, game.hudCamera.viewportWidth);
		
		
		/*Start particle*/
		levelUpEffect.start();
		// The sound is delayed 0.3s to line up with the fade-in of the window and image.
		Timer.schedule(new Timer.Task(){
			@Override
			public void run() {
				if(settingsData.isAudio() == true){
					explosionSound.play();
				}
			}
		}, 0.3f);
		
		
		levelWindow.add(imagesTable).size(game.hudCamera.viewportWidth, game.hudCamera.viewportWidth).expand().center();
		levelWindow.addAction(Actions.fadeOut(0));
		levelWindow.addAction(Actions.fadeIn(0.3f, Interpolation.pow2));

		game.stage.addActor(levelWindow);

		Timer.schedule(new Timer.Task(){
			@Override
			public void run() {
				levelWindow.addAction(Actions.fadeOut(0.3f, Interpolation.pow2));
			}
		}, 1.6f);

		// The window is removed after its 1.6s fade-out start plus 0.3s fade; the parent check
		// avoids a failure if it was already removed, such as by stage.clear().
		Timer.schedule(new Timer.Task(){
			@Override
			public void run() {
				if(levelWindow.getParent() != null){
					levelWindow.getParent().removeActor(levelWindow);
				}
			}
		}, 2.3f);
	}

	/**
	 * Guarda la data del juego en las preferencias como Json.
	 */
	private void saveGameData(){
		if(completedLevel == true && returnForBonus == false){
			// The completion analytics event is sent once per screen instance.
			if(levelCompletedEvent == false){
				game.analyticsData.setLevelsCompleted();
				System.out.println("                LOGGIN EVENT");
				levelCompletedEvent=true;
			}
			//Se chequea si estaba completo el nivel de lo contrario guarda contador de completados.
			if(progressData.getFamilyProgresses().get(familyID - 1).isCompleted() == false){
				settingsData.setRateCounter();
				settingsData.setPlayedCounter();
				if(game.statsData.isSecondLangLevel() == true){
					achievement.levelSecondLang();
				}
				if(game.statsData.isThirdLangLevel() == true){
					achievement.levelThirdLang();
				}
				progressData.getFamilyProgresses().get(familyID - 1).setCompleted(completedLevel);
				if(game.statsData.setCompletedLevel(settingsData.getLang_id()) == true){
					switch(stageID){
					case 1:
						achievement.completedMainGameLevel();
						break;
					case 2:
						achievement.completedHiddenLettersLevel();
						break;
					case 3:
						achievement.completedImagesLevel();
						break;
					}
				}
				// Easy training progress is only counted while trainingProgress is below 10.
				if(trainingProgress<10){
					switch(stageID){
					case 1:
						trainingData.setMainGameEasy();
						break;
					case 2:
						trainingData.setHiddenLettersEasy();
						break;
					case 3:
						trainingData.setImagesEasy();
						break;
					}
				}
			}
		}
		// Bonus state and every preference are written even when the level is unfinished; both
		// preference stores are flushed so changes persist.
		progressData.getFamilyProgresses().get(familyID - 1).setBonusFound(bonusFound);
		System.out.println("setting bonus completed to "+bonusFound);
		game.gamePrefs.putString(game.KEY_FAMILY_PROGRESS+settingsData.getLang(), jsonParser.toJson(progressData));

		game.gamePrefs.putString(game.KEY_COMPLETED_DATA+settingsData.getLang(), jsonParser.toJson(completedProgress));
		game.prefs.putString(game.KEY_TRAINING_PROGRESS, jsonParser.toJson(trainingData));
		game.prefs.putString(game.KEY_SETTINGS_DATA, jsonParser.toJson(settingsData));
		game.prefs.flush();
		game.gamePrefs.flush();
	}

	/**
	 * Guarda la data del usuario en las preferencias como JSON
	 * en base al idioma y nivel actual.
	 */
	private void saveUserData(){
		userData.setLevel(currentLevel);
		userData.setStars(totalStars);
		if (game.gameServicesInterface != null && game.gameServicesInterface.isConnected()) {
			game.gameServicesInterface.updateLeaderboardScore("LEADERBOARD_ID_PLACEHOLDER", totalStars);
		}
		// Mode progress goes up only when the level was not already completed before this session.
		if(completedLevel == true && levelWasCompleted == false){
			switch(stageID){
			case 1:
				userData.getUserProgress().get(settingsData.getLang_id()).setMainProgress();
				break;
			case 2:
				userData.getUserProgress().get(settingsData.getLang_id()).setHiddenProgress();
				break;
			case 3:
				userData.getUserProgress().get(settingsData.getLang_id()).setImagesProgress();
				break;
			}
		}

		game.prefs.putString(game.KEY_USER_DATA, jsonParser.toJson(userData));
		game.prefs.flush();
		game.gamePrefs.flush();
	}

	private void saveCurrentGame(){
		System.out.println("saved current game");
		// Once the level and its bonus are both done, the saved game is deleted instead of
		// rewritten, so a finished board is not resumed.
		if(savedGameData != null && completedLevel == true && bonusFound == true){
			System.out.println("nope, deleting");
			savedGames.getSaved().remove(savedGameData);
			savedGameData = null;
			game.prefs.putString(game.KEY_SAVED_GAMES, jsonParser.toJson(savedGames));
			game.prefs.flush();
			return;
		}
		ArrayList<String> listWords = new ArrayList<String>();
		// All words except the last are stored as hints, and those whose grid word holds an
		// underscore are marked by appending one.
		for(int i = 0; i < wordList.size()-1; i++){
			if(wordList.get(i).contains("_")){
				listWords.add(wordHint.get(i)+"_");
			}
			else{
				listWords.add(wordHint.get(i));
			}
		}
		// The last entry is the bonus word; its hint gets a trailing underscore when the bonus was
		// found and the hint does not already carry one.
		if(bonusWord.contains("_") && !wordHint.get(wordHint.size()-1).contains("_")){
			listWords.add(wordHint.get(wordHint.size()-1)+"_");
		}
		else{
			listWords.add(wordHint.get(wordHint.size()-1));
		}
		if(savedGameData == null){
			savedGameData = new SavedGameData(settingsData.getLang_id(), familyID, stageID);
		}
		else{
			// The old entry is removed before it is added again, so each game keeps only one saved
			// record.
			savedGames.getSaved().remove(savedGameData);
		}
		savedGameData.setPositionList(positionList);
		savedGameData.setWordList(listWords);
		savedGameData.setGridSize(gridLength);
		if(savedGames == null){
			savedGames = new SavedGames();
		}
		savedGames.getSaved().add(savedGameData);  
		progressData.getFamilyProgresses().get(familyID - 1).setBonusFound(bonusFound);
		game.gamePrefs.putString(game.KEY_FAMILY_PROGRESS+settingsData.getLang(), jsonParser.toJson(progressData));
		game.prefs.putString(game.KEY_SAVED_GAMES, jsonParser.toJson(savedGames));
		game.prefs.flush();
		game.gamePrefs.flush();
	}

	private boolean isModeCompleted(int categoryID, int familyID){
		/*
		 * si es la ultima familia, revisa que esten completadas todas las familias
		 * anteriores, desde la primera fila.
		 */
		if(familyID == CategoryScreen.familyArray[CategoryScreen.familyArray.length - 1][1]){
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
					for(FamilyProgress familyProgress: progressData.getFamilyProgresses()){
						if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i][1]){
							if(familyProgress.isCompleted() == false){
								return false;
							}
						}
					}
			}
		}
		/*si no es la ultima, revisa solo las filas que cumplen el filtro del modo*/
		else{
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
				if(CategoryScreen.familyArray[i][0] >= categoryID){
					for(FamilyProgress familyProgress: progressData.getFamilyProgresses()){
						if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i + 1][1]){
							if(familyProgress.isCompleted() == false){
								return false;
							}
						}
					}
				}
			}
		}
		// The mode completion flag is set only when no checked family is incomplete.
		switch(stageID){
		case 1:
			completedProgress.setMainGameModeCompleted(true);
			break;
		case 2:
			completedProgress.setHiddenLettersModeCompleted(true);
			break;
		case 3:
			completedProgress.setImagesModeCompleted(true);
			break;
		}
		return true;
	}

	/**
	 * Quita las letras de la palabra dependiendo de la longitud de la palabra.
	 */
	private String hideLetters(String word){
		com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder(word);
		int wordLength = word.length();

		int charToRemove = 0;
		// In a 3-letter word only the first or second letter is blanked, since nextInt(2) never
		// gives the last index.
		if(wordLength == 3){
			builder.setCharAt(randomChar.nextInt(wordLength-1), '_');
			charToRemove = 1;
		}
		// Words of 4 to 6 letters get two blanks two apart; the start index is below length-3, so
		// the second blank always stays inside the word.
		if(wordLength >= 4 && wordLength <= 6){
			int random = randomChar.nextInt(wordLength-3);
			builder.setCharAt(random, '_');
			builder.setCharAt(random+2, '_');
			charToRemove = 2;
		}
		// Words of seven or more letters lose 30%, 35% or 40% of their letters, rounded; a
		// 10-letter word loses 3, 4 (3.5 rounds up) or 4.
		if(wordLength > 6){//Aqui entra cuando las palabras son iguales o mayores a 7 en longitud.
			switch(randomChar.nextInt(3)){	
			case 0:
				charToRemove = Math.round(wordLength*0.3F);
				break;
			case 1:
				charToRemove = Math.round(wordLength*0.35F);
				break;
			case 2:
				charToRemove = Math.round(wordLength*0.4F);
				break;
			}

			// A blank is never placed next to another blank, and hyphens and spaces are never
			// blanked. The loop stops after 21 attempts, so fewer letters than the target may be
			// hidden.
			int charRemoved = 0;
			int tryAgain = 0;
			do{
				tryAgain ++;
				int randomGen = randomChar.nextInt(wordLength);
				if(builder.charAt(randomGen) == '_' || builder.charAt(randomGen) == '-' || builder.charAt(randomGen) == ' '){
					continue;
				}
				boolean okay = true;
				if((randomGen + 1) < wordLength){
					if(builder.charAt(randomGen + 1) == '_'){
						okay = false;
					} 
				}
				if((randomGen - 1) >= 0){
					if(builder.charAt(randomGen - 1) == '_'){
						okay = false;
					}
				}
				if(okay){
					builder.setCharAt(randomGen, '_');
					charRemoved++;
				}
			}while(tryAgain <= 20 && charRemoved < charToRemove);
		}
		return builder.toString();
	}

	/**
	 * Expects a non-empty string; an empty one throws.
	 */
	private String capitalize(String sentence){
		return sentence.substring(0, 1).toUpperCase()+sentence.substring(1);
	}

	/**
	 * Se chequea si fue completa la categoria
	 */
	private boolean completedCategory(){
		boolean wasCompleted = false;
		completedFamilyCounter = 0;

		/* El Json que representa la infomacion del archivo StageGO.Json */
		Json json = new Json();
		StageGO stage = json.fromJson(StageGO.class, Gdx.files.internal("data/stages - "+ settingsData.getLang()+".json"));

		//Revisa la categoria en busca de la actual.
		int numberOfFamiliesInCategory = 0;
		for(CategoryGO categoriaGo : stage.getCategorias()){
			if(categoriaGo.getIdCategoria() == categoryID){//Si encuentra la id, entra.
				for (FamilyGO familias : categoriaGo.getFamilias()){
					if(familias.getStage().equals(stageName)){
						numberOfFamiliesInCategory++;
						// Families are looked up by id minus one, so the progress list must be
						// indexed by family id starting at 1.
						if(progressData.getFamilyProgresses().get(familias.getIdFamilia() - 1).isCompleted() == true){
							completedFamilyCounter++;
							collectedCoinsCounter += game.STARS_BY_LEVEL;
						}
						if(progressData.getFamilyProgresses().get(familias.getIdFamilia() - 1).isBonusFound() == true){
							completedBonusCounter++;
							collectedCoinsCounter += game.STARS_BY_BONUS;
						}
					}
				}
				// Only the first category with a matching id is counted.
				break;
			}
		}
		// The category counts as complete only once per mode: wasCompleted is true only when the
		// mode's flag changes from false to true here.
		if(completedFamilyCounter == numberOfFamiliesInCategory){
			for(CategoryProgress progress : completedProgress.getCategoryCompleteds()){
				if(progress.getId() == categoryID){
					switch(stageID){
					case 1:
						if(progress.isMainGameCompleted() == false){
							progress.setMainGameCompleted(true);
							wasCompleted = true;
						}
						break;
					case 2:
						if(progress.isHiddenCompleted() == false){
							progress.setHiddenCompleted(true);
							wasCompleted = true;
						}
						break;
					case 3:
						if(progress.isImagesCompleted() == false){
							progress.setImagesCompleted(true);
							wasCompleted = true;
						}
						break;
					}
				}
			}
		}
		// Saving happens here, so any call that checks the category also persists progress.
		saveGameData();
		return wasCompleted;
	}

	/**
	 * Limpia la pantalla y pasa al siguiente nivel.
	 */
	private void exitScreen(){
		// The array lets the timer tasks below share one mutable duration, but both schedules read
		// value[0] now, while it is still 1; the cleanScreen result and the later write of 1.5
		// reach no scheduled delay, so the grid clears at 1s and the next screen opens at 2.5s.
		final float[] value = {1f};
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				transitions.removeBackground();
			}
		}, 0.3f);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				value[0] = cleanScreen(false);
			}
		}, value[0]);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				game.stage.clear();
				game.setScreen(new GameScreen(game, stageID, nextCategoryID, categoryName, nextFamilyID, true));
			}
		}, value[0]+1.5f);
		value[0] = 1.5f;
	}

	/**
	 * Disables touch, animates the HUD, word list, drawn lines and grid out, and returns roughly
	 * how long the staggered grid fade takes so callers can time what follows.
	 */
	private float cleanScreen(boolean exit){
		touchEnabled = false;
		float time = 0f;
		if(exit == true){
			tableHud.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(0, game.hudCamera.viewportHeight, 1, Interpolation.sine)));
			progressBarImage.addAction(Actions.sequence(Actions.fadeOut(0.4f)));
		}
		else{
			// When not exiting, the progress bar is tweened to 190 after 0.5s instead of fading
			// out.
			progressBarImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					Tween.to(progressBarImage, ImageTweenAccessor.ROTATION, 0.3f).target(190f).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
				}
			})));
		}
		scrollWordsHint.addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.moveBy(0, -scrollWordsHint.getHeight(), 0.8F, Interpolation.sine), Actions.fadeOut(0.5f))));
	
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				for(Image image : lines){
					image.addAction(Actions.fadeOut(0.3f));
				}
				for(Image image : hint_lines){
					image.addAction(Actions.fadeOut(0.3f));
				}
				for(Image image : dictonaryLines){
					image.addAction(Actions.fadeOut(0.3f));
				}
			}
		}, 0.3f);
		// Walks the grid from the last cell back to the first, staggering each label's fade by
		// 0.007s; on a 10x10 grid the last fade starts 0.693s after the first.
		for (int i = gridLength; i > 0; i--){
			for (int r = gridLength; r > 0; r--) {
				final Label label = labelsGrid[i - 1][r - 1];
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						label.addAction(Actions.alpha(0.0f, 0.1F));
					}
				}, time);
				time += 0.007f;
			}
		}
		// Exiting adds 0.4s so the returned time also covers the HUD slide, which starts after its
		// own 0.2s delay.
		if(exit == true){
			time += 0.4f;
		}
		// Ads are hidden only for users with no purchases, which is the case where they are shown.
		if(userData.getPurchaseCounter() == 0){
			game.bannerManager.setBannerVisibility(false);
			game.mrecAdManager.setMrecAdVisible(false);
		}
		return time;
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		
	}


}
