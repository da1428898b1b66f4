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
        
        levelUpSound = (Sound) game.assetManager.get(
                "sfx/levelup" +  game.AUDIO_FORMAT);
        hintSound = (Sound) game.assetManager.get(
                "sfx/hint" + game.AUDIO_FORMAT);
        cleanSound = (Sound) game.assetManager.get(
                "sfx/cleanhint" + game.AUDIO_FORMAT);        
        starsSound = (Sound) game.assetManager.get(
                "sfx/stars" + game.AUDIO_FORMAT);
        coinsSound = (Sound) game.assetManager.get(
                "sfx/coins" + game.AUDIO_FORMAT);
        explosionSound = (Sound) game.assetManager.get(
                "sfx/explosion" + game.AUDIO_FORMAT);
        detectedSound = (Sound) game.assetManager.get(
                "sfx/word_detected" + game.AUDIO_FORMAT);
        notDetectedSound = (Sound) game.assetManager.get(
                "sfx/word_notdetected" + game.AUDIO_FORMAT);
        clickSound = (Sound) game.assetManager.get(
                "sfx/click" + game.AUDIO_FORMAT);
        winSound = (Sound) game.assetManager.get(
                "sfx/win" + game.AUDIO_FORMAT);
        pucharseSound = (Sound) game.assetManager.get(
                "sfx/coins" + game.AUDIO_FORMAT);
        atlasWindow = (Skin) game.assetManager.get("atlas/window.json", Skin.class);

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
        
		atlas = (Skin) game.assetManager.get(
				"atlas/mainscreen.json", Skin.class);
		atlasPopUp = (Skin) game.assetManager.get(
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
		
		atlasGame = (Skin) game.assetManager.get("atlas/game_screen.json", Skin.class);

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
				String s1 = accentedWords1[j];
				String s2 = replacedWords1[j];
				clWord = clWord.replaceAll(s1, s2);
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
			
			int dir2 = ((GridPosition) positionList.getWords().get(n)).getDirection();
			int wordSize = ((GridPosition) positionList.getWords().get(n)).getSize();
			int wX = ((GridPosition) positionList.getWords().get(n)).getX();
			int wY = ((GridPosition) positionList.getWords().get(n)).getY();
			n++;
			
			switch(dir2) {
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


}
