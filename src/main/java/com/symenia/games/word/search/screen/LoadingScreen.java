/*
 * Runs the first launch in steps spread over frames. The constructor queues the font and sounds
 * and puts a localised loading label on the shared stage. render pumps the AssetManager each
 * frame, queues the skins once the font exists, and after the second round writes default records
 * to preferences, builds the ad, consent and link managers and the top bar on the game object, and
 * switches to MainScreen. The order matters: the skins need the generated font, and the shared
 * objects need the stats record and the mainscreen skin.
 */
package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.symenia.games.ads.mopub.BannerManager;
import com.symenia.games.ads.mopub.ConsentInfoManager;
import com.symenia.games.ads.mopub.ConsentResult;
import com.symenia.games.ads.mopub.InterstitialManager;
import com.symenia.games.ads.mopub.MrecAdManager;
import com.symenia.games.ads.mopub.RewardVideoManager;
import com.symenia.games.ads.mopub.callbacks.ConsentInfoListener;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.CounterData;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.StatsData;
import com.symenia.games.word.search.dataAdapter.TrainingData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.CategoryCounter;
import com.symenia.games.word.search.dataObjects.CategoryProgress;
import com.symenia.games.word.search.dataObjects.CompletedProgress;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.symenia.games.word.search.dataObjects.UserProgress;
import com.symenia.games.word.search.go.CategoryGO;
import com.symenia.games.word.search.go.FamilyGO;
import com.symenia.games.word.search.go.StageGO;
import com.symenia.tracker.DynamicLinkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * First screen: shows a loading text while the AssetManager loads what the other screens take
 * from it, writes the first-run data they read without checks, builds the shared objects and
 * then opens MainScreen.
 */
public class LoadingScreen extends WordSearchScreen {
    /**
     * Each name becomes the skin atlas/<name>.json, loaded with the texture atlas
     * atlas/<name>.atlas; MainScreen fetches skins by these paths.
     */
    private static final String[] SKINS = {"mainscreen", "popup", "window", "game_screen", "category", "family_icons", "category_icons", "daily_bonus"};
    /**
     * Each name becomes sfx/<name> plus game.AUDIO_FORMAT, the same key MainScreen uses to fetch
     * the click sound.
     */
    private static final String[] SOUNDS = {"click", "levelup", "hint", "cleanhint", "stars", "coins", "explosion", "word_detected",
            "word_notdetected", "win", "level_stars", "timetrial_completed", "timetrial_lose", "clock"};
    /**
     * The position of a stage string here is its counter slot: 0 main game, 1 hidden letters, 2
     * images.
     */
    private static final String[] MODES = {"mainGame", "hiddenLetters", "images"};

    private WordSearchGame game;
    private Json jsonParser = new Json();
    /**
     * False during the first loading round; render uses it to queue the skins exactly once, after
     * the font.
     */
    private boolean skinsQueued = false;
    /**
     * The libGDX built-in font, usable before any asset is loaded; it is disposed in dispose.
     */
    private BitmapFont loadingFont = new BitmapFont();

    public LoadingScreen(WordSearchGame game) {
        this.game = game;
        AssetManager assets = game.assetManager;
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // With these loaders a .ttf requested as BitmapFont is generated by FreeType at load time
        // with the given parameters.
        assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName = "semibold36.ttf";
        // The skins refer to this 36-pixel font by the name semibold36, which render maps to the
        // loaded asset.
        fontParameter.fontParameters.size = 36;
        assets.load("semibold36.ttf", BitmapFont.class, fontParameter);
        for (String sound : SOUNDS) {
            assets.load("sfx/" + sound + game.AUDIO_FORMAT, Sound.class);
        }

        // game.currentLang is used because on first run no settings record exists yet to give the
        // language.
        I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("texts/text"), new Locale(game.currentLang));
        Label loading = new Label(bundle.get("loading"), new Label.LabelStyle(loadingFont, Color.DARK_GRAY));
        // The built-in font is small, so it is drawn three times larger.
        loading.setFontScale(3);
        loading.setAlignment(Align.center);
        // Bounds covering the whole HUD viewport plus centre alignment put the text in the middle
        // of the screen.
        loading.setBounds(0, 0, game.hudCamera.viewportWidth, game.hudCamera.viewportHeight);
        game.stage.addActor(loading);
    }

    @Override
    public void render(float delta) {
        game.stage.act(delta);
        game.stage.draw();
        // update() loads a little per call and returns true only when the whole queue is done;
        // until then only the label is drawn.
        if (!game.assetManager.update()) {
            return;
        }
        if (!skinsQueued) {
            // The skins' styles name the generated font, so they are queued once it exists.
            ObjectMap<String, Object> fonts = new ObjectMap<String, Object>();
            fonts.put("semibold36", game.assetManager.get("semibold36.ttf", BitmapFont.class));
            for (String skin : SKINS) {
                game.assetManager.load("atlas/" + skin + ".json", Skin.class, new SkinLoader.SkinParameter("atlas/" + skin + ".atlas", fonts));
            }
            skinsQueued = true;
            // Returning makes the following frames pump the AssetManager again until the skins are
            // loaded too.
            return;
        }
        // Data comes first because setUpSharedObjects reads the stats record that setUpData may
        // have just created.
        setUpData();
        setUpSharedObjects();
        // Removes the loading label before MainScreen builds on the same stage.
        game.stage.clear();
        game.setScreen(new MainScreen(game));
    }

    /**
     * Writes, only where they are absent, the records the screens read without checks.
     */
    private void setUpData() {
        SettingsData settingsData = jsonParser.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));
        // A null result counts as first run: defaults come from the current language, with audio
        // on.
        if (settingsData == null) {
            settingsData = new SettingsData();
            settingsData.setLang(game.currentLang);
            settingsData.setLang_id(game.LANG_ID);
            settingsData.setAudio(true);
            game.prefs.putString(game.KEY_SETTINGS_DATA, jsonParser.toJson(settingsData));
        }
        // The stage catalogue follows the saved settings' language, so on later runs it is the
        // stored choice rather than game.currentLang.
        StageGO stages = new Json().fromJson(StageGO.class, Gdx.files.internal("data/stages - " + settingsData.getLang() + ".json"));

        if (!game.prefs.contains(game.KEY_USER_DATA)) {
            UserData userData = new UserData();
            userData.setLevel(1);
            ArrayList<UserProgress> userProgress = new ArrayList<UserProgress>();
            // Seven empty entries so the list can be indexed by language id without growing.
            for (int i = 0; i < 7; i++) {
                userProgress.add(new UserProgress());
            }
            userData.setUserProgress(userProgress);
            game.prefs.putString(game.KEY_USER_DATA, jsonParser.toJson(userData));
        }
        // Family progress and completion records are per language, keyed with the language
        // appended, and live in gamePrefs, not prefs; both are written together the first time a
        // language is seen.
        if (!game.gamePrefs.contains(game.KEY_FAMILY_PROGRESS + settingsData.getLang())) {
            ProgressData progressData = new ProgressData();
            CompletedProgress completedProgress = new CompletedProgress();
            for (CategoryGO category : stages.getCategorias()) {
                CategoryProgress categoryProgress = new CategoryProgress();
                categoryProgress.setId(category.getIdCategoria());
                completedProgress.getCategoryCompleteds().add(categoryProgress);
                // Families are gathered across all categories in file order; the sort below
                // reorders them, e.g. ids 3, 1, 2 become 1, 2, 3, so family 2 lands at index 1.
                for (FamilyGO family : category.getFamilias()) {
                    FamilyProgress familyProgress = new FamilyProgress();
                    familyProgress.setID(family.getIdFamilia());
                    familyProgress.setCategory(category.getIdCategoria());
                    progressData.getFamilyProgresses().add(familyProgress);
                }
            }
            // Each family's progress is read at index id-1.
            progressData.getFamilyProgresses().sort((a, b) -> a.getID() - b.getID());
            game.gamePrefs.putString(game.KEY_FAMILY_PROGRESS + settingsData.getLang(), jsonParser.toJson(progressData));
            game.gamePrefs.putString(game.KEY_COMPLETED_DATA + settingsData.getLang(), jsonParser.toJson(completedProgress));
        }
        if (!game.prefs.contains(game.KEY_COUNTERS_DATA)) {
            CounterData counterData = new CounterData();
            // Totals per mode over the whole catalogue, while counts below restarts at zero for
            // each category.
            int[] modes = new int[3];
            for (CategoryGO category : stages.getCategorias()) {
                int[] counts = new int[3];
                for (FamilyGO family : category.getFamilias()) {
                    // Each family's stage must be one of MODES; its index picks the slot, e.g.
                    // "images" is counted in slot 2.
                    int mode = Arrays.asList(MODES).indexOf(family.getStage());
                    counts[mode]++;
                    modes[mode]++;
                }
                CategoryCounter counter = new CategoryCounter();
                counter.setID(category.getIdCategoria());
                counter.setMain(counts[0]);
                counter.setHidden(counts[1]);
                counter.setImages(counts[2]);
                counterData.getCategoryCounters().add(counter);
            }
            counterData.setMainGameCounter(modes[0]);
            counterData.setHiddenLettersCounter(modes[1]);
            counterData.setImagesCounter(modes[2]);
            game.prefs.putString(game.KEY_COUNTERS_DATA, jsonParser.toJson(counterData));
        }
        if (!game.prefs.contains(game.KEY_TRAINING_PROGRESS)) {
            game.prefs.putString(game.KEY_TRAINING_PROGRESS, jsonParser.toJson(new TrainingData()));
        }
        if (!game.prefs.contains(game.KEY_STATS_DATA)) {
            StatsData statsData = new StatsData();
            // Seven zero slots in each of the three lists.
            for (int i = 0; i < 7; i++) {
                statsData.getCompletedCategories().add(0);
                statsData.getCompletedLevels().add(0);
                statsData.getCompletedModes().add(0);
            }
            game.prefs.putString(game.KEY_STATS_DATA, jsonParser.toJson(statsData));
        }
        // prefs and gamePrefs are separate stores, each flushed once here so all defaults are
        // persisted together.
        game.prefs.flush();
        game.gamePrefs.flush();
    }

    private void setUpSharedObjects() {
        // Kept on the game object for the screens; MainScreen's daily gift updates it and writes
        // it back.
        game.statsData = jsonParser.fromJson(StatsData.class, game.prefs.getString(game.KEY_STATS_DATA));
        // The dictionary uses game.LANG_ID, not the saved settings' language id.
        game.dictionaryList = game.loader.getDictionary(game.LANG_ID);

        game.bannerManager = new BannerManager(game.bannerInterface, game);
        game.interstitialManager = new InterstitialManager(game.interstitialInterface, game);
        // Only a requested interstitial is marked loaded, which showInterstitial needs.
        game.interstitialManager.requestInterstitial();
        game.rewardVideoManager = new RewardVideoManager(game.rewardVideoInterface, game);
        game.mrecAdManager = new MrecAdManager(game.mrecAdInterface, game);
        game.consentInfoManager = new ConsentInfoManager(game.consentInfoInterface);
        game.consentInfoManager.requestConsentInfo(new ConsentInfoListener() {
            @Override
            public void consentResult(int consentType) {
                // Only an UNKNOWN answer sets the flag that makes MainScreen show the consent
                // window.
                game.consentInfoManager.setRequestConsent(consentType == ConsentResult.UNKNOWN);
            }
        });
        game.dynamicLinkManager = new DynamicLinkManager(game.dynamicLinkInterface, game);
        game.dynamicLinkManager.initDynamicLinks(null);

        // Needs the mainscreen skin loaded above.
        game.topBar.createTopBar(game, game.assetManager.get("atlas/mainscreen.json", Skin.class));
        // The top bar lives on stage2, which the screens' game.stage.clear() calls leave in place,
        // so it stays across screens.
        game.stage2.addActor(game.topBar);
    }

    @Override
    public void dispose() {
        // Only the label's font is owned here; loaded assets stay in the shared AssetManager.
        loadingFont.dispose();
    }
}
