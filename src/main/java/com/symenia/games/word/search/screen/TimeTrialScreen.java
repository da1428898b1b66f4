package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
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
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.TrainingData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.go.StageGO;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.manager.ParticlePoolManager;
import com.symenia.games.word.search.scene2d.CategoryCompletedEffect;
import com.symenia.games.word.search.scene2d.StarsAnimation;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Time trial screen. The constructor loads assets and word data, picks the
 * words for a run and builds the crossword.
 */
public class TimeTrialScreen extends WordSearchScreen {

	/**
	 * Limits on placement attempts and random picks while building the grid.
	 */
	private static final int TRY_LIMITS = 500;
	private static final int RANDOM_LIMITS = 15;
	private static final int RANDOM_DIRECTION_LIMITS = 5;
	/**
	 * Direction codes for placing words: four straight and four diagonal.
	 */
	private static final int UP = 0;
	private static final int DOWN = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;
	private static final int RIGHT_UP = 4;
	private static final int LEFT_UP = 5;
	private static final int LEFT_DOWN = 6;
	private static final int RIGHT_DOWN = 7;
	private static final int WINDOW_WIDTH = 560;
	private WordSearchGame game;
	private String categoryName;
	private SettingsData settingsData = new SettingsData();
	private TrainingData trainingData = new TrainingData();
	private UserData userData;
	private ProgressData progressData;
	private Skin atlas;
	private Skin atlasWindow;
	private Skin atlasPopUp;
	private Skin atlasGame;
	private I18NBundle textBundle;
	private ParticleEffect completedEffect;
	private ParticleEffect bonusEffect;
	private ParticleEffect levelUpEffect;
	private Label foundWords;
	private CategoryCompletedEffect effect;
	private Table puzzleTable;
	private Table tableHud = new Table();
	private Table wordsGridTable = new Table();
	private Label[][] labelsGrid;
	private char[][] puzzleGrid;
	private char[][] randomCharMap;
	private Random randomChar = new Random();
	private int gridLength;
	private float puzzleTableSize = 0;
	private float labelSize = 0;
	private float rotateDegrees;
	private float drawScale;
	private float drawPadding;
	private float minWidthDiag;
	private String[][] categoryTitles;
	private float x1;
	private float y1;
	private int q_bonusHint = 0;
	private int q_rewardedVideo = 0;
	private boolean touchEnabled = false;
	private boolean touchedDown = false;
	private boolean bonusFound = false;
	private Array<Image> dictionaryLines = new Array<Image>();
	private Array<Image> lines = new Array<Image>();
	private Array<Image> hint_lines = new Array<Image>();
	private Array<Label> touchedLetters = new Array<Label>();
	private String bonusWord;
	private float label_x1;
	private float label_y1;
	private float label_x2;
	private float label_y2;
	private int pos_bonus = 0;
	private boolean completedLevel = false;
	private Image dragImage;
	private List<String> detectedDictionary = new ArrayList<String>();
	private Json jsonParser = new Json();
	private int firstY, firstX;
	private Image progressBarImage;
	private StarsAnimation starsAnimation;
	private List<Texture> loadedTextures = new ArrayList<Texture>();
	private Sound levelUpSound;
	private Sound hintSound;
	private Sound cleanSound;
	private Sound starsSound;
	private Sound coinsSound;
	private Sound detectedSound;
	private Sound notDetectedSound;
	private Sound clickSound;
	private Sound pucharseSound;
	private Sound timeTrial_completed;
	private Sound timeTrial_lose;
	private Sound timeTrial_clock;
	private HorizontalGroup hintGroup1 = new HorizontalGroup();
	private HorizontalGroup hintGroup2 = new HorizontalGroup();
	private ScrollPane scrollWordsHint;
	private Window windowPause;
	private Window windowLevelUp;
	private Window windowComprarMonedas;
	private Window windowRate;
	private Window windowCompleted;
	private Window windowCompletedCategory;
	private String stageName = "";
	private TextButton hints_bonusWord;
	private TextButton hints_oneWord;
	private TextButton hints_firstLetter;
	private TextButton hints_cleanLetters;
	private int completedWords = 0;
	private int earnedStars = 0;
	private int currentStars;
	private Image background;
	private Transitions transitions;
	private TableImages tableImagesWin;
	private TableImages tableImagesWin2;
	private TableImages tableImagesNextCategory;
	private boolean pucharsedCoins = false;
	private String completedNote;
	private boolean replayGame;
	private boolean exitGame;
	private int currentLevel;
	private int nextCategoryID;
	private String nextCategoryTitle;
	private boolean isHintFirstLetterActive;
	private int firstWordLength = 0;
	private int q_firstLetterHint = 0;
	private int q_oneWordHint = 0;
	private int q_removeLettersHint = 0;
	private int dragDirection = 0;
	private int lastX = 0;
	private int lastY = 0;
	private int randomLettersCounter = 0;
	private int trainingProgress = 0;
	private int dictionaryCoinsCounter = 0;
	private boolean showeffect = false;
	private List<String> wordList;
	private List<String> wordHint;
	private int nextFamilyID;
	private List<Integer> words_hint_found = new ArrayList<Integer>();
	private int completedFamilyCounter;
	private int completedBonusCounter;
	private Window timeTrialWin;
	private boolean showRateWindow;
	private boolean fromGame;
	private boolean levelUp = false;
	private com.badlogic.gdx.utils.StringBuilder str = new com.badlogic.gdx.utils.StringBuilder(9);
	private GregorianCalendar startingTime;
	private int collectedCoinsCounter;
	private int totalStars;
	private int totalWordsSearch;
	private Window.WindowStyle window1Style;
	private boolean showCoinsWindowOnly = false;
	/**
	 * The run starts at 301 seconds, and the countdown keeps this starting value for reference.
	 */
	private float time = 301;
	private float countDownStartingTime = time;
	private boolean startCountDown = false;
	private boolean clockSoundPlay;
	private WordPositionList positionList;
	private Vector2 handVector = new Vector2();
	private Vector2 handVector2 = new Vector2();
	private Vector2 handVector3 = new Vector2();
	private Vector2 vec = new Vector2();
	private Vector3 touchVector = new Vector3();
	private Rectangle rect = new Rectangle();
	private ParticlePoolManager poolManager;
	private AchievementsManager achievement;
	
	
	public TimeTrialScreen(WordSearchGame game, boolean fromGame){
		this.game = game;
		this.categoryName = categoryName;
		this.fromGame = fromGame;
		this.stageName = "timeTrial";
		startingTime = new GregorianCalendar();
		startingTime.setTime(new Date(System.currentTimeMillis()));
		// The stage is faded in and put back at the origin, since a screen switch may leave it
		// moved or transparent.
		game.stage.addAction(Actions.parallel(Actions.alpha(1f,0.2f),Actions.moveTo(0,0)));
		poolManager = new ParticlePoolManager();
		achievement = new AchievementsManager(game);
		
		levelUpSound = game.assetManager.get("sfx/levelup" + game.AUDIO_FORMAT);
		hintSound = game.assetManager.get("sfx/hint" + game.AUDIO_FORMAT);
		cleanSound = game.assetManager.get("sfx/cleanhint" + game.AUDIO_FORMAT);
		starsSound = game.assetManager.get("sfx/stars" + game.AUDIO_FORMAT);
		coinsSound = game.assetManager.get("sfx/coins" + game.AUDIO_FORMAT);
		detectedSound = game.assetManager.get("sfx/word_detected" + game.AUDIO_FORMAT);
		notDetectedSound = game.assetManager.get("sfx/word_notdetected" + game.AUDIO_FORMAT);
		clickSound = game.assetManager.get("sfx/click" + game.AUDIO_FORMAT);
		pucharseSound = game.assetManager.get("sfx/coins" + game.AUDIO_FORMAT);
		timeTrial_completed = game.assetManager.get("sfx/timetrial_completed" + game.AUDIO_FORMAT);
		timeTrial_lose = game.assetManager.get("sfx/timetrial_lose" + game.AUDIO_FORMAT);
		timeTrial_clock = game.assetManager.get("sfx/clock" + game.AUDIO_FORMAT);
		atlasWindow = game.assetManager.get("atlas/window.json", Skin.class);

		game.prefs = Gdx.app.getPreferences("com.symenia.games.wordsearch");
		game.gamePrefs = Gdx.app.getPreferences("com.symenia.games.wordsearch.familydata");
		// Settings must be read before the text bundle, the family progress key and the stages
		// file, since all three depend on the language.
		settingsData = jsonParser.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));
		
		if(game.idInterface != null)
			game.idInterface.setReportInfo(settingsData.getLang(), 0, 0, 4);

		textBundle = I18NBundle.createBundle(Gdx.files.internal("texts/text"), new Locale(settingsData.getLang()));
		userData = jsonParser.fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA));
		// Family progress is stored per language, under the progress key with the language code
		// appended.
		progressData = jsonParser.fromJson(ProgressData.class, game.gamePrefs.getString(game.KEY_FAMILY_PROGRESS + settingsData.getLang()));
		trainingData = jsonParser.fromJson(TrainingData.class, game.prefs.getString(game.KEY_TRAINING_PROGRESS));
		
		FileHandle wordsFamilyCSV = Gdx.files.internal("texts/wordsByFamily.csv");
	    String line = "";        
	    String TextSplitBy = ";";
	    BufferedReader br = new BufferedReader(wordsFamilyCSV.reader("UTF-8"));
	    List list = new ArrayList();
	    // A read error is only printed, so the lists built here may be partial or empty and the
	    // draw below then fails on them.
	    try {
	        while ((line = br.readLine()) != null) {
	            String[] row = line.split(TextSplitBy);
	            list.add(row);
	        }
	        br.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // toArray keeps the split rows as they are, so a row may have more or fewer than six
	    // entries whatever the declared inner size.
	    String[][] wordsFamilyList = new String[list.size()][6];
	    list.toArray(wordsFamilyList);
		
	    FileHandle wordsListCSV = Gdx.files.internal("texts/wordsList.csv");
	    line = "";        
	    TextSplitBy = ";";
	    br = new BufferedReader(wordsListCSV.reader("UTF-8"));
	    wordList = new ArrayList<String>();

		List list2 = new ArrayList();
	    try {
	        while ((line = br.readLine()) != null) {
	            String[] row = line.split(TextSplitBy);
	            list2.add(row);
	        }
	        br.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		// Rows of the word list are also kept with their real length; a language column beyond a
		// row's end throws when read.
		String[][] wordsListArray = new String[list2.size()][8];
	    list2.toArray(wordsListArray);
	    
		StageGO stageData;
		Json json = new Json();
		// Stage data is loaded per language, so the language in the settings must have a matching
		// stages file.
		stageData = json.fromJson(StageGO.class, Gdx.files.internal("data/stages - " + settingsData.getLang() + ".json"));

	    int wordsLength;
	    	
	    // Pick three image words and seven plain words until their total length is between 60 and 75 letters
	    do{
	    	
	    // The counters and list are reset on each pass so a rejected draw leaves nothing behind.
	    wordsLength = 0;
	    wordList.clear();
		int t = 0;

	    
	    for(int b = 0;b<3;b++){
			int categoria = randomChar.nextInt(stageData.getCategorias().size);
			int familia = randomChar.nextInt(stageData.getCategorias().get(categoria).getFamilias().size);
			int idFamily = stageData.getCategorias().get(categoria).getFamilias().get(familia).getIdFamilia();
			String stage = stageData.getCategorias().get(categoria).getFamilias().get(familia).getStage();
			List<Integer> wordID = new ArrayList<Integer>();
			// Column 0 of each row is the word ID and the other columns list the family IDs that
			// word belongs to, so a word is a candidate for every family it names.
			for(String[] i:wordsFamilyList){
				for(int j = 1; j < i.length; j++){
					if(i[j].equals(String.valueOf(idFamily))){
						wordID.add(Integer.parseInt(i[0]));
					}
				}
			}
			// The family must map to at least one word row, or nextInt(0) throws.
			int ID = wordID.get(randomChar.nextInt(wordID.size()));
			if(stage.equals("images")){
				// Image words are stored as "ID/word" so the image can be found later; the ID is
				// 1-based, hence row ID - 1, and the language column is lang_id + 1 because column
				// 0 holds the ID.
				wordList.add(String.valueOf(ID) + "/" + wordsListArray[ID - 1][settingsData.getLang_id() + 1].trim());
				// Only the text after "/" counts toward the letter total, so for "12/apple" this
				// adds 5, not 8.
				wordsLength += wordList.get(t).split("/")[1].length();
				t++;
			}else{
				// A family whose stage is not "images" does not count; stepping b back repeats
				// this slot until an image family is drawn, so the loop never ends if no such
				// family exists.
				b--;
			}
		}
		
		for(int b = 3;b < 10;b++){
			int categoria = randomChar.nextInt(stageData.getCategorias().size);
			int familia = randomChar.nextInt(stageData.getCategorias().get(categoria).getFamilias().size);
			int idFamily = stageData.getCategorias().get(categoria).getFamilias().get(familia).getIdFamilia();
			List<Integer> wordID = new ArrayList<Integer>();
			for(String[] i:wordsFamilyList){
				for(int j = 1; j < i.length; j++){
					if(i[j].equals(String.valueOf(idFamily))){
						wordID.add(Integer.parseInt(i[0]));
					}
				}
			}
			
			int ID = wordID.get(randomChar.nextInt(wordID.size()));
			try{
				// Unlike the image-word pick, this row index is the ID itself, not ID - 1; a word
				// whose row is out of range throws and is caught below.
				wordList.add(wordsListArray[ID][settingsData.getLang_id() + 1].trim());
				// wordList.get(b) works because the first loop left exactly three entries, so
				// entry b is the one just added for b from 3 to 9.
				wordsLength += wordList.get(b).length();
			}catch(Exception e){
				// On any failure while adding a plain word, the stage is cleared and a fresh
				// TimeTrialScreen replaces this one, but this constructor keeps running its own
				// loop afterwards.
				game.stage.clear();
				game.setScreen(new TimeTrialScreen(game,false));
			}
		}
		
	    }while(wordsLength < 60 || wordsLength > 75 || wordList.size() < 10);
	    
	    
	    
		
		atlas = game.assetManager.get("atlas/mainscreen.json", Skin.class);
		atlasPopUp = game.assetManager.get("atlas/popup.json", Skin.class);
		completedEffect = new ParticleEffect();
		
		completedEffect.load(Gdx.files.internal("effects/challa2"),Gdx.files.internal("effects/"));
		completedEffect.setPosition(game.hudCamera.viewportWidth/2, game.hudCamera.viewportHeight - 150);
		
		levelUpEffect = new ParticleEffect();
		levelUpEffect.load(Gdx.files.internal("effects/level_completed.part"),Gdx.files.internal("effects/"));
		levelUpEffect.setPosition(game.hudCamera.viewportWidth/2, game.hudCamera.viewportHeight/2);

		bonusEffect = new ParticleEffect();
		bonusEffect.load(Gdx.files.internal("effects/mini_stars.part"),Gdx.files.internal("effects/"));
		background = new Image(atlasPopUp.getDrawable("windowBackground"));
		background.setSize(game.hudCamera.viewportWidth,game.hudCamera.viewportHeight);
		transitions = new Transitions(background,game);
		
		atlasGame = game.assetManager.get("atlas/game_screen.json", Skin.class);
		puzzleTable = new Table();
		window1Style = new Window.WindowStyle(game.assetManager.get("semibold36.ttf",BitmapFont.class),Color.WHITE,null);
		
		// The time-trial UI is built before the crossword; the word data picked above must already
		// exist at this point.
		buildTimeTrialUI();
		
		
		
		int try_limits2=0;

		// buildCrossword is retried with a growing attempt count until it returns true; there is
		// no upper limit here, so a word set that never fits keeps this loop running.
		while(!buildCrossword(try_limits2)){
			try_limits2++;
			System.out.println(" ****************** building crossword ****************" + try_limits2);
		}
		
		// The common UI is built last, after the grid exists.
		buildCommonUI(); 
	}
	
}
