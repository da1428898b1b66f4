/*
 * Starts the libGDX game and holds the state that all screens share. The constructor stores the
 * platform bridges passed in by the launcher: game services, purchases, tracking, device data and
 * ads. create() then picks the language and audio extension, starts the services login and
 * purchase flow, opens two preference stores, and builds cameras, viewports, stages and tween
 * accessors before showing LoadingScreen and routing input. render() advances the session and
 * hourly video timers, saves stats now and then, clears to white and draws the current screen.
 * Screens reach prefs, topBar, assetManager and the key strings through public fields, so create()
 * must run before any screen uses them.
 */
package com.symenia.games.word.search;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.symenia.games.DeviceLanguageInterface;
import com.symenia.games.ads.AdsInterface;
import com.symenia.games.ads.ios.EmailInterface;
import com.symenia.games.ads.mopub.BannerManager;
import com.symenia.games.ads.mopub.ConsentInfoManager;
import com.symenia.games.ads.mopub.InterstitialManager;
import com.symenia.games.ads.mopub.MrecAdManager;
import com.symenia.games.ads.mopub.RewardVideoManager;
import com.symenia.games.ads.mopub.callbacks.BannerInterface;
import com.symenia.games.ads.mopub.callbacks.ConsentInfoInterface;
import com.symenia.games.ads.mopub.callbacks.InterstitialInterface;
import com.symenia.games.ads.mopub.callbacks.RewardVideoInterface;
import com.symenia.games.android.AndroidCallBacksInterface;
import com.symenia.games.edgeInsets.EdgeInsetsInterface;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.games.iap.IAPInitListener;
import com.symenia.games.iap.IAPInterface;
import com.symenia.games.iap.IAPSKUQueryListener;
import com.symenia.games.iap.ProductGO;
import com.symenia.games.iap.PurchaseDataGO;
import com.symenia.games.word.search.dataAdapter.AnalyticsData;
import com.symenia.games.word.search.dataAdapter.DictionaryLoader;
import com.symenia.games.word.search.dataAdapter.StatsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.scene2d.TopBar;
import com.symenia.games.word.search.screen.GameScreen;
import com.symenia.games.word.search.screen.LoadingScreen;
import com.symenia.games.word.search.screen.WordSearchScreen;
import com.symenia.games.word.search.tweenaccesors.ImageTweenAccessor;
import com.symenia.games.word.search.tweenaccesors.LabelTweenAccessor;
import com.symenia.games.word.search.tweenaccesors.TableTweenAccessor;
import com.symenia.games.word.search.tweenaccesors.Vector2TweenAccessor;
import com.symenia.tracker.AndroidIDInterface;
import com.symenia.tracker.DynamicLinkInterface;
import com.symenia.tracker.DynamicLinkManager;
import com.symenia.tracker.TrackerInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Extends Game, so setScreen and getScreen hold the one active screen that render, resume, dispose
 * and the input router send work to.
 */
public class WordSearchGame extends Game{

    /**
     * Display price strings. create() seeds seven "---" entries when the list is empty, and a
     * successful SKU query replaces them with one price per returned product, cheapest first.
     */
    public ArrayList<String> priceList;
    public GregorianCalendar gameStartTime;
    /**
     * Static flags, so every instance shares them; this class only declares them.
     */
    public static boolean bonus;
    public static boolean ingame;
    /**
     * Seconds of rendering since construction, summed from frame deltas in render().
     */
    public float sessionTime;
    /**
     * Seconds since stats were last saved; render() writes stats and resets this to zero once it
     * passes 10.
     */
    public float lastSavedSession;
    /**
     * Set to 1 by the constructor.
     */
    public int activeGameMode;

    /**
     * Filled in create() with five IDs for Android or iOS. The order of the adds fixes the indices
     * that purchase restoration matches to 50, 120, 320, 650 and 1700 coins.
     */
    public Array<String> productSKU;

    /**
     * Preference keys set by the constructor; this class itself reads and writes only
     * KEY_USER_DATA and KEY_STATS_DATA, both in prefs.
     */
    public String KEY_USER_DATA;
    public String KEY_FAMILY_PROGRESS;
    public String KEY_TRAINING_PROGRESS;
    public String KEY_COUNTERS_DATA;
    public String KEY_BONUS_DATA;
    public String KEY_SETTINGS_DATA;
    public String KEY_STATS_DATA;
    public String KEY_COMPLETED_DATA;
    public String KEY_SAVED_GAMES;
    /**
     * Static table of fifteen rows: the first column runs 1 to 15, and the second rises from 0 to
     * 2600.
     */
    public static int[][] level_info = { {1,0}, {2,35}, {3,100}, {4, 187}, {5, 296}, {6, 409}, {7, 535}, {8, 674}, {9, 835}, {10,1018}, {11, 1243}, {12, 1506}, {13,1803}, {14, 2165}, {15, 2600}};

    /**
     * Fixed values set by the constructor: 9, 4, 5 and 220.
     */
    public int STARS_BY_LEVEL;
    public int STARS_BY_BONUS;
    public int COINS_REWARDED_VIDEO;
    public int TOTAL_LEVELS;


    /**
     * Both viewports wrap their own camera with the same world size, 720 wide by 720 times the
     * screen aspect ratio.
     */
    public Viewport gameViewport;
    public Viewport hudViewport;
    public Camera gameCamera;
    public Camera hudCamera;
    /**
     * Both stages are built on hudViewport, so one resize of that viewport covers both.
     */
    public Stage stage;
    public Stage stage2;
    public SpriteBatch batch;
    /**
     * prefs holds the JSON for user data and stats; gamePrefs is a separate named store opened
     * alongside it in create().
     */
    public Preferences prefs;
    public Preferences gamePrefs;
    /**
     * Converts UserData and StatsData to and from JSON strings. It is created in create(), before
     * any frame runs the stats save or the purchase-restore runnable.
     */
    private Json jsonParser;

    /**
     * Two-letter code chosen in create(); only es, en, de, fr, pt, it and nl are kept, and LANG_ID
     * matches them as 0 to 6.
     */
    public String currentLang;
    public int LANG_ID;
    public String AUDIO_FORMAT;

    public AssetManager assetManager;
    /**
     * Built at field initialisation, which runs before the constructor body.
     */
    public DictionaryLoader loader = new DictionaryLoader();
    public List<String> dictionaryList;
    public TopBar topBar;
    public TweenManager tweenManager;
    /**
     * Set to the current time in create().
     */
    private GregorianCalendar sessionStartTime;

    public StatsData statsData;
    public AnalyticsData analyticsData;
    public GameServicesInterface gameServicesInterface;
    public EmailInterface emailInterface;
    public IAPInterface iapInterface;
    public AndroidIDInterface idInterface;
    public TrackerInterface trackerInterface;
    public EdgeInsetsInterface edgeInsetsInterface;
    private DeviceLanguageInterface deviceLanguage;

    public InterstitialManager interstitialManager;
    public BannerManager bannerManager;
    public RewardVideoManager rewardVideoManager;
    public MrecAdManager mrecAdManager;
    public ConsentInfoManager consentInfoManager;
    public DynamicLinkManager dynamicLinkManager;

    public AdsInterface adsInterface;
    public BannerInterface bannerInterface;
    public InterstitialInterface interstitialInterface;
    public RewardVideoInterface rewardVideoInterface;
    public BannerInterface mrecAdInterface;
    public ConsentInfoInterface consentInfoInterface;
    public AndroidCallBacksInterface androidCallBacksInterface;
    public DynamicLinkInterface dynamicLinkInterface;


    /**
     * Stores each bridge as given. create() checks gameServicesInterface, iapInterface,
     * trackerInterface and idInterface for null before use; the video-limit fields declared at the
     * end of the class are assigned here too.
     */
    public WordSearchGame(GameServicesInterface gameServicesInterface, IAPInterface iapInterface,
                          TrackerInterface trackerInterface, AndroidIDInterface idInterface,
                          EmailInterface emailInterface, EdgeInsetsInterface edgeInsetsInterface,
                          DeviceLanguageInterface deviceLanguage, BannerInterface bannerInterface,
                          InterstitialInterface interstitialInterface, RewardVideoInterface rewardVideoInterface,
                          BannerInterface mrecAdInterface, ConsentInfoInterface consentInfoInterface,
                          AndroidCallBacksInterface androidCallBacksInterface, DynamicLinkInterface dynamicLinkInterface) {
        this.priceList = new ArrayList<>();
        this.gameStartTime = new GregorianCalendar();
        this.sessionTime = 0.0f;
        this.lastSavedSession = 0.0f;
        this.videoHourLimitTime = 0.0f;
        this.videoHourLimitCounter = 0;
        activeGameMode = 1;

        productSKU = new Array<String>();

        /*
        * PREFERENCES KEYS
        * */

        KEY_USER_DATA = "user_data";
        KEY_FAMILY_PROGRESS = "family_progress_";
        KEY_TRAINING_PROGRESS = "training_progress";
        KEY_COUNTERS_DATA = "counters_data";
        KEY_BONUS_DATA = "bonus_data";
        KEY_SETTINGS_DATA = "settings_data";
        KEY_STATS_DATA = "stats_data";
        KEY_COMPLETED_DATA = "completed_data_";
        KEY_SAVED_GAMES = "saved_games";

        // Per-game numbers kept as instance fields so screens read them through the game object.
        STARS_BY_LEVEL = 9;
        STARS_BY_BONUS = 4;
        COINS_REWARDED_VIDEO = 5;
        TOTAL_LEVELS = 220;


        this.gameServicesInterface = gameServicesInterface;
        this.emailInterface = emailInterface;
        this.iapInterface = iapInterface;
        this.idInterface = idInterface;
        this.trackerInterface = trackerInterface;
        this.edgeInsetsInterface = edgeInsetsInterface;
        this.deviceLanguage = deviceLanguage;
        this.bannerInterface = bannerInterface;
        this.interstitialInterface = interstitialInterface;
        this.rewardVideoInterface = rewardVideoInterface;
        this.mrecAdInterface = mrecAdInterface;
        this.consentInfoInterface = consentInfoInterface;
        this.androidCallBacksInterface = androidCallBacksInterface;
        this.dynamicLinkInterface = dynamicLinkInterface;
    }

    public void create () {
        /*
        * SETTING CURRENT LANG
        * */

        if (Gdx.app.getType() == Application.ApplicationType.iOS){
            AUDIO_FORMAT = ".mp3";
            currentLang = deviceLanguage.getLang();
        }else{
            AUDIO_FORMAT = ".ogg";
            // Keeps the part before the first underscore; for a locale of "pt_BR" this gives "pt",
            // and a bare "de" stays "de".
            currentLang = Locale.getDefault().toString().split("_", 2)[0];
        }

        // Maps the code to LANG_ID. Any other code, for example "ja", reaches the final else,
        // which sets currentLang to "en" and LANG_ID to 1.
        if (currentLang.equals("es")){
            LANG_ID = 0;
        } else if (currentLang.equals("en")){
            LANG_ID = 1;
        }else if (currentLang.equals("de")){
            LANG_ID = 2;
        }
        else if (currentLang.equals("fr")){
            LANG_ID = 3;
        }
        else if (currentLang.equals("pt")){
            LANG_ID = 4;
        }
        else if (currentLang.equals("it")){
            LANG_ID = 5;
        }
        else if (currentLang.equals("nl")){
            LANG_ID = 6;
        }
        else {
            currentLang = "en";
            LANG_ID = 1;
        }

        /*
        * DEFAULT VALUES FOR PRICE LABELS
        * */

        if (priceList.size() == 0){
            // Seven placeholders, while only five SKUs are queried; after a non-empty query the
            // list holds as many entries as products returned.
            for (int i = 0; i < 7; i++)
            priceList.add("---");
        }


        // A one-element array because anonymous classes may only capture effectively final locals.
        // The array reference stays final while callbacks change its single slot.
        final int[] restoredPurchasesCoins = new int[1];
        restoredPurchasesCoins[0] = 0;
        /*
        * GAME SERVICES LOGIN
        * */

        if (gameServicesInterface != null){
            // The login callbacks only log; nothing else in create() waits on them.
            gameServicesInterface.login(new GameServicesLoginInterface() {
                @Override
                public void connected() {
                    System.out.println("#####connected");
                }

                @Override
                public void connectionFailed() {
                    System.out.println("#####failed to connect :'(");
                }

                @Override
                public void achievementsDataObtained() {

                }

                @Override
                public void connectionSuspended() {

                }
            });

            /*
            * PURCHASES
            * */

            if (iapInterface != null){
                // The platform check fixes which five IDs are queried; any other platform type
                // leaves productSKU empty.
                if (Gdx.app.getType() == Application.ApplicationType.Android){
                    productSKU.add("symenia.games.word.search.puzzle.50coins");
                    productSKU.add("symenia.games.word.search.puzzle.120coins");
                    productSKU.add("symenia.games.word.search.puzzle.connect.320coins");
                    productSKU.add("symenia.games.word.search.puzzle.650coins");
                    productSKU.add("symenia.games.word.search.puzzle.connect.1700coins");
                }
                if (Gdx.app.getType() == Application.ApplicationType.iOS){
                    productSKU.add("com.symenia.games.word.search.puzzle.connect.50coins");
                    productSKU.add("com.symenia.games.word.search.puzzle.connect.120coins");
                    productSKU.add("com.symenia.games.word.search.puzzle.connect.320coins");
                    productSKU.add("com.symenia.games.word.search.puzzle.connect.650coins");
                    productSKU.add("com.symenia.games.word.search.puzzle.connect.1700coins");
                }


                // When the store connects, prices are queried and owned purchases are restored in
                // the same callback; a disconnect is only logged.
                iapInterface.init(new IAPInitListener() {
                    @Override
                    public void connected() {
                        System.out.println("#####IAP CONNECTED :)");
                        iapInterface.querySkus(productSKU, new IAPSKUQueryListener() {

                            @Override
                            public void queryOk(Array<ProductGO> responseData) {

                                System.out.println("#####IAP QUERY OK :)");

                                // Sorts by price_amount_micros so priceList runs cheapest first.
                                // An empty response leaves the previous list, which is the
                                // placeholders on a fresh start.
                                responseData.sort(comparator);
                                if (responseData.size > 0) {
                                    priceList.clear();
                                    for (ProductGO ID : responseData){
                                        priceList.add(ID.price);
                                    }

                                }else{
                                    System.out.println("###### IAP QUERY RETURNED ZERO PRODUCT LIST SIZE");
                                }

                                /*
                                * CHECKING FOR ALREADY PURCHASED PRODUCTS TO RECOVER THEM
                                * */

                                Array<PurchaseDataGO> itemList = iapInterface.getPurchases();
                                // Each owned purchase counts only if consumeProduct returns true,
                                // and then by its SKU index. Owning the 120 and 650 products gives
                                // 770. Unknown IDs or failed consumes add nothing.
                                if (itemList != null){
                                    for (final PurchaseDataGO item : itemList) {
                                        if (iapInterface.consumeProduct(item)){
                                            if (item.productId.equals(productSKU.get(0))) {
                                                restoredPurchasesCoins[0] += 50;
                                            }
                                            if (item.productId.equals(productSKU.get(1))) {
                                                restoredPurchasesCoins[0] += 120;
                                            }
                                            if (item.productId.equals(productSKU.get(2))) {
                                                restoredPurchasesCoins[0] += 320;
                                            }
                                            if (item.productId.equals(productSKU.get(3))) {
                                                restoredPurchasesCoins[0] += 650;
                                            }

                                            if (item.productId.equals(productSKU.get(4))) {
                                                restoredPurchasesCoins[0] += 1700;
                                            }
                                        }


                                    }
                                }
                                // Restored coins are added only when the total is positive, on
                                // the render thread once LoadingScreen is gone (on a first start
                                // it writes the user data and builds the top bar). The stored
                                // user data is read, its diamonds are raised by the total, and
                                // then it is written back and flushed.
                                if (restoredPurchasesCoins[0] > 0){
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posting this same runnable again pushes the attempt
                                            // to the next frame, so it repeats every frame while
                                            // LoadingScreen is current.
                                            if (getScreen() instanceof LoadingScreen) {
                                                Gdx.app.postRunnable(this);
                                                return;
                                            }
                                            /*
                                            * RECOVERING PURCHASES
                                            * */

                                            System.out.println("\t\tRESTORING PURCHASES, " + restoredPurchasesCoins[0] + " COINS");
                                            UserData restoreUserData = jsonParser.fromJson(UserData.class, prefs.getString(KEY_USER_DATA));
                                            restoreUserData.setDiamonds(restoreUserData.getDiamonds() + restoredPurchasesCoins[0]);
                                            prefs.putString(KEY_USER_DATA, jsonParser.toJson(restoreUserData));

                                            prefs.flush();
                                            // Keeps the top bar count in step with the value just
                                            // stored.
                                            topBar.setDiamonds(restoreUserData.getDiamonds());
                                        }
                                    });
                                }

                            }

                            @Override
                            public void queryError() {
                                System.out.println("#####IAP QUERY ERROR :'(");
                            }
                        });
                    }

                    @Override
                    public void disconnected() {
                        System.out.println("#####IAP DISCONNECTED :'(");
                    }
                });
            }
        }
        // Started after the login and purchase calls but before preferences open; it does not
        // depend on them.
        if (trackerInterface != null) trackerInterface.initTracker();


        // The purchase callbacks above only touch prefs and jsonParser inside a runnable that runs
        // on a later frame, after these assignments.
        prefs = Gdx.app.getPreferences("com.symenia.games.wordsearch");
        gamePrefs = Gdx.app.getPreferences("com.symenia.games.wordsearch.familydata");

        jsonParser = new Json();

        analyticsData = new AnalyticsData(this);
        // The device ID is used as the analytics user ID only when the ID bridge exists.
        if (idInterface != null) analyticsData.setUser_id(idInterface.getDeviceID());


        batch = new SpriteBatch();
        topBar = new TopBar();
        // Height over width; a 1080x1920 screen gives about 1.778, so the world is 720 by 1280
        // units.
        float ratio = (float)Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();

        tweenManager = new TweenManager();
        Tween.registerAccessor(Vector2.class, new Vector2TweenAccessor());
        Tween.registerAccessor(Image.class, new ImageTweenAccessor());
        Tween.registerAccessor(Label.class, new LabelTweenAccessor());
        Tween.registerAccessor(Table.class, new TableTweenAccessor());

        /*
        * SESSION START TIME
        * */

        sessionStartTime = new GregorianCalendar();
        sessionStartTime.setTime(new Date(System.currentTimeMillis()));

        /*
        * CAMERAS AND VIEWPORTS
        * */
        gameCamera = new OrthographicCamera(720.0f, 720.0f*ratio);
        hudCamera = new OrthographicCamera(720.0f, 720.0f*ratio);
        gameCamera.update();
        hudCamera.update();

        batch.setProjectionMatrix(gameCamera.combined);
        gameViewport = new FillViewport(720.0f, 720.0f*ratio, gameCamera);
        hudViewport = new FillViewport(720.0f, 720.0f*ratio, hudCamera);

        // Centring each camera at half the world width and height puts world (0,0) at the
        // bottom-left of the view.
        gameCamera.position.set(360.0f, 720.0f*ratio/2, 0);
        hudCamera.position.set(360.0f, 720.0f*ratio/2, 0);

        stage = new Stage(hudViewport);
        stage2 = new Stage(hudViewport);
        assetManager = new AssetManager();
        // Only queues the atlas; AssetManager loads it when update or finishLoading is called.
        assetManager.load("atlas/mainscreen.atlas", TextureAtlas.class);


        /*
        * LOADING MAIN SCREEN
        * */

        this.setScreen(new LoadingScreen(this));

        // Processors are tried in order: stage, then stage2, then the fallback below. A processor
        // returning true stops the event, so the fallback sees only events both stages leave
        // unhandled. The fallback itself always returns false.
        InputMultiplexer input=new InputMultiplexer();
        input.addProcessor(stage);
        input.addProcessor(stage2);
        input.addProcessor(new InputProcessor() {

            @Override
            public boolean keyDown(int keycode) {
                // Escape and Delete on desktop and Back on Android all lead to the current
                // screen's backButtonPressed.
                if ((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.DEL || keycode == Input.Keys.BACK)){
                    ((WordSearchScreen)getScreen()).backButtonPressed();
                }
                return false;
            }



            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Touch goes to the screen only when it is a WordSearchScreen; the touchUp and
                // touchDragged handlers below do the same.
                if (getScreen() != null && getScreen() instanceof WordSearchScreen) ((WordSearchScreen)getScreen()).touchDown(screenX, screenY, pointer, button);
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                if (getScreen() != null && getScreen() instanceof WordSearchScreen) ((WordSearchScreen)getScreen()).touchUp(screenX, screenY, pointer, button);
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                if (getScreen() != null && getScreen() instanceof WordSearchScreen) ((WordSearchScreen)getScreen()).touchDragged(screenX, screenY, pointer);
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }



            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }



        });//do not touch this. This is done to manage the touch input from the libgdx lifecycle.
        Gdx.input.setInputProcessor(input);
        // Makes Android deliver the Back key to the app instead of closing it, so the keyDown
        // handler above receives it.
        Gdx.input.setCatchBackKey(true);

    }

    @Override
    public void resume() {
        // After the base resume, the current screen is resumed again here; a GameScreen also gets
        // its ads set up again.
        super.resume();
        if (getScreen() != null) {
            getScreen().resume();

        }
        if (getScreen() != null && getScreen() instanceof  GameScreen){
            ((GameScreen)getScreen()).reInitAds();
        }


    }

    @Override
    public void pause() {
        super.pause();


    }

    /**
     * Calling this has side effects. Once 3600 seconds have built up in videoHourLimitTime, it
     * returns true and resets both the timer and videoHourLimitCounter. With 3600.2 seconds, the
     * first call returns true and the next returns false.
     */
    public boolean isOneHourPlayed(){
        if (videoHourLimitTime >= 3600){
            videoHourLimitTime = 0;
            videoHourLimitCounter = 0;
            return true;
        }else{
            return false;
        }
    }

    public void render () {

        sessionTime += Gdx.graphics.getDeltaTime();
        // Counts up every frame and is reset only by isOneHourPlayed.
        videoHourLimitTime += Gdx.graphics.getDeltaTime();

        lastSavedSession += Gdx.graphics.getDeltaTime();
        // This class never assigns statsData, so saving starts only after other code sets it. The
        // value passed is the time since the last save, about 10.02 seconds at 60 fps, and
        // resetting to zero drops any overshoot.
        if (lastSavedSession > 10 && statsData != null) {
            statsData.setTotalSessionTime(lastSavedSession);
            prefs.putString(KEY_STATS_DATA, jsonParser.toJson(statsData));
            prefs.flush();
            lastSavedSession = 0;
        }
        // Clears to opaque white before the screen draws over it.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (this.getScreen() != null) {
            this.getScreen().render(Gdx.graphics.getDeltaTime());
        }

    }

    /**
     * Both viewports get the new size; both stages use hudViewport, so they follow it.
     */
    public void resize (int width, int height) {
        gameViewport.update(width, height);
        hudViewport.update(width, height);
    }

    public void dispose () {
        // Disposes the batch, the current screen, both stages and the loaded assets; other screens
        // are not touched here.
        batch.dispose();
        if (getScreen() != null) getScreen().dispose();
        stage.dispose();
        stage2.dispose();
        assetManager.dispose();
    }

    /**
     * Orders products by price in micros using explicit comparisons; equal prices return 0.
     */
    private Comparator<ProductGO> comparator = new Comparator<ProductGO>() {
        @Override
        public int compare(ProductGO s1, ProductGO s2) {
            if (s1.price_amount_micros < s2.price_amount_micros) {
                return -1;
            } else if (s1.price_amount_micros > s2.price_amount_micros) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Callers raise the counter through incrementVideoHourLimitCounter, and only isOneHourPlayed
     * resets it. The time field is summed in render() and starts at 0 in the constructor.
     */
    public int videoHourLimitCounter;
    public float videoHourLimitTime;

    public int getVideoHourLimitCounter() {
        return videoHourLimitCounter;
    }

    public void incrementVideoHourLimitCounter() {
        this.videoHourLimitCounter++;
    }
}
