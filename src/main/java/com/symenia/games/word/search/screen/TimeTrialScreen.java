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
import com.symenia.games.word.search.go.GridPosition;
import java.util.Collections;
import java.util.Comparator;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.symenia.games.ads.mopub.RewardVideoManager;
import com.symenia.games.iap.IAPPurchaseListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import java.util.Iterator;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.symenia.games.word.search.scene2d.StarsEffectTable;
import com.symenia.games.word.search.tweenaccesors.ImageTweenAccessor;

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
	// Where and which way the last crossWord call wrote its word, or null when it placed none.
	private GridPosition crossPosition;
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
				// As in the image-word pick, the ID is 1-based, hence row ID - 1.
				wordList.add(wordsListArray[ID - 1][settingsData.getLang_id() + 1].trim());
				// wordList.get(b) works because the first loop left exactly three entries, so
				// entry b is the one just added for b from 3 to 9.
				wordsLength += wordList.get(b).length();
			}catch(Exception e){
				// On any failure while adding a plain word, stepping b back draws this slot again,
				// as the image loop does for a family that does not count.
				b--;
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

	private boolean buildCrossword (int n) {
		// ordeno la lista de palabras de la más larga a la más corta		
		Collections.sort(wordList ,new StringLengthComparator());
		
		int longestWord = 0, acw = 0, lastDirection = 0;				
		int totalLetters = 0;
		
		// busco la longitud de la palabra más larga
		for (String s: wordList) {
			if (s.length() > longestWord) {
				longestWord = s.length();
			}			
		}
		
		for (int w=0; w<wordList.size(); w++) {
			totalLetters += wordList.get(w).length();
		}
		
		System.out.println("TOTAL LETTERS: "+totalLetters);
		System.out.println("LONGEST WORD: "+longestWord);
		
		// cálculo de la desviación estándar de las longitudes de las palabras
		double acumDev = 0, divisor, media = 0, nw = wordList.size(), desv = 0;
		
		for (int w=0; w<nw; w++) {
			media += wordList.get(w).length();
		}
		
		media = media/nw;
				
		for (int w=0; w<nw; w++) {
			acumDev += Math.pow(wordList.get(w).length()-media, 2);
		}
		
		divisor = nw;
		desv = Math.sqrt(acumDev/divisor);
		
		// determinar el tamaño del grid en base a la longitud de la palabra más larga
		// que deberá estar contenida, dejando al menos un 25% de celdas libres
		int fc = 0;
		double gridRatio;
		do { 
			gridLength = longestWord+fc;
			gridRatio = (Math.pow(gridLength,2)-totalLetters)/Math.pow(gridLength,2); 
			fc++;
		} while (gridRatio < 0.25);
		
		gridLength = gridLength+n;
		
		// inicializo las grillas
		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength];
				
		System.out.println("GRID: "+gridLength+"x"+gridLength);
			
		positionList = new WordPositionList();
		
		int[] dirCount = new int[8];
		boolean wordFit;
		
		// vuelvo a inicializar las grillas
		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength]; // grilla de labels
		
		int wordState = 0; // estado de la palabra (contenida en la grilla o tirada afuera)
		
		// x,y: coorenada de inicio de la palabra
		int dir, x, y;
		
		// índice de la palabra actual
		int w = 0;
		
		// comenzar con la placement de las palabras
		
		// fase inicial: ubicar la palabra más larga sobre un borde de la grilla
		if (desv < 3) {		
			
			wordFit = true;
			
			while (true) {
				
				// me guardo la palabra
				String word = (wordList.get(w));
				int wordLength = word.length();
				
				// elijo una direccion para ubicar la palabra actual
				do { dir = randomChar.nextInt(4); } while (lastDirection != dir);			
										
				switch (dir) {
					case UP:
						
						// palabras de abajo hacia arriba
						
						x = wordLength-1+randomChar.nextInt(gridLength-(wordLength-1));				
						y = randomChar.nextBoolean() ? 0 : gridLength-1;	
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(x-c, y, word.charAt(c))) {
								wordFit = false;
							}
						}
						
						if (wordFit) {							
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[x-c][y] = word.charAt(c);
							}
							dirCount[dir]++;
			                                
			                GridPosition wp = new GridPosition(dir, wordLength, x, y);
			                positionList.getWords().add(wp);
		                
			                w++;
						}
						
						break;
					case DOWN:
						
						// palabras de arriba hacia abajo
						
						x = randomChar.nextInt(gridLength-(wordLength-1));
						y = randomChar.nextBoolean() ? 0 : gridLength-1;
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(x+c, y, word.charAt(c))) {
								wordFit = false;
							}
						}
						
						if (wordFit) {							
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[x+c][y] = word.charAt(c);
							}
							dirCount[dir]++;
			                
			                GridPosition wp = new GridPosition(dir, wordLength, x, y);
			                positionList.getWords().add(wp);
			                
			                w++;
						}
						
						break;
					case LEFT:
						
						// palabras de derecha a izquierda
						
						y = randomChar.nextBoolean() ? 0 : gridLength-1;
						x = wordLength-1+randomChar.nextInt(gridLength-(wordLength-1));
						
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(y, x-c, word.charAt(c))) {
								wordFit = false;
							}
						}
						
						if (wordFit) {
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[y][x-c] = word.charAt(c);
							}
							dirCount[dir]++;
			                
			                System.out.println("        print word: "+word+" in "+y+", "+x+" in dir "+dir+", len:"+wordLength);
			                
			                GridPosition wp = new GridPosition(dir, wordLength, y, x);
			                positionList.getWords().add(wp);
							  
							System.out.println(" longest word ("+w+") placed up from "+x+": "+word );
		                
			                w++;
						}
						
						break;
					case RIGHT:
						
						// palabras de izquierda a derecha
						
						y = randomChar.nextBoolean() ? 0 : gridLength-1;
						x = randomChar.nextInt(gridLength-(wordLength-1));
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(y, x+c, word.charAt(c))) {
								wordFit = false;
							}
						}
				
						if (wordFit) {
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[y][x+c] = word.charAt(c);
							}
							dirCount[dir]++;
			                
			                GridPosition wp = new GridPosition(dir, wordLength, y, x);
			                positionList.getWords().add(wp);
			               
			                w++;
						}
						
						break;
				}
				
				lastDirection = dir;
				
				if (wordList.get(w).length() != wordList.get(0).length() || wordFit) { 
					break;
				}
			}
		}
		
		int wordTry = 0;
		
		for (; w<wordList.size(); w++) {	
			
			int wordLength = wordList.get(w).length();
			x = 0;
			y = 0;	
						 
			do {
				wordState = 0;
				dir = randomChar.nextInt(8);
				
				if (++acw > TRY_LIMITS) {
					System.out.println("            ** reinicio por limite de direccion superado");
					return false;
				}
				
				// cada vez que se reinicia el ciclo, buscar una nueva dirección en la que no estoy actualmente
				if (dir != lastDirection && dirCount[dir] != 2) {
					++wordTry;		
					
					// valor aleatorio que decide si se intenta cruzar la palabra con alguna de las anteriores
					n = randomChar.nextInt(RANDOM_LIMITS);
					
					switch (dir) {							
						case UP:		
															
							// casi siempre la palabra siguiente va a estar interceptada por una letra
							// de una palabra anterior, o en alguna parte del texto
							// exceptuando si hay una mala suerte para la palabra que no encuentra otra forma
							// de entrar a la grilla, caso en el cual va a cambiar de dirección hasta que la encuentre
							x = gridLength-1-randomChar.nextInt(gridLength-(wordLength-1));
							y = randomChar.nextInt(gridLength);
							
							wordState = 0;
														
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas
							if (n > 1) {
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x-c, y, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {		
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x-c][y] = wordList.get(w).toUpperCase().charAt(c);
																			
									}
									wordState = 1;
								}
							}
							
							break;
							
						case DOWN:
													
							x = randomChar.nextInt(gridLength-(wordLength-1));
							y = randomChar.nextInt(gridLength);
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {							
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
			
							
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x+c, y, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x+c][y] = wordList.get(w).toUpperCase().charAt(c);
																			
									}
									wordState = 1;
								}
							}
							
							break;
							
						case LEFT:
								
							x = randomChar.nextInt(gridLength);				
							y = gridLength-1-randomChar.nextInt(gridLength-(wordLength-1));	
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x, y-c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x][y-c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
							
						case RIGHT:
								
							x = randomChar.nextInt(gridLength);
							y = randomChar.nextInt(gridLength-(wordLength-1));	
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								if (crossWord(wordList.get(w), dir)) {
									wordState = 1;
									break;
								}
								
								// sino ponerla a la voledo
								else {
									wordState = 1;
									// chequear que la posición esté libre para entrar
									for (int c=0; c<wordLength; c++) {
										if (isBusy(x, y+c, wordList.get(w).toUpperCase().charAt(c))) {
											wordState = 0;
										}
									}
									
									// la palabra actual está clara, ubicarla
									if (wordState == 1) {
										
										for (int c=0; c<wordLength; c++) {
											puzzleGrid[x][y+c] = wordList.get(w).toUpperCase().charAt(c);
										}
										wordState = 1;
										break;
									}
								}
							}
							
							break;
						
						case RIGHT_UP:
								
							x = gridLength-1-randomChar.nextInt(gridLength-(wordLength-1));
							y = randomChar.nextInt(gridLength-wordLength+1);
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x-c, y+c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x-c][y+c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
						
						case LEFT_UP:
								
							x = (gridLength-1)-randomChar.nextInt(gridLength-(wordLength-1));
							y = (gridLength-1)-randomChar.nextInt(gridLength-(wordLength-1));
							
							wordState = 0;				
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {								
								wordState = 1;
															
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x-c, y-c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x-c][y-c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
						
						case LEFT_DOWN:
								
							x = randomChar.nextInt(gridLength-(wordLength-1));
							y = (gridLength-1)-randomChar.nextInt(gridLength-(wordLength-1));
							
							wordState = 0;	
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {								
								wordState = 1;
															
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x+c, y-c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x+c][y-c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
						
						case RIGHT_DOWN:
								
							x = randomChar.nextInt(gridLength-wordLength+1);
							y = randomChar.nextInt(gridLength-wordLength+1);
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									
									if (isBusy(x+c, y+c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x+c][y+c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
								
							break;
						
						default:
							wordState = 0;
							break;
					}
					
					if (wordTry > TRY_LIMITS) {
						System.out.println("            ** reinicio por limite de intento superado");
						return false;
					}
					
					if (wordState == 1) {
						dirCount[dir]++;
						
						// A crossed word is stored where and which way crossWord wrote it.
						GridPosition wp = n > 1 && crossPosition != null ? crossPosition : new GridPosition(dir, wordLength, x, y);
						positionList.getWords().add(wp);
					}
					
					lastDirection = dir;
				}
				
			} while (wordState == 0);
		
		}
		
		boolean success;
		if (wordTry <= TRY_LIMITS) { 
			System.out.println("        ---     ---     número de intentos: "+wordTry);
			success = true;
		} else {
			success = false;
		}
		
		// rellenar la grilla con letras cualquiera
		randomCharMap = new char[gridLength][gridLength];
		for (int i=0; i<gridLength; i++) {
			for (int j=0; j<gridLength; j++) {
				if (puzzleGrid[i][j] == '\u0000') {
					
					int ER = emptyRight(i, j-1);
					String word = wordList.get(randomChar.nextInt(wordList.size())).trim();
					
					boolean addWord = randomChar.nextBoolean();
											
					if (!addWord || word.length() <= ER || ER <= 1) {
															
						randomLettersCounter++;
						char c = (char) (randomChar.nextInt(26) + 'a');
                        puzzleGrid[i][j] = Character.toUpperCase(c);
						randomCharMap[i][j] = Character.toUpperCase(c);
					}
					else {
												
						if (word.length() > ER) {
								
							int extracharc = randomChar.nextInt(word.length()-ER);
							
							for (int cs=0; cs<ER; cs++) {
								
								randomLettersCounter++;
								
								char alpCh = Character.toUpperCase(word.charAt(extracharc+cs));
								
								puzzleGrid[i][j] = alpCh;	
								randomCharMap[i][j] = alpCh;
								if (cs == 1) { break; } j++;
							}
						}
					}
				}
			}
		}
		
		System.out.println("    ***     "+randomLettersCounter+" random letters printed");
		
		return success;
	}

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

			windowComprarMonedas.setSize(WINDOW_WIDTH, 875);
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
							game.incrementVideoHourLimitCounter();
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
			windowPistas.setSize(WINDOW_WIDTH, 840-120);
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
						case UP:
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
						case DOWN:
							label = labelsGrid[i+size][j];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(initialY-vec.y);
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(270);
							break;
						case LEFT:
							label = labelsGrid[i][j-size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(vec.x-initialX);
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(180);
							break;
						case RIGHT:
							label = labelsGrid[i][j+size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = Math.abs(vec.x-initialX);
							wordWidth = (wordWidth+widthLabel-drawPadding)/drawScale;
							dragImage.setRotation(0);
							break;
						case RIGHT_UP:
							label = labelsGrid[i-size][j+size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(vec.y-initialY, 2));
							// On a diagonal, the half-cell diagonal is added instead of one label
							// width, because the arrow runs from corner to corner.
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(45);
							break;
						case LEFT_UP:
							label = labelsGrid[i-size][j-size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(vec.y-initialY, 2));
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(135);
							break;
						case LEFT_DOWN:
							label = labelsGrid[i+size][j-size];
							vec.set(0,0);
							label.localToStageCoordinates(vec);
							wordWidth = (float) Math.sqrt( Math.pow(vec.x-initialX, 2) + Math.pow(initialY-vec.y, 2));
							wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
							dragImage.setRotation(225);
							break;
						case RIGHT_DOWN:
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
								Tween.to(dragImage, ImageTweenAccessor.WIDTH, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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
							case UP:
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
							case DOWN:
								label = labelsGrid[i+size][j];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = vec.y;
								finalX = 0;
								wordWidth = Math.abs(initialY-finalY);
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(270);
								break;
							case LEFT:
								label = labelsGrid[i][j-size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = 0;
								finalX = vec.x;
								wordWidth = Math.abs(finalX-initialX);
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(180);
								break;
							case RIGHT:
								label = labelsGrid[i][j+size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalY = 0;
								finalX = vec.x;
								wordWidth = Math.abs(finalX-initialX);
								wordWidth = (wordWidth+widthLabel-drawPadding*2)/drawScale;
								dragImage.setRotation(0);
								break;
							case RIGHT_UP:
								label = labelsGrid[i-size][j+size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(finalY-initialY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(45);
								break;
							case LEFT_UP:
								label = labelsGrid[i-size][j-size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(finalY-initialY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(135);
								break;
							case LEFT_DOWN:
								label = labelsGrid[i+size][j-size];
								vec.set(0,0);
								label.localToStageCoordinates(vec);
								finalX = vec.x;
								finalY = vec.y;
								wordWidth = (float) Math.sqrt( Math.pow(finalX-initialX, 2) + Math.pow(initialY-finalY, 2));
								wordWidth = (wordWidth+minWidthDiag+drawPadding/2)/drawScale;
								dragImage.setRotation(225);
								break;
							case RIGHT_DOWN:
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
							case UP:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i-k][j]);
								break;
							case DOWN:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i+k][j]);
								break;
							case LEFT:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i][j-k]);
								break;
							case RIGHT:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i][j+k]);
								break;
							case RIGHT_UP:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i-k][j+k]);
								break;
							case LEFT_UP:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i-k][j-k]);
								break;
							case LEFT_DOWN:
								for( int k = 0; k <= size; k++)
									touchedLetters.add(labelsGrid[i+k][j-k]);
								break;
							case RIGHT_DOWN:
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
									Tween.to(dragImage, ImageTweenAccessor.WIDTH, 1f).target(finalWidth).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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

	private void buildTimeTrialUI() {

		// The copy keeps the original spelling for the hint labels, while wordList is normalised
		// below and used as the actor names that identify each word.
		wordHint=new ArrayList<String>(wordList);
		for(int i=0; i<wordList.size();i++){
			wordList.set(i,wordList.get(i).trim());
			wordList.set(i,wordList.get(i).toUpperCase());
			// Languages 2 and 6 keep umlaut letters such as Ä and Ü. Every other language folds
			// them to plain vowels along with the other accents.
			if (settingsData.getLang_id() == 2 || settingsData.getLang_id() == 6) {
				String replVocabConesp[] = { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " ", "-", "'",
						"ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ" };
				String replVocabConcesp[] = { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U", "", "", "",
						"a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O" };
				String wordEdited=wordList.get(i);
				for (int k = 0; k < replVocabConesp.length; k++) {
					// replaceAll takes a regex, but each pattern here is a single literal
					// character, so it acts as a plain replace. Space, hyphen and apostrophe map
					// to "" and are removed, so "Saint-Tropez" becomes "SAINTTROPEZ".
					wordEdited = wordEdited.replaceAll(replVocabConesp[k], replVocabConcesp[k]);
				}
				wordList.set(i,wordEdited);
			} else {
				String replVocabConesp[] = { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " ", "-", "'", "Ä", "Ë", "Ï", "Ö", "Ü", "ä", "ë", "ï", "ö", "ü", "ã", "à", "è", "ù", "ã", "ê",
						"â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ" };
				String replVocabConcesp[] = { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U", "", "", "", "A", "E", "I", "O", "U", "a", "e", "i", "o", "u", "a", "a", "e", "u", "a",
						"e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O" };

				String wordEdited=wordList.get(i);
				for (int k = 0; k < replVocabConesp.length; k++) {
					wordEdited = wordEdited.replaceAll(replVocabConesp[k], replVocabConcesp[k]);
				}
				wordList.set(i,wordEdited);
			}
		}
		game.topBar.setTitle(textBundle.get("title.timeTrial").toUpperCase());

		int realWordIndex=0;

		// Indices 0 to 2 hold the picture words, so text hints start at 3. Entries are expected as
		// "image/word". Part [0] names the PNG and part [1] is the word to find.
		skipWord:for(int i=3; i< 10 ; i++) {
			hintGroup1.center();
			if (randomChar.nextBoolean() && realWordIndex < 3) {
				Texture textureWindow = new Texture(Gdx.files.internal("words_images/" + wordList.get(realWordIndex).split("/", 2)[0] + ".png"));
				textureWindow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				// Textures are kept in this list so they can be released later. An Image does not
				// own its texture.
				loadedTextures.add(textureWindow);
				Image tex = new Image(textureWindow);
				tex.setName("i" + wordList.get(realWordIndex).split("/", 2)[1]);
				Table tab = new Table();
				tab.add(tex);
				Container<Table> con = new Container<Table>(tab);
				con.setName("i" + wordList.get(realWordIndex).split("/", 2)[1]);
				con.prefWidth(120);
				con.prefHeight(120);
				con.padLeft(40);
				con.padRight(40);
				hintGroup1.addActor(con);
				// After the picture is built, the entry keeps only the word after the slash, so
				// later lookups match the grid word.
				wordList.set(realWordIndex, wordList.get(realWordIndex).split("/", 2)[1]);
				realWordIndex++;
				// Placing a picture does not use up a text slot. The i-- cancels the loop's i++,
				// so the same text index is tried again.
				i--;
				continue skipWord;
			} else {

				// This chooses which of the two stacked hints is shown in full and which goes
				// through hideLetters.
				boolean doubleWordFlag = randomChar.nextBoolean();

				Table tab1 = new Table();

				if (doubleWordFlag) {

					Label wordHintLabel1 = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
					wordHintLabel1.setName(wordList.get(i));
					wordHintLabel1.setAlignment(Align.center);

					Table tabCon1 = new Table();

					tabCon1.add(wordHintLabel1);
					Container<Table> contCon1 = new Container<Table>(tabCon1);
					contCon1.prefWidth(210);
					contCon1.setName(wordList.get(i));

					tab1.add(contCon1).uniform().padLeft(50).padRight(50);

					tab1.row();

					if (i < wordHint.size() - 1) {
						// The pair takes two words, so i moves past the second one. The table is
						// named with the last index it consumed.
						i++;
						Label wordHintLabel2 = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
						wordHintLabel2.setName(wordList.get(i));
						wordHintLabel2.setAlignment(Align.center);

						Table tabCon2 = new Table();

						tabCon2.add(wordHintLabel2);
						Container<Table> contCon2 = new Container<Table>(tabCon2);
						contCon2.prefWidth(210);
						contCon2.setName(wordList.get(i));

						tab1.add(contCon2).uniform().padLeft(50).padRight(50);
					}

					tab1.setName("" + i);
				}

				if(!doubleWordFlag) {
					Label wordHintLabel1 = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
					wordHintLabel1.setName(wordList.get(i));
					wordHintLabel1.setAlignment(Align.center);

					Table tabCon1 = new Table();

					tabCon1.add(wordHintLabel1);
					Container<Table> contCon1 = new Container<Table>(tabCon1);
					contCon1.prefWidth(210);
					contCon1.setName(wordList.get(i));

					tab1.add(contCon1).uniform();

					tab1.row();

					if (i < wordHint.size() - 1) {
						i++;
						Label wordHintLabel2 = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
						wordHintLabel2.setName(wordList.get(i));
						wordHintLabel2.setAlignment(Align.center);

						Table tabCon2 = new Table();

						tabCon2.add(wordHintLabel2);
						Container<Table> contCon2 = new Container<Table>(tabCon2);
						contCon2.prefWidth(210);
						contCon2.setName(wordList.get(i));

						tab1.add(contCon2).uniform();
					}

					tab1.setName("" + i);
				}

				Container<Table> con = new Container<Table>(tab1);

				hintGroup1.addActor(con);
			}
		}
		// The loop above only adds pictures on a random coin flip. This loop adds any of the three
		// that were not placed, so all three pictures always appear.
		while(realWordIndex<3){

			Texture textureWindow = new Texture(Gdx.files.internal("words_images/" + wordList.get(realWordIndex).split("/", 2)[0] + ".png"));
			textureWindow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loadedTextures.add(textureWindow);
			Image tex = new Image(textureWindow);
			Table tab = new Table();
			tab.add(tex);
			Container<Table> con = new Container<Table>(tab);
			con.setName("i" + wordList.get(realWordIndex).split("/", 2)[1]);
			con.prefWidth(120);
			con.prefHeight(120);
			con.padLeft(25);
			con.padRight(25);
			hintGroup1.addActor(con);
			wordList.set(realWordIndex, wordList.get(realWordIndex).split("/", 2)[1]);
			realWordIndex++;
		}
		wordsGridTable.add(hintGroup1);


		timeTrialWin = new Window("", window1Style);
		timeTrialWin.setBackground(atlasPopUp.getDrawable("background"));

		timeTrialWin.setKeepWithinStage(false);
		timeTrialWin.setModal(true);
		timeTrialWin.setSize(640, 540);
		// This centres the 640x540 window in the HUD camera. A viewport 720 wide gives x = 360 -
		// 320 = 40.
		timeTrialWin.setPosition(game.hudCamera.viewportWidth / 2 - timeTrialWin.getWidth() / 2, game.hudCamera.viewportHeight / 2 - timeTrialWin.getHeight() / 2);
		timeTrialWin.setMovable(false);
		timeTrialWin.setClip(false);





		tableImagesWin2 = new TableImages(atlasPopUp.getDrawable("4 halo amarillo"), TableImages.ROTATION);
		tableImagesWin2.setSize(400, 400);

		// Old listeners are cleared first. Otherwise each build would stack another coins handler,
		// and one click would fire it several times.
		game.topBar.tablePoints.clearListeners();
		game.topBar.diamond.clearListeners();
		ClickListener coinsClick=new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (settingsData.isAudio()) {
					clickSound.play();
				}
				// This flag marks that the coin window was opened from the top bar, as opposed to
				// another flow.
				showCoinsWindowOnly = true;
				transitions.enter(windowComprarMonedas);
			}
		};
		game.topBar.tablePoints.addListener(coinsClick);
		game.topBar.diamond.addListener(coinsClick);
	}

	//modalità 0,1 verticali
	//modalità 2,3 orizzontali
	//modalità 4-7 diagonali
	private boolean crossWord(String word, int dir) {
		// This tries to place a word so that it crosses a letter already in the grid. Only one
		// interior letter is matched against an occupied cell, and placement happens only when
		// that cell already holds the same character.
		boolean puttedWord = false;
		int rndIntersLetterPos;
		// maxTimes is 0 to 4, so the number of random attempts varies from call to call.
		int maxTimes = randomChar.nextInt(5);
		int rndLinePos;
		int rndColumnPos;
		int i = 0;
		// Read backwards, for the cases that write the word against the walk of the empty* checks.
		String reversed = new StringBuilder(word).reverse().toString();
		crossPosition = null;
		do {
			rndLinePos = randomChar.nextInt(gridLength);
			rndColumnPos = randomChar.nextInt(gridLength);
			i++;

			// The crossing letter index falls in [1, length-1], so it is never the first letter. A
			// one-letter word makes nextInt(0) throw.
			rndIntersLetterPos = randomChar.nextInt(word.length()-1)+1;
			char rndInterChar = word.toUpperCase().charAt(rndIntersLetterPos);

			if (rndInterChar == puzzleGrid[rndLinePos][rndColumnPos])
				switch (dir) {

					case UP:
						if(rndIntersLetterPos<= emptyUp(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos))
								&& emptyDown(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos)) >= word.length()-rndIntersLetterPos-1 ) {
							// The start moves back by the crossing index so the matched letter
							// lands on the chosen cell. For "CAT" crossing at index 1 on row 5,
							// rows 4 to 6 receive C, A and T.
							rndLinePos -=rndIntersLetterPos;
							for (int x = 0; x < word.length(); x++) {
								puzzleGrid[rndLinePos + x][rndColumnPos] = word.toUpperCase().charAt(x);
							}
							crossPosition = new GridPosition(DOWN, word.length(), rndLinePos, rndColumnPos);
							// After placing, the cell now holds a letter, so the loop condition
							// below stops the loop. Setting i alone would not end it.
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case DOWN:
						if(rndIntersLetterPos<= emptyDown(rndLinePos, rndColumnPos, reversed.substring(word.length()-1-rndIntersLetterPos))
								&& emptyUp(rndLinePos, rndColumnPos, reversed.substring(0,word.length()-1-rndIntersLetterPos)) >= word.length()-rndIntersLetterPos-1){
							// This direction writes the word upward. The start moves down by the
							// crossing index, and letters are written at decreasing rows.
							rndLinePos+=rndIntersLetterPos;
							for ( int x = word.length()-1; x >= 0; x--) {
								puzzleGrid[rndLinePos -x ][rndColumnPos] = word.toUpperCase().charAt(x);
							}
							crossPosition = new GridPosition(UP, word.length(), rndLinePos, rndColumnPos);
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case LEFT:
						if(rndIntersLetterPos<= emptyRight(rndLinePos, rndColumnPos,reversed.substring(word.length()-1-rndIntersLetterPos))
								&& emptyLeft(rndLinePos, rndColumnPos, reversed.substring(0,word.length()-1-rndIntersLetterPos))>=  (word.length()-rndIntersLetterPos-1)) {
							System.out.println("                new alg passed!");


							// The word reads right to left. Letter j goes to column start - j,
							// with the start shifted right by the crossing index.
							rndColumnPos+=rndIntersLetterPos;
							for (int j = word.length() - 1; j >= 0; j--) {
								puzzleGrid[rndLinePos][rndColumnPos -j ] = word.toUpperCase().charAt(j);

							}
							crossPosition = new GridPosition(LEFT, word.length(), rndLinePos, rndColumnPos);
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case RIGHT:
						if(rndIntersLetterPos<= emptyLeft(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos))
								&& emptyRight(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos)) >= word.length()-rndIntersLetterPos-1)
								 {
							System.out.println("                new alg passed!");
							rndColumnPos-=rndIntersLetterPos;
							for (int j = 0; j < word.length(); j++) {
								puzzleGrid[rndLinePos ][rndColumnPos +j] = word.toUpperCase().charAt(j);
							}
							crossPosition = new GridPosition(RIGHT, word.length(), rndLinePos, rndColumnPos);
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case RIGHT_UP:
						
						  if(rndIntersLetterPos<= emptyUpRight(rndLinePos, rndColumnPos)
						  && emptyDownLeft(rndLinePos, rndColumnPos)>=word.length()-rndIntersLetterPos) { 
							  rndLinePos-=rndIntersLetterPos;
							  rndColumnPos+=rndIntersLetterPos; for (int j = 0; j < word.length(); j++) {
							  puzzleGrid[rndLinePos+j][rndColumnPos -j] = word.toUpperCase().charAt(j); } i =
							  maxTimes; puttedWord = true;
							  crossPosition = new GridPosition(LEFT_DOWN, word.length(), rndLinePos, rndColumnPos); }
					
					break;
					case LEFT_UP:
						if(rndIntersLetterPos<= emptyDownRight(rndLinePos, rndColumnPos, reversed.substring(word.length()-1-rndIntersLetterPos))
								&& emptyUpLeft(rndLinePos, rndColumnPos, reversed.substring(0,word.length()-1-rndIntersLetterPos))>= word.length()-rndIntersLetterPos-1)
							{rndLinePos +=rndIntersLetterPos; rndColumnPos+=rndIntersLetterPos;
                               for(int j=0; j<word.length();j++) {
				                   puzzleGrid[rndLinePos-j ][rndColumnPos-j] = word.toUpperCase().charAt(j);
                               }
				             crossPosition = new GridPosition(LEFT_UP, word.length(), rndLinePos, rndColumnPos);
				             i = maxTimes;
				             puttedWord = true; 
								}
					break;
					case LEFT_DOWN:
						if(rndIntersLetterPos<= emptyDownLeft(rndLinePos, rndColumnPos) && emptyUpRight(rndLinePos, rndColumnPos)>= word.length()-rndIntersLetterPos)
							{rndLinePos +=rndIntersLetterPos; rndColumnPos-=rndIntersLetterPos;
                               for(int j=0; j<word.length();j++) {
				                   puzzleGrid[rndLinePos-j][rndColumnPos+j] = word.toUpperCase().charAt(j);
                               }
				                crossPosition = new GridPosition(RIGHT_UP, word.length(), rndLinePos, rndColumnPos);
				                i = maxTimes;
				                puttedWord = true; }
					break;
					case RIGHT_DOWN:
						if(rndIntersLetterPos<= emptyUpLeft(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos))
								&& emptyDownRight(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos))>= word.length()-rndIntersLetterPos-1)
							{rndLinePos -=rndIntersLetterPos; rndColumnPos-=rndIntersLetterPos;
                               for(int j=0; j<word.length();j++) {
				                   puzzleGrid[rndLinePos+j][rndColumnPos+j] = word.toUpperCase().charAt(j);
                               }
				            crossPosition = new GridPosition(RIGHT_DOWN, word.length(), rndLinePos, rndColumnPos);
				            i = maxTimes;
				            puttedWord = true; }
					break;
					default:
						break;

				}

		// keep trying only while the picked cell is empty and attempts remain
		} while (puzzleGrid[rndLinePos] [rndColumnPos] == 0 && i <= maxTimes);
		return puttedWord;
	}

	/**
	 * This walks leftward from the cell and pairs each step with the word's characters taken from
	 * its end. It counts steps until isBusy rejects a cell or column 0 is reached. The result is
	 * at most word.length().
	 */
	private int emptyLeft(int rndLinePos, int rndColumnPos,String word) {
		int emptyLetters = 0;
		int charIndex=word.length();

		while (rndColumnPos > 0 && charIndex>0) {

			rndColumnPos--;

			charIndex--;

			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex)))
				break;
			emptyLetters++;
		}
		return emptyLetters;
	}

	/**
	 * This walks rightward and pairs column n right of the cell with word character n, as
	 * emptyDown does downward. The first character is never checked.
	 */
	private int emptyRight(int rndLinePos, int rndColumnPos,String word) {
		int arlletter=word.length();
		int emptyLetters = 0;

		while (rndColumnPos < gridLength-2 && arlletter-1>0) {

			rndColumnPos++;
			arlletter--;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(word.length()-arlletter)))
				break;
			emptyLetters++;
		}

		return emptyLetters;
	}

	/**
	 * This overload counts consecutive zero (empty) cells to the right. It returns 0 straight away
	 * when the column is one of the last two.
	 */
	private int emptyRight(int rndLinePos, int rndColumnPos) {
		int emptyLetters = 0, maxEmptyletters=gridLength-2;
		if(rndColumnPos >= maxEmptyletters)
			return emptyLetters;
		while (rndColumnPos <gridLength-1) {
				rndColumnPos++;
				if(puzzleGrid[rndLinePos][rndColumnPos]!=0)
					break;
				emptyLetters++;

		}
		return emptyLetters;
	}

	/**
	 * This walks downward and pairs row n below the cell with word character n. The first
	 * character is never checked.
	 */
	private int emptyDown(int rndLinePos, int rndColumnPos,String word) {
		int arlletter=word.length();
		int emptyLetters = 0;
		int charIndex=0;
		while (rndLinePos < gridLength-2 && charIndex<arlletter-1 ) {

			rndLinePos++;
			charIndex++;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex)))
				break;
			emptyLetters++;
		}
		return emptyLetters;
	}

	/**
	 * This mirrors emptyLeft going upward. The nearest cell above is checked against the word's
	 * last character.
	 */
	private int emptyUp(int rndLinePos, int rndColumnPos,String word) {
		int emptyLetters = 0;
		int charIndex=word.length();

		while (rndLinePos > 0 && charIndex>0) {
			rndLinePos--;
			charIndex--;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex))) {
				break;
			}

			emptyLetters++;
		}
		return emptyLetters;
	}

	/**
	 * This is the diagonal version of emptyUp. It moves up and left together and stops at
	 * whichever edge, row 0 or column 0, is reached first.
	 */
	private int emptyUpLeft(int rndLinePos, int rndColumnPos,String word) {
		int emptyLetters = 0;
		int charIndex=word.length();
		
		
		while (rndLinePos > 0 && rndColumnPos > 0 && charIndex>0 ) {
			rndLinePos--;
			rndColumnPos--;
			charIndex--;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex)))
				break;
			emptyLetters++;
		}
		return emptyLetters;
	}

	@Override
	public void backButtonPressed() {
		// The pause window only opens while words remain, so a back press on a finished puzzle
		// does nothing. Opening it also stops the countdown.
		if (completedWords < wordList.size()) {
			windowPause.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.2f)));
			startCountDown = false;
			game.stage.addActor(windowPause);
		}
	}

	/**
	 * Counts empty cells stepping diagonally (x down, y up) from the start cell, stopping at the
	 * first occupied one. The start cell itself is not counted.
	 */
	private int emptyUpRight(int initialX, int initialY) {
		int j = 0;
		// The y bound is gridLength - 2, so the last column is never reached by this walk.
		while ((initialX > 0) && (initialY < gridLength - 2)) {
			initialX--;
			initialY++;
			if (puzzleGrid[initialX][initialY] != '\0') return j;
			else j++;
		}
		return j;
	}

	/**
	 * Mirror walk of emptyUpRight (x up, y down). The entry check uses gridLength - 2 but the loop
	 * check uses gridLength - 1, so after the first step the walk may reach the last row.
	 */
	private int emptyDownLeft(int initialX, int initialY) {
		int j = 0;
		if (initialX < gridLength - 2 && initialY > 0) {
			do {
				initialX++;
				initialY--;
				if (puzzleGrid[initialX][initialY] != '\0') return j;
				else j++;
			} while ((initialX < gridLength - 1) && (initialY > 0));
		}
		return j;
	}

	/**
	 * Counts how many further letters of the word fit down-right before hitting a conflicting
	 * cell. Index 0 is the start cell and is skipped. A cell already holding the same letter
	 * counts as free, so words can share letters.
	 */
	private int emptyDownRight(int initialX, int initialY, String word) {
		int j = 0;
		int length = word.length();
		int i = 0;
		while ((initialX < gridLength - 2) && (initialY < gridLength - 2) && (i < length - 1)) {
			initialX++;
			initialY++;
			i++;
			if (isBusy(initialX, initialY, word.charAt(i))) {
				return j;
			} else {
				j++;
			}
		}
		return j;
	}

	/**
	 * Occupied only if the cell holds a different letter. An empty cell ('\0') or a matching
	 * letter lets a word cross here.
	 */
	private boolean isBusy(int posX, int posY, char ch) {
		return puzzleGrid[posX][posY] != '\0' && puzzleGrid[posX][posY] != ch;
	}

	private boolean isBusy(int posX, int posY) {
		return puzzleGrid[posX][posY] != '\0';
	}

	@Override
	public void show() {
		// Banners show only to users with no recorded purchase.
		if (userData.getPurchaseCounter() == 0) {
			game.bannerManager.showBanner();
		}
	}

	@Override
	public void render(float delta) {

		if (startCountDown) {
			if (time > 0) {
				time -= delta;
				// The clock loop starts once in the last ten seconds. clockSoundPlay keeps it from
				// being restarted every frame.
				if (time <= 10 && !clockSoundPlay) {
					clockSoundPlay = true;
					timeTrial_clock.loop();

				}
				// The builder is reused each frame to avoid allocating a new String. For example,
				// time 125.4 gives 125 / 60 = 2 and 125 % 60 = 5, which shows as "2:05".
				str.length = 0;
				str.append((int) time / 60);
				str.append(":");
				if (time % 60 < 10) {
					str.append("0").append(String.valueOf((int) time % 60));
				} else if (time % 60 < 1) {
					str.append("00");
				} else {
					str.append((int) time % 60);
				}
				foundWords.setText(str);
			} else {
				// Once time reaches zero the sound is stopped and disposed before finishing.
				// startCountDown is cleared so this branch runs only once.
				timeTrial_clock.stop();
				timeTrial_clock.dispose();
				startCountDown = false;
				finishTimeTrial(false);
			}
		}
		// The line images are drawn by hand with the HUD camera, so they sit under the stage
		// widgets.
		game.batch.setProjectionMatrix(game.hudCamera.combined);

		game.batch.begin();
		for (Image line : dictionaryLines) {
			line.draw(game.batch, 1.0f);
			line.act(delta);
		}
		for (Image line : hint_lines) {
			line.draw(game.batch, 1.0f);
			line.act(delta);
		}

		for (Image line : lines) {
			line.draw(game.batch, 1.0f);
			line.act(delta);
		}

		// The batch is ended before stage.draw() because the stage begins and ends its own batch.
		game.batch.end();
		game.stage.act(delta);
		game.stage.draw();
		levelUpEffect.update(delta);

		game.batch.begin();
		if (ParticlePoolManager.effects.size > 0) {
			// Walk backwards so that removing a finished effect does not skip the next one.
			for (int i = ParticlePoolManager.effects.size - 1; i >= 0; i--) {
				ParticleEffectPool.PooledEffect effect = ParticlePoolManager.effects.get(i);
				effect.update(delta);
				effect.draw(game.batch);
				if (effect.isComplete()) {
					// The effect goes back to its pool and is removed from the live list in the
					// same step. Otherwise a freed effect would keep being updated.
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

		// The second stage and the level-up effect draw last, so they appear above everything
		// else.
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
		// Textures recorded in loadedTextures are released here.
		for (Texture tex : loadedTextures) {
			tex.dispose();
		}
		// A screen is never shown again once hidden, so the textures its effects loaded go too.
		completedEffect.dispose();
		levelUpEffect.dispose();
		bonusEffect.dispose();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Only the first finger starts a selection. A second touchDown while one is active is
		// ignored.
		if ((pointer == 0) && (touchEnabled)) {
			if (!touchedDown) {
				touchedLetters.clear();
				touchVector.set(x, y, 0);
				game.hudCamera.unproject(touchVector);
				firstX = 0;
				firstY = 0;
				x1 = touchVector.x;
				y1 = touchVector.y;
				// Linear hit test over every cell using its stage-space bounds. labelSize and
				// drawPadding are taken from the last label checked.
				int l = puzzleGrid.length;
				for (int i = 0; i < l; i++) {
					int lt = puzzleGrid[i].length;
					for (int j = 0; j < lt; j++) {
						Label label = labelsGrid[i][j];
						labelSize = label.getWidth();
						vec.set(0, 0);
						label.localToStageCoordinates(vec);
						drawPadding = label.getWidth() * 0.125f;
						rect.set(vec.x, vec.y, label.getWidth(), label.getHeight());
						if (rect.contains(touchVector.x, touchVector.y)) {
							// A letter that is still animating cannot start a selection.
							if (label.getActions().size == 0) {
								touchedDown = true;
								// Scales the 64 px drag image to three quarters of a cell, with a
								// floor of 0.6. For example, a 100 px cell gives 100 * 0.75 / 64 ≈
								// 1.17.
								drawScale = Math.max(0.6f, (label.getWidth() * 0.75f / 64));
								// The 1.4 factor is close to √2, the length of one cell's
								// diagonal.
								minWidthDiag = label.getWidth() * 1.4f;
								dragImage = new Image(atlasGame.get(stageName + "Drag", Drawable.class));
								dragImage.setSize(64, 64);
								// Centres the 64 px image on the cell. The vertical term also
								// handles cells taller than they are wide.
								dragImage.setPosition((vec.x + label.getWidth() / 2) - 32,
										(vec.y + (label.getHeight() - label.getWidth()) / 2)
												+ ((label.getWidth() / 2) - 32));
								dragImage.setScale(drawScale, drawScale);
								dragImage.setOrigin(Align.center);
								label_x1 = label.getX();
								label_y1 = label.getY();
								firstX = i;
								firstY = j;
								lines.add(dragImage);
								// Returning false leaves the event available to other input
								// processors.
								return false;
							} else {
								return false;
							}
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// Dragging only counts after a touchDown that hit an idle letter.
		if ((pointer == 0) && (touchEnabled) && touchedDown) {
			touchVector.set(x, y, 0);
			game.hudCamera.unproject(touchVector);

			// touchDirection is expected to return 0 to 7, in the order listed by the cases below.
			dragDirection = touchDirection(touchVector.x, touchVector.y);
			switch (dragDirection) {
			case UP:
				// The image is scaled by drawScale, so every on-screen length is divided by
				// drawScale before it becomes a width. The + drawScale * 64 keeps the start cell
				// covered.
				float differenceUp = ((touchVector.y - y1) + (drawScale * 64));
				// Below half an image's length the bar is not stretched, so small jitter leaves it
				// unchanged.
				if (differenceUp > (32 / drawScale)) {
					// Stops the bar at the table edge minus padding instead of following the
					// finger outside the grid.
					if (((dragImage.getY() - puzzleTable.getY()) + differenceUp) + (drawPadding * 2) <= puzzleTable.getHeight()) {
						dragImage.setWidth(differenceUp / drawScale);
					} else {
						dragImage.setWidth((puzzleTable.getHeight() - (dragImage.getY() - puzzleTable.getY())
								- (drawPadding * 2))
								/ drawScale);
					}
				}
				break;
			case DOWN:
				float differenceDown = ((y1 - touchVector.y) + (drawScale * 64));
				if (differenceDown > (32 / drawScale)) {
					// For down and left the bar grows away from its origin, so the limit is the
					// distance back to the table's lower or left edge. The + 64 accounts for the
					// image's own size.
					if (((dragImage.getY() - puzzleTable.getY()) - ((drawPadding * 2) + differenceDown))
							+ 64 >= 0) {
						dragImage.setWidth(differenceDown / drawScale);
					} else {
						dragImage.setWidth(((dragImage.getY() - puzzleTable.getY()) - (drawPadding * 2)
								+ 64)
								/ drawScale);
					}
				}
				break;
			case LEFT:
				float differenceLeft = ((x1 - touchVector.x) + (drawScale * 64));
				if (differenceLeft > (32 / drawScale)) {
					if (((dragImage.getX() - puzzleTable.getX()) - ((drawPadding * 2) + differenceLeft))
							+ 64 >= 0) {
						dragImage.setWidth(differenceLeft / drawScale);
					} else {
						dragImage.setWidth(((dragImage.getX() - puzzleTable.getX()) - (drawPadding * 2) + 64)
								/ drawScale);
					}
				}
				break;
			case RIGHT:
				float differenceRight = ((touchVector.x - x1) + (drawScale * 64));
				if (differenceRight > (32 / drawScale)) {
					if (((dragImage.getX() - puzzleTable.getX()) + differenceRight) + (drawPadding * 2) < puzzleTable.getWidth()) {
						dragImage.setWidth(differenceRight / drawScale);
					} else {
						dragImage
								.setWidth((puzzleTable.getWidth() - (dragImage.getX() - puzzleTable.getX()) - (drawPadding * 2))
										/ drawScale);
					}
				}
				break;
			case RIGHT_UP:
				float differenceUpRightX = (touchVector.x - x1) + (minWidthDiag / 2) * drawScale;
				float differenceUpRightY = (touchVector.y - y1) + (minWidthDiag / 2) * drawScale;
				// Diagonals follow whichever axis moved further. The width is then multiplied by
				// 1.4 (≈ √2) so the bar covers the diagonal length.
				float differenceUpRight = Math.max(differenceUpRightX, differenceUpRightY);
				float newImageWidthUpRightX = (dragImage.getX() - puzzleTable.getX())
						+ (differenceUpRight + (drawPadding * 1.5f));
				float newImageWidthUpRightY = (dragImage.getY() - puzzleTable.getY())
						+ (differenceUpRight + (drawPadding * 1.5f));
				// A diagonal only grows while both axis projections stay inside the table.
				// Otherwise the bar keeps its last width rather than being clamped. The y check is
				// against the table's width, which assumes a square grid.
				if ((newImageWidthUpRightX > 0 && newImageWidthUpRightX <= puzzleTable.getWidth())
						&& (newImageWidthUpRightY > 0 && newImageWidthUpRightY <= puzzleTable.getWidth())) {
					dragImage.setWidth((differenceUpRight / drawScale) * 1.4f);
				}
				break;
			case LEFT_UP:
				float differenceUpLeftX = (x1 - touchVector.x) + (minWidthDiag / 2) * drawScale;
				float differenceUpLeftY = (touchVector.y - y1) + (minWidthDiag / 2) * drawScale;
				float differenceUpLeft = Math.max(differenceUpLeftX, differenceUpLeftY);
				float newImageWidthUpLeftX = (dragImage.getX() - puzzleTable.getX()) - (differenceUpLeft + (drawPadding * 1.5f)) + 64;
				float newImageWidthUpLeftY = (dragImage.getY() - puzzleTable.getY())
						+ (differenceUpLeft + (drawPadding * 1.5f));
				if ((newImageWidthUpLeftX > 0 && newImageWidthUpLeftX <= puzzleTable.getWidth())
						&& (newImageWidthUpLeftY > 0 && newImageWidthUpLeftY <= puzzleTable.getWidth())) {
					dragImage.setWidth((differenceUpLeft / drawScale) * 1.4f);
				}
				break;
			case LEFT_DOWN:
				float differenceDownLeftX = (x1 - touchVector.x) + (minWidthDiag / 2) * drawScale;
				float differenceDownLeftY = (y1 - touchVector.y) + (minWidthDiag / 2) * drawScale;
				float differenceDownLeft = Math.max(differenceDownLeftX, differenceDownLeftY);
				float newImageWidthDownLeftX = (dragImage.getX() - puzzleTable.getX()) - (differenceDownLeft + (drawPadding * 1.5f))
						+ 64;
				float newImageWidthDownLeftY = (dragImage.getY() - puzzleTable.getY())
						- (differenceDownLeft + (drawPadding * 1.5f)) + 64;
				if ((newImageWidthDownLeftX > 0 && newImageWidthDownLeftX <= puzzleTable.getWidth())
						&& (newImageWidthDownLeftY > 0 && newImageWidthDownLeftY <= puzzleTable.getWidth())) {
					dragImage.setWidth((differenceDownLeft / drawScale) * 1.4f);
				}
				break;
			case RIGHT_DOWN:
				float differenceDownRightX = (touchVector.x - x1) + (minWidthDiag / 2) * drawScale;
				float differenceDownRightY = (y1 - touchVector.y) + (minWidthDiag / 2) * drawScale;
				float differenceDownRight = Math.max(differenceDownRightX, differenceDownRightY);
				float newImageWidthDownRightX = (dragImage.getX() - puzzleTable.getX())
						+ (differenceDownRight + (drawPadding * 1.5f));
				float newImageWidthDownRightY = (dragImage.getY() - puzzleTable.getY())
						- (differenceDownRight + (drawPadding * 1.5f)) + 64;
				if ((newImageWidthDownRightX > 0 && newImageWidthDownRightX <= puzzleTable.getWidth())
						&& (newImageWidthDownRightY > 0 && newImageWidthDownRightY <= puzzleTable.getWidth())) {
					dragImage.setWidth((differenceDownRight / drawScale) * 1.4f);
				}
				break;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Only the first pointer counts, and only after a touchDown on this screen set
		// touchedDown, so a stray release does nothing.
		if (pointer == 0 && touchEnabled && touchedDown) {
			touchVector.set(screenX, screenY, 0);
			game.hudCamera.unproject(touchVector);

			com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
			float center_x = 0f, center_y = 0f;
			// Finds the cell under the drag line's far end; the first cell whose rectangle holds
			// that point wins and fixes lastX and lastY.
			outerloop: for (int xx = 0; xx < gridLength; xx++) {
				for (int yy = 0; yy < gridLength; yy++) {
					Label label = labelsGrid[xx][yy];

					vec.set(0f, 0f);
					label.localToStageCoordinates(vec);
					rect.set(vec.x, vec.y, label.getWidth(), label.getHeight());

					switch (dragDirection) {
					case UP: {
						// Each case moves from the drag image's origin to its tip for that
						// direction; 64, 20 and drawPadding offsets match how the image is drawn
						// and rotated.
						center_x = dragImage.getX() + dragImage.getHeight() / 2f + drawScale * 20f - drawPadding;
						center_y = dragImage.getY() + dragImage.getWidth() * drawScale - drawPadding;
						break;
					}
					case DOWN: {
						center_x = dragImage.getX() + dragImage.getHeight() / 2f + drawScale * 20f - drawPadding;
						center_y = dragImage.getY() - (dragImage.getWidth() - 64f - drawPadding * 3) * drawScale;
						break;
					}
					case LEFT: {
						center_x = dragImage.getX() - (dragImage.getWidth() - 64f - drawPadding * 3) * drawScale;
						center_y = dragImage.getY() + dragImage.getHeight() / 2f * drawScale - drawPadding;
						break;
					}
					case RIGHT: {
						center_x = dragImage.getX() + dragImage.getWidth() * drawScale - drawPadding;
						center_y = dragImage.getY() + dragImage.getHeight() / 2f * drawScale - drawPadding;
						break;
					}
					case RIGHT_UP: {
						// Dividing by 1.4 (about the square root of 2) splits the diagonal image
						// length into equal x and y parts.
						center_x = dragImage.getX() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						center_y = dragImage.getY() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						break;
					}
					case LEFT_UP: {
						center_x = dragImage.getX() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						center_y = dragImage.getY() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						break;
					}
					case LEFT_DOWN: {
						center_x = dragImage.getX() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						center_y = dragImage.getY() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						break;
					}
					case RIGHT_DOWN: {
						center_x = dragImage.getX() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						center_y = dragImage.getY() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						break;
					}
					}

					if (rect.contains(center_x, center_y)) {
						lastX = xx;
						lastY = yy;

						label_x2 = label.getX();
						label_y2 = label.getY();

						touchedLetters.clear();
						switch (dragDirection) {
						case UP: {
							// Cells are collected from the start cell toward the end cell only if
							// the end lies the right way from the start for this direction;
							// otherwise touchedLetters stays empty and nothing is matched.
							if (firstX > lastX) {
								// Counts both ends: start 5 and end 2 give 5 - 2 + 1 = 4 cells.
								for (int index = 0; index < (firstX - lastX) + 1; index++) {
									if (firstX - index >= 0) {
										touchedLetters.add(labelsGrid[firstX - index][firstY]);
									}
								}
							}
							break;
						}
						case DOWN: {
							if (firstX < lastX) {
								for (int index = 0; index < (lastX - firstX) + 1; index++) {
									if (firstX + index < gridLength) {
										touchedLetters.add(labelsGrid[firstX + index][firstY]);
									}
								}
							}
							break;
						}
						case LEFT: {
							if (firstY > lastY) {
								for (int index = 0; index < (firstY - lastY) + 1; index++) {
									if (firstY - index >= 0) {
										touchedLetters.add(labelsGrid[firstX][firstY - index]);
									}
								}
							}
							break;
						}
						case RIGHT: {
							if (firstY < lastY) {
								for (int index = 0; index < (lastY - firstY) + 1; index++) {
									if (firstY + index < gridLength) {
										touchedLetters.add(labelsGrid[firstX][firstY + index]);
									}
								}
							}
							break;
						}
						case RIGHT_UP: {
							if (firstX > lastX && firstY < lastY) {
								// Diagonal length is taken from the row difference alone; the
								// bounds checks keep the walk on the grid if the column difference
								// differs.
								for (int index = 0; index < (firstX - lastX) + 1; index++) {
									if (firstX - index >= 0 && firstY + index < gridLength) {
										touchedLetters.add(labelsGrid[firstX - index][firstY + index]);
									}
								}
							}
							break;
						}
						case LEFT_UP: {
							if (firstX > lastX && firstY > lastY) {
								for (int index = 0; index < (firstX - lastX) + 1; index++) {
									if (firstX - index >= 0 && firstY - index >= 0) {
										touchedLetters.add(labelsGrid[firstX - index][firstY - index]);
									}
								}
							}
							break;
						}
						case LEFT_DOWN: {
							if (firstX < lastX && firstY > lastY) {
								for (int index = 0; index < (lastX - firstX) + 1; index++) {
									if (firstX + index < gridLength && firstY - index >= 0) {
										touchedLetters.add(labelsGrid[firstX + index][firstY - index]);
									}
								}
							}
							break;
						}
						case RIGHT_DOWN: {
							if (firstX < lastX && firstY < lastY) {
								for (int index = 0; index < (lastX - firstX) + 1; index++) {
									if (firstX + index < gridLength && firstY + index < gridLength) {
										touchedLetters.add(labelsGrid[firstX + index][firstY + index]);
									}
								}
							}
							break;
						}
						}
						break outerloop;
					}
				}
			}

			for (int index = 0; index < touchedLetters.size; index++) {
				stringBuilder.append(touchedLetters.get(index).getText().toString());
			}
			boolean found = false;
			float targetWidth = 0f;
			if (stringBuilder.length > 0) {
				String detectedFull = stringBuilder.toString();
				// StringBuilder.reverse works in place, so detectedFull must be taken before this
				// call; touchedLetters still holds the forward order.
				String detectedFullReversed = stringBuilder.reverse().toString();
				String finalDetectedWord = "";
				boolean reversed = false;
				boolean trimmed = false;
				foundWordLoop: for (int i = 0; i < wordList.size(); i++) {
					// if detected string matches word as is
					if (detectedFull.equals(wordList.get(i))) {
						finalDetectedWord = detectedFull;
						// if detected string has one extra letter at the end
					} else if (detectedFull.substring(0, detectedFull.length() - 1).equals(wordList.get(i))) {
						finalDetectedWord = detectedFull.substring(0, detectedFull.length() - 1);
						trimmed = true;
						// if detected string reversed matches word as is
					} else if (detectedFullReversed.equals(wordList.get(i))) {
						finalDetectedWord = detectedFullReversed;
						reversed = true;
						// if detected string reversed has one extra letter at the start
					} else if (detectedFullReversed.substring(1, detectedFullReversed.length())
							.equals(wordList.get(i))) {
						finalDetectedWord = detectedFullReversed.substring(1, detectedFullReversed.length());
						reversed = true;
						trimmed = true;
					}

					// break if word was found
					if (finalDetectedWord.length() > 1) {
						// The "_" suffix marks the word as found so later drags can no longer
						// equal it; the dictionary check below strips it again before comparing.
						wordList.set(i, wordList.get(i) + "_");

						switch (dragDirection) {
						case UP: {
							targetWidth = labelSize * finalDetectedWord.length();
							break;
						}
						case DOWN: {
							targetWidth = labelSize * finalDetectedWord.length();
							break;
						}
						case LEFT: {
							targetWidth = labelSize * finalDetectedWord.length();
							break;
						}
						case RIGHT: {
							targetWidth = labelSize * finalDetectedWord.length();
							break;
						}
						case RIGHT_UP: {
							// Diagonal line length: cells times labelSize less a padding
							// allowance, times 1.4 for the diagonal. With labelSize 50, 4 letters
							// and padding 10: (200 - 15) * 1.4 = 259.
							targetWidth = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						case LEFT_UP: {
							targetWidth = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						case LEFT_DOWN: {
							targetWidth = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						case RIGHT_DOWN: {
							targetWidth = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						default: {
							targetWidth = 0f;
							break;
						}
						}

						found = animateHint(finalDetectedWord, reversed, trimmed, targetWidth, false);

						// Records the first word's length when this match made it the first
						// completed word.
						if (found && completedWords == 1) {
							firstWordLength = finalDetectedWord.length();
						}

						// Removes any hint line drawn for this word and lets the hint button be
						// used again while not every word has had a hint.
						for (Iterator<Image> iterator = lines.iterator(); iterator.hasNext();) {
							final Image image = iterator.next();
							if (image.getName() != null && image.getName().equals("h_" + finalDetectedWord)) {
								if (words_hint_found.size() < totalWordsSearch) {
									hints_firstLetter
											.setStyle(atlasPopUp.get("buttonHints", TextButton.TextButtonStyle.class));
									hints_firstLetter.setTouchable(Touchable.enabled);
								}
								image.clearActions();
								image.addAction(Actions.fadeOut(0.5f));
								// The line leaves the lines array only after its 0.5 s fade has
								// finished.
								Timer.schedule(new Timer.Task() {

									@Override
									public void run() {
										lines.removeValue(image, true);
									}
								}, 0.5f);
							}
						}

						// Shrinks or stretches the drag image so it fits the matched word exactly,
						// in unscaled units.
						Tween.to(dragImage, ImageTweenAccessor.WIDTH, 0.3f).target((targetWidth - drawPadding * 2) / drawScale)
								.ease(TweenEquations.easeOutSine).start(game.tweenManager);
						break foundWordLoop;
					}
				}

				// No puzzle word matched, so the selection is checked as a dictionary word for a
				// bonus diamond. Each dictionary word pays only once.
				if (!found) {
					boolean alreadyDetected = false;
					for (String ws : detectedDictionary) {
						if (detectedFull.equals(ws)) {
							alreadyDetected = true;
							break;
						}
					}

					if (!alreadyDetected) {
						for (int i = 0; i < game.dictionaryList.size(); i++) {
							// Dictionary entries are trimmed and upper-cased before comparing,
							// since grid letters are compared as shown.
							if (detectedFull.equals(game.dictionaryList.get(i).trim().toUpperCase())) {
								boolean wordListFound = false;
								// A dictionary word that is also a puzzle word, found or not,
								// gives no bonus.
								for (String ws : wordList) {
									if (ws.contains("_")) {
										ws = ws.replace("_", "");
									}
									if (ws.toUpperCase().equals(game.dictionaryList.get(i).trim().toUpperCase())) {
										wordListFound = true;
										break;
									}
								}

								// the selection lies inside a placed word of the grid
								boolean overlapp = false;
								for (int j = 0; j < positionList.getWords().size(); j++) {
									int x = positionList.getWords().get(j).getX();
									int y = positionList.getWords().get(j).getY();
									// size is the offset of the last cell, so end is the placed
									// word's final coordinate.
									int size = positionList.getWords().get(j).getSize() - 1;
									switch (positionList.getWords().get(j).getDirection()) {
									case LEFT: {
										int end = y - size;
										if (x == firstX && x == lastX && y >= firstY && y >= lastY && firstY >= end
												&& lastY >= end) {
											overlapp = true;
										}
										break;
									}
									case RIGHT: {
										int end = y + size;
										if (x == firstX && x == lastX && y <= firstY && y <= lastY && firstY <= end
												&& lastY <= end) {
											overlapp = true;
										}
										break;
									}
									case DOWN: {
										int end = x + size;
										if (y == firstY && y == lastY && x <= firstX && x <= lastX && firstX <= end
												&& lastX <= end) {
											overlapp = true;
										}
										break;
									}
									case UP: {
										int end = x - size;
										if (y == firstY && y == lastY && x >= firstX && x >= lastX && firstX >= end
												&& lastX >= end) {
											overlapp = true;
										}
										break;
									}
									case RIGHT_UP: {
										boolean firstOverlaps = false;
										boolean lastOverlapps = false;
										// A diagonal is walked cell by cell; both ends of the
										// selection must sit on the word's cells.
										for (int k = 0; k < size + 1; k++) {
											if ((x - k) == firstX && (y + k) == firstY) {
												firstOverlaps = true;
											}
											if ((x - k) == lastX && (y + k) == lastY) {
												lastOverlapps = true;
											}
										}
										if (firstOverlaps && lastOverlapps) {
											overlapp = true;
										}

										break;
									}
									case LEFT_UP: {
										boolean firstOverlaps = false;
										boolean lastOverlapps = false;
										for (int k = 0; k < size + 1; k++) {
											if ((x - k) == firstX && (y - k) == firstY) {
												firstOverlaps = true;
											}
											if ((x - k) == lastX && (y - k) == lastY) {
												lastOverlapps = true;
											}
										}
										if (firstOverlaps && lastOverlapps) {
											overlapp = true;
										}
										break;
									}
									case RIGHT_DOWN: {
										boolean firstOverlaps = false;
										boolean lastOverlapps = false;
										for (int k = 0; k < size + 1; k++) {
											if ((x + k) == firstX && (y + k) == firstY) {
												firstOverlaps = true;
											}
											if ((x + k) == lastX && (y + k) == lastY) {
												lastOverlapps = true;
											}
										}
										if (firstOverlaps && lastOverlapps) {
											overlapp = true;
										}
										break;
									}
									case LEFT_DOWN: {
										boolean firstOverlaps = false;
										boolean lastOverlapps = false;
										for (int k = 0; k < size + 1; k++) {
											if ((x + k) == firstX && (y - k) == firstY) {
												firstOverlaps = true;
											}
											if ((x + k) == lastX && (y - k) == lastY) {
												lastOverlapps = true;
											}
										}
										if (firstOverlaps && lastOverlapps) {
											overlapp = true;
										}
										break;
									}
									}

									if (overlapp) {
										break;
									}
								}

								if (!wordListFound && !overlapp) {
									detectedDictionary.add(detectedFull);
									// Touch stays off until the dictionary line has turned into
									// its dictionary style, 0.3 s later.
									touchEnabled = false;

									switch (dragDirection) {
									case UP: {
										targetWidth = labelSize * detectedFull.length();
										break;
									}
									case DOWN: {
										targetWidth = labelSize * detectedFull.length();
										break;
									}
									case LEFT: {
										targetWidth = labelSize * detectedFull.length();
										break;
									}
									case RIGHT: {
										targetWidth = labelSize * detectedFull.length();
										break;
									}
									case RIGHT_UP: {
										targetWidth = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									case LEFT_UP: {
										targetWidth = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									case LEFT_DOWN: {
										targetWidth = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									case RIGHT_DOWN: {
										targetWidth = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									}

									final float endX;
									final float endY;
									System.out.println("            ### DETECTED WORD " + detectedFull + " FROM DICTIONARY !");
									dictionaryCoinsCounter++;
									// Bonus progress is saved right away, and user data after the
									// diamond is added.
									saveGameData();
									Vector2 target = new Vector2();
									target.set(0, 0);
									game.topBar.diamond.localToStageCoordinates(target);

									endX = target.x + game.topBar.getDiamondOriginX() / 2f;
									endY = target.y + game.topBar.getDiamondOriginY() / 2f;

									// The diamond flies from the touch point to the top bar's
									// diamond icon, starting after 0.4 s.
									Timer.schedule(new Timer.Task() {

										@Override
										public void run() {
											StarsAnimation starsAnimation = new StarsAnimation(atlasPopUp.getDrawable("diamond"), 1, touchVector.x, touchVector.y, endX, endY);
											starsAnimation.setDelay(0f);
											game.stage2.addActor(starsAnimation);
											starsAnimation.startDiamonds();
										}
									}, 0.4f);

									userData.setDiamonds(userData.getDiamonds() + 1);

									// The counter on the top bar changes at 1.7 s, when the flying
									// diamond has had time to arrive, though the stored value
									// rises at once.
									Timer.schedule(new Timer.Task() {

										@Override
										public void run() {
											game.topBar.setDiamonds(userData.getDiamonds());
											game.topBar.animateDiamond();
										}
									}, 1.7f);

									saveUserData();

									Tween.to(dragImage, ImageTweenAccessor.WIDTH, 0.3f)
											.target((targetWidth - drawPadding * 2) / drawScale)
											.ease(TweenEquations.easeOutSine).start(game.tweenManager);

									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											// The line moves from lines to dictionaryLines and is
											// swapped to the dictionary drawable halfway through
											// the fade.
											lines.removeValue(dragImage, true);
											dragImage.addAction(
													Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {

														@Override
														public void run() {
															dragImage.setDrawable(
																	atlasGame.get("dictionaryDrag", Drawable.class));
														}
													}), Actions.fadeIn(0.2f)));
											dictionaryLines.add(dragImage);
											touchEnabled = true;
										}
									}, 0.3f);
									found = true;
								}
								break;
							}
						}
					}
				}
			}

			touchedDown = false;

			if (found) {
				if (settingsData.isAudio()) {
					detectedSound.play();
				}
			} else {
				if (settingsData.isAudio()) {
					// A tap or a one-cell drag fails silently; the miss sound needs at least two
					// cells.
					if (touchedLetters.size > 1) {
						notDetectedSound.play();
					}
				}

				// A failed drag leaves no line behind.
				lines.removeValue(dragImage, true);
				// shake the touched letters one after another
				float wordDelay = 0f;
				for (final Label label : touchedLetters) {
					Timer.schedule(new Timer.Task() {

						@Override
						public void run() {
							label.addAction(Actions.sequence(Actions.moveBy(10f, 0, 0.1f),
									Actions.moveBy(-20f, 0, 0.1f),
									Actions.moveBy(20f, 0, 0.1f),
									Actions.moveBy(-10f, 0, 0.1f)));
						}
					}, wordDelay);
					// Starts each letter 0.02 s after the one before, so the shake runs along the
					// word; each shake returns its letter to where it began (+10 -20 +20 -10).
					wordDelay += 0.02f;
				}
			}
		}
		// Returns false whatever happened, so the release is always passed on to later input
		// processors.
		return false;
	}

	/**
	 * Maps a drag from (x1, y1) to one of eight direction codes (0 up, 1 down, 2 left, 3 right, 4
	 * up-right, 5 up-left, 6 down-left, 7 down-right) in 45-degree sectors, and turns dragImage to
	 * match. Example: dx=10, dy=10 gives 45 degrees, so direction 4 and rotation 45.
	 */
	private int touchDirection(float x, float y) {
		float dx = x - x1;
		float dy = y - y1;
		// The angle is measured from the vertical: atan(dx/dy), so 0 means straight up or down and
		// ±90 means horizontal. When dy is 0 the division yields ±infinity and atan returns ±90;
		// if dx is also 0 the result is NaN, no range matches, and direction stays 0.
		double degrees = Math.toDegrees(Math.atan(dx / dy));
		int direction = 0;
		// cuadrante superior derecho
		if (dy >= 0 && dx >= 0) {
			if (degrees >= 0 && degrees < 22.5) {// arriba
				if (dragImage.getRotation() != 90) {
					dragImage.setRotation(90);
				}
				direction = UP;
			}

			if (degrees >= 22.5 && degrees < 67.5) {// diagonal a derecha
				if (dragImage.getRotation() != 45) {
					dragImage.setRotation(45);
				}
				direction = RIGHT_UP;
			}

			if (degrees >= 67.5 && degrees <= 90) {// horizontal derecha
				if (dragImage.getRotation() != 0) {
					dragImage.setRotation(0);
				}
				direction = RIGHT;
			}
		}
		// cuadrante inferior derecho
		if (dy < 0 && dx >= 0) {
			// In the lower half the sign of the angle flips with dx, so lower-right uses negative
			// ranges and lower-left uses positive ones.
			if (degrees <= 0 && degrees >= -22.5) {// abajo
				if (dragImage.getRotation() != 270) {
					dragImage.setRotation(270);
				}
				direction = DOWN;
			}

			if (degrees < -22.5 && degrees >= -67.5) {// diagonal abajo derecha
				if (dragImage.getRotation() != 315) {
					dragImage.setRotation(315);
				}
				direction = RIGHT_DOWN;
			}

			if (degrees < -67.5 && degrees >= -90) {// horizontal derecha
				if (dragImage.getRotation() != 0) {
					dragImage.setRotation(0);
				}
				direction = RIGHT;
			}
		}
		// cuadrante inferior izquierdo
		if (dy < 0 && dx < 0) {
			if (degrees >= 0 && degrees < 22.5) {// abajo
				if (dragImage.getRotation() != 270) {
					dragImage.setRotation(270);
				}
				direction = DOWN;
			}

			if (degrees >= 22.5 && degrees < 67.5) {// diagonal abajo izquierda
				if (dragImage.getRotation() != 225) {
					dragImage.setRotation(225);
				}
				direction = LEFT_DOWN;
			}

			if (degrees >= 67.5 && degrees <= 90) {// horizontal izquierda
				if (dragImage.getRotation() != 180) {
					dragImage.setRotation(180);
				}
				direction = LEFT;
			}
		}
		// cuadrante superior izquierdo
		if (dy >= 0 && dx < 0) {
			if (degrees <= 0 && degrees >= -22.5) {// arriba
				if (dragImage.getRotation() != 90) {
					dragImage.setRotation(90);
				}
				direction = UP;
			}

			if (degrees < -22.5 && degrees >= -67.5) {// diagonal arriba izquierda
				if (dragImage.getRotation() != 135) {
					dragImage.setRotation(135);
				}
				direction = LEFT_UP;
			}

			if (degrees < -67.5 && degrees >= -90) {// horizontal izquierda
				if (dragImage.getRotation() != 180) {
					dragImage.setRotation(180);
				}
				direction = LEFT;
			}
		}

		return direction;

	}

	/**
	 * Scans familyArray, whose rows appear to hold world id at index 0 and family id at index 1,
	 * and returns the next row whose family is not yet completed. If none is found, the input pair
	 * is returned unchanged.
	 */
	private int[] nextFamily(int worldId, int familyId) {
		for (int i = 0; i < CategoryScreen.familyArray.length; i++) {
			if (CategoryScreen.familyArray[i][0] >= worldId) {
				for (FamilyProgress progress : progressData.getFamilyProgresses()) {
					// Reads row i + 1, so the last row must never reach this check or the index
					// goes out of bounds.
					if (progress.getFamilyID() == CategoryScreen.familyArray[i + 1][1] &&
						!progress.isCompleted()) {

						return new int[] {CategoryScreen.familyArray[i + 1][0], CategoryScreen.familyArray[i + 1][1]};

					}
				}
			}
		}

		return new int[] {worldId, familyId};
	}

	/**
	 * Anima (pone el tache) a los hints 
	 * 
	 * @param finalDetectedWord1 palabra a tachar
	 * @return siempre true
	 */
	private boolean animateHint(final String finalDetectedWord1, boolean completedExtra, boolean consumed, float duration, boolean wordalize) {
		// Seteo del drawable de palabra detectada
		dragImage.setDrawable(atlasGame.get(stageName + "DetectedDrag", Drawable.class));

		// revisamos si la palabra esta en hintGroup1 como texto
		final Container container = hintGroup1.findActor(finalDetectedWord1);
		// A null container means the word is shown as an icon, stored under the name "i" + word,
		// rather than as text.
		if (container != null) {
			// Obtenemos el nombre del padre de la palabra
			final String parent = container.getParent().getName();
			// Obtenemos la tabla padre de la palabra
			final Table parentTable = hintGroup1.findActor(parent);
			// Obtenemos un label ya tachado del padre
			Label label = parentTable.findActor("-");

			// Actualizamos la transparencia del padre (tabla que incluye la
			// palabra)
			if (parentTable.getChildren().size == 1 || label != null) {

				hintGroup1.addAction(Actions.fadeOut(.4f));
				// The 0.4 s delay matches the fade-out, so the swap happens while the group is
				// invisible.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						// Actualizamos el padre
						hintGroup1.findActor(parent).remove();
						hintGroup1.addActor(parentTable);
						hintGroup1.addAction(Actions.fadeIn(.4f));
					}
				}, .4f);

			}

			// conseguimos la palabra en la tabla interna
			final Table table = (Table) container.getActor();
			final Label changeLabel = (Label) table.getCells().get(0).getActor();

			table.addAction(Actions.fadeOut(.4f));
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {

					// Seteamos Estilo
					changeLabel.setStyle(atlasGame.get("hints_disabled", Label.LabelStyle.class));

					// Seteamos nombre en mayuscula
					changeLabel.setText(changeLabel.getName().substring(0, 1) + changeLabel.getName().substring(1).toLowerCase());

					// cambiamos el nombre del label para no analizarlo mas
					changeLabel.setName("-");

					// creo una tabla interna
					Table table = new Table();
					/* creo un label strikethrought con el tama√±o del label de la word anterior */
					Image image = new Image(atlasWindow.getDrawable("strike"));
					// agregamos la palabra name por default
					changeLabel.pack();
					table.setWidth(210);
					table.add(changeLabel).center();
					table.row();
					// The negative top padding pulls the strike image up over the label. The
					// strike is 20 wider than the label.
					table.add(image).colspan(2).width(changeLabel.getWidth() + 20).padTop(-35);

					container.setActor(table);

					container.getActor().addAction(Actions.fadeIn(.4f));
				}

			}, .4f);

			// en caso de que la palabra no exista como texto buscamos su icono
		} else {
			// conseguimos el contenedor del icono
			final Container iconContainer = hintGroup1.findActor("i" + finalDetectedWord1);
			hintGroup1.addAction(Actions.fadeOut(.4f));
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {

					hintGroup1.findActor("i" + finalDetectedWord1).remove();
					Table table = (Table) iconContainer.getActor();
					/* pongo el tache en el icono que corresponde */
					Image actor = (Image) table.getCells().get(0).getActor();
					// creo una tabla interna
					Table table2 = new Table();
					// creo la imagen del tache diagonal
					Image image = new Image(atlasWindow.getDrawable("strikediag"));
					actor.setOrigin(Align.center);
					actor.addAction(Actions.parallel(Actions.alpha(.25f, .2f)));
					// agregamos el icono
					table2.setWidth(iconContainer.getPrefWidth());
					table2.add(actor).center();
					table2.row();
					// The 120x120 diagonal strike is lifted by 120 so it overlaps the icon.
					table2.add(image).size(120, 120).padTop(-120);
					Container con = new Container(table2);
					con.prefWidth(iconContainer.getPrefWidth());

					hintGroup1.addActor(con);
					/* agrego el icono original pero tachado al grupo de hints */
					hintGroup1.addAction(Actions.fadeIn(.4f));

				}
			}, .4f);

		}

		// Progress is counted right away, not when the delayed animation finishes.
		updateProgress();

		return true;

	}

	private void updateProgress() {
		completedWords++;

		// Each found word adds rotateDegrees. Extra calls past the total add no more rotation.
		if (completedWords <= totalWordsSearch) {
			// tipo de tween 4: rotacion
			Tween.to(progressBarImage, ImageTweenAccessor.ROTATION, 0.5f).target(progressBarImage.getRotation() + rotateDegrees).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
		}

		// Uses an exact match so saving and finishing run only once, on the word that reaches the
		// total.
		if (completedWords == totalWordsSearch) {
			settingsData.setPlayedCounter();

			completedLevel = true;

			saveGameData();

			// Finishing waits 0.4 s so the last cross-out animation can play.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					finishTimeTrial(true);
				}
			}, .4f);
		}
	}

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
        current.setTime(new Date(System.currentTimeMillis()));
        long endTime = current.getTimeInMillis();
        long startTime = startingTime.getTimeInMillis();
        long timeElapsed = endTime - startTime;

        GregorianCalendar longevity = new GregorianCalendar();
        longevity.setTime(new Date(timeElapsed));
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

            // Whole minutes still left, counted on the rounded time less one so that the seconds
            // below stay 0 to 59, e.g. time 200.4 rounds to 200 and gives 3, and 180.1 gives 2.
            int time_in_minute = (Math.round(time) - 1) / 60;

            // Elapsed seconds, e.g. 301 - 200.4 = 100.6, so the 90 and 100 achievements both miss
            // here.
            if (countDownStartingTime - time <= 90) {
                achievement.timeTrialUnder90();
            }

            if (countDownStartingTime - time <= 100) {
                achievement.timeTrialUnder100();
            }

            // The three tiers use the share of time left and together cover every ratio. At 0.75
            // or more the result is 14 stars, from 0.25 up to 0.75 it is 12, below 0.25 it is 10.
            // For example, 240 of 301 left gives 0.797 and 14 stars, so a faster finish gives
            // more stars.
            if (time / countDownStartingTime >= 0.75f) {
                tableImagesWin2.background(atlasPopUp.getDrawable("1 cara"));
                StarsEffectTable stars = new StarsEffectTable(game, 1);
                tableImagesWin2.add(stars).top().size(400, 400);

                starScoreTimeTrial = 14;
            }

            if (time / countDownStartingTime >= 0.25f && time / countDownStartingTime < 0.75f) {
                tableImagesWin2.background(atlasPopUp.getDrawable("2 cara"));
                StarsEffectTable stars = new StarsEffectTable(game, 2);
                tableImagesWin2.add(stars).top().size(400, 400);

                starScoreTimeTrial = 12;
            }

            if (time / countDownStartingTime < 0.25f) {
                tableImagesWin2.background(atlasPopUp.getDrawable("3 cara"));

                starScoreTimeTrial = 10;
            }

            takes = textBundle.get("timeTrial.take").toUpperCase() + " ";

            // Seconds part of the elapsed time, taken from the rounded time left. With time 200.4,
            // 60 - (200 - 180) = 40, and with 3 minutes left the label below reads 4 - 3 = "1:40",
            // which matches 100.6 s elapsed. The 4 follows from the 301-second start.
            int seconds = 60 - (Math.round(time) - time_in_minute * 60);
            String s_seconds = "";
            // Pads one-digit seconds to two digits, e.g. 7 becomes "07". Any value under 10 takes
            // this first branch.
            if(seconds < 10){
                s_seconds = "0" + String.valueOf(seconds);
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
            windowRate.setSize(WINDOW_WIDTH, 700);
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
                        transitions.exitDown(windowRate);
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
        // A win is saved once its stars are added, with the best time from the final time left.
        if (completed) {
            saveUserData();
        }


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

        // Waits longer for more stars: 10 stars give 2.8 s, 14 give 3.2 s, and a loss gives 1.8 s.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                game.topBar.animateStar();
            }
        }, (starScoreTimeTrial * 0.1F) + 1.8F);




    }

    private void saveGameData(){
        game.prefs.putString(game.KEY_SETTINGS_DATA, jsonParser.toJson(settingsData));
        game.prefs.flush();
        game.gamePrefs.flush();
    }

    private void saveUserData() {
        //update
        if (completedLevel) {
            // A stored best time of 0 means no time trial has been finished yet, so the first
            // finish is saved as it is.
            if (userData.getBestTimeTrial() == 0) {
                // Elapsed seconds are the starting time minus what is left, cut to an int; with
                // 301 at the start and 250.6 left this saves 50.
                userData.setBestTimeTrial((int) (countDownStartingTime - time));
            } else {
                // Only a shorter elapsed time replaces the stored best.
                if ((int) (countDownStartingTime - time) < userData.getBestTimeTrial()) {
                    userData.setBestTimeTrial((int) (countDownStartingTime - time));
                }
            }
        }

        userData.setLevel(currentLevel);
        userData.setStars(totalStars);

        if (game.gameServicesInterface != null) {
            if (game.gameServicesInterface.isConnected()) {
                //leaderboard
                game.gameServicesInterface.updateLeaderboardScore("LEADERBOARD_ID_PLACEHOLDER", totalStars);//time trial
            }
        }


        game.prefs.putString(game.KEY_USER_DATA, jsonParser.toJson(userData));

        game.prefs.flush();
        game.gamePrefs.flush();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    private String hideLetters(String wordToHide){
        //convert to string builder to manipulate the string
        com.badlogic.gdx.utils.StringBuilder wordHidden = new com.badlogic.gdx.utils.StringBuilder(wordToHide);
        final int wordLenght = wordHidden.length();

        //hide only some letters
        if (wordLenght >= 4 && wordLenght <= 6) {
            //hide the first letter after a random position
            int indexFirstHide = randomChar.nextInt(wordLenght - 3);
            wordHidden.setCharAt(indexFirstHide, '_');

            //hide the third letter after the first
            wordHidden.setCharAt(indexFirstHide + 2, '_');
        }else if (wordLenght == 3) {
            //hide just one random letter
            int indexFirstHide = randomChar.nextInt(wordLenght - 1);
            wordHidden.setCharAt(indexFirstHide, '_');
        }

        //hide a random quantity of random letters
        if (wordLenght > 6) {
            int amountLettersHide = 0;

            // Words longer than 6 letters hide 30, 35 or 40 percent of their letters, rounded. For
            // 10 letters that is 3, 4 (3.5 rounds up) or 4.
            int choiceRatio = randomChar.nextInt(3);

            switch (choiceRatio){
                case 0:
                    amountLettersHide = Math.round(wordLenght * 0.30f);
                    break;
                case 1:
                    amountLettersHide = Math.round(wordLenght * 0.35f);
                    break;
                case 2:
                    amountLettersHide = Math.round(wordLenght * 0.40f);
                    break;
            }

            int charIndex;
            char charToHide;
            boolean charHidden = false;
            int hiddenLettersCount = 0;
            // Caps the loop at 21 draws, so the word can come back with fewer blanks than asked
            // for when the draws keep landing on blanks, dashes, spaces or neighbours of blanks.
            int tries = 0; //required in order to avoid an infinity iteration

            do{
                charIndex = randomChar.nextInt(wordLenght);
                charToHide = wordHidden.charAt(charIndex);

                //check that the char is a letter
                if (charToHide != '_' && charToHide != '-' && charToHide != ' ')
                {
                    //check that the chars before and after are diffrent from "_"
                    //also check that the string is not going out
                    charHidden = true;

                    // At the last index charAt(charIndex + 1) throws, and at index 0
                    // charAt(charIndex - 1) throws; both are swallowed so the edge letters count
                    // as having no blank beside them.
                    try //right chars
                    {
                        //right char has not to be "_"
                        if (wordHidden.charAt(charIndex + 1) == '_')
                            charHidden = false;
                    }catch (Exception ex)
                    { }

                    try //left chars
                    {
                        //left char has not to be "_"
                        if (wordHidden.charAt(charIndex - 1) == '_')
                            charHidden = false;
                    }catch (Exception ex)
                    { }

                    if (charHidden) //we have to hide this char
                    {
                        wordHidden.setCharAt(charIndex, '_');
                        hiddenLettersCount++;
                    }
                }

                tries++;

            }while (tries <= 20 && hiddenLettersCount < amountLettersHide);
        }

        //return the string now
        return wordHidden.toString();
    }

    private String capitalize(String word) {
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    private void exitScreen() {
        // A one-element array so the timer tasks can write the value cleanScreen returns. The
        // delays for the second and third tasks are read now, while it still holds 1.0, so they
        // run at 1.0 and 2.5 seconds.
        final float[] delay = {1.0f};
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                transitions.removeBackground();
            }
        }, 0.3f);

        //exit
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                // cleanScreen returns when its last label fade is scheduled, but this write lands
                // after the third task's delay has already been fixed.
                delay[0] = cleanScreen(false);
            }
        }, delay[0]);

        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                game.stage.clear();
                // Starts a fresh TimeTrialScreen; the stage is cleared first so actors from this
                // screen do not stay on it.
                game.setScreen(new TimeTrialScreen(game, true));
            }

        }, delay[0] + 1.5f);

        delay[0] = 1.5f;
    }

    private float cleanScreen(boolean full) {
        // Touch is turned off first so no input reaches the grid while it fades out.
        touchEnabled = false;
        float delay = 0;

        if(full){
            // A full clean slides the HUD up to the top edge of the HUD camera; otherwise only the
            // progress bar is tweened.
            tableHud.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(0f, game.hudCamera.viewportHeight, 1f, Interpolation.sine)));
            progressBarImage.addAction(Actions.sequence(Actions.fadeOut(0.4f)));
        }else{
            progressBarImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Tween.to(progressBarImage, ImageTweenAccessor.ROTATION, 0.3f).target(190f)
                            .ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
                }
            })));
        }

        scrollWordsHint.addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.moveBy(0, -scrollWordsHint.getHeight(), 0.8f, Interpolation.sine), Actions.fadeOut(0.5f))));

        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                for (Image image : lines) {
                    image.addAction(Actions.fadeOut(0.3f));
                }

                for (Image image : hint_lines) {
                    image.addAction(Actions.fadeOut(0.3f));
                }

                for (Image image : dictionaryLines) {
                    image.addAction(Actions.fadeOut(0.3f));
                }
            }
        }, 0.3f);

        // Labels fade from the last row and column back to the first, each 0.007 seconds after the
        // one before. An 8 by 8 grid spreads over 64 * 0.007 = 0.448 seconds.
        for (int i = gridLength; i > 0; i--) {
            for (int g = gridLength; g > 0; g--) {
                final Label aux = labelsGrid[i - 1][g - 1];

                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        aux.addAction(Actions.alpha(0f, 0.1f));
                    }
                }, delay);

                delay += 0.007f;
            }
        }

        // Ads are hidden only while the purchase counter is 0.
        if(userData.getPurchaseCounter() == 0){
            //banner and mrec
            game.bannerManager.setBannerVisibility(false);
            game.mrecAdManager.setMrecAdVisible(false);
        }

        // Returns the total stagger, which is when the last label fade starts, so callers can wait
        // for the grid to clear.
        return delay;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {

    }

    /**
     * Sorts longer strings first; strings of equal length compare as equal.
     */
    private class StringLengthComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            if (o1.length() > o2.length()) {
                return -1;
            } else if (o1.length() < o2.length()) {
                return 1;
            }
            return 0;
        }
    }
	
}
