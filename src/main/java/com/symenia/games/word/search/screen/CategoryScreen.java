/*
 * Builds the family-selection screen for one of three game modes, which are chosen by stageID 1 to
 * 3. The constructor reads user, counter, settings, per-language progress and saved-game data from
 * preferences. It then loads family and category titles from two CSV files and the category/family
 * tree from a per-language JSON file. For each category it builds a card with a header (name,
 * icon, completed/total count, crown count) and a grid of family buttons, four per row. It also
 * fills the static familyArray with (category id, family id) pairs in display order and scrolls to
 * the first category that still has an unfinished family. Clicking an unlocked family fades to
 * GameScreen through botonPresionado, and back fades to MainScreen.
 */
package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.CounterData;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SavedGames;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.SavedGameData;
import com.symenia.games.word.search.go.CategoryGO;
import com.symenia.games.word.search.go.FamilyGO;
import com.symenia.games.word.search.go.StageGO;
import com.symenia.games.word.search.scene2d.HorizontalProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryScreen extends WordSearchScreen {

	private WordSearchGame game;
	private Sound clickSound;
	private int stageID;
	private UserData userData = new UserData();
	private Json jsonParser = new Json();
	private ScrollPane scrollPane;
	/**
	 * Category id of the first category, in stages order, that holds an unfinished family of this
	 * mode; -1 means none was found, and then no auto-scroll happens.
	 */
	private int nextToPlayPosition = -1;
	private CounterData counterData = new CounterData();
	private SavedGames savedGames;
	/**
	 * Static and rebuilt by every construction for stages 1 to 3: each row is {category id, family
	 * id} in on-screen order. It is sized from the mode's counter, and the fill loop writes one
	 * row per shown family, so the counter must be at least that count.
	 */
	public static Integer[][] familyArray;

	public CategoryScreen(WordSearchGame game, int stageID) {		
		this.game = game;		
		// Removes the previous screen's actors before this screen adds its own.
		game.stage.clear();
		this.stageID = stageID;
		
		clickSound = game.assetManager.get("sfx/click"+game.AUDIO_FORMAT);
		
		userData = jsonParser.fromJson(UserData.class, game.prefs.getString(game.KEY_USER_DATA));
		counterData = jsonParser.fromJson(CounterData.class, game.prefs.getString(game.KEY_COUNTERS_DATA));

		String aux = "";
		// aux is the mode key. It prefixes atlas style names (for example aux+"FamilyCompleted")
		// and the title bundle key, and it is matched against each family's stage. Any other
		// stageID leaves it empty.
		switch(stageID){
		case 1:
			aux = "mainGame";
			break;
		case 2:
			aux = "hiddenLetters";
			break;
		case 3:
			aux = "images";
			break;
		}
		
		SettingsData settingsData = jsonParser.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));
		// Family progress is stored under a key suffixed with the language, so each language has
		// its own completion and crown state.
		String progress = game.gamePrefs.getString(game.KEY_FAMILY_PROGRESS + settingsData.getLang());
		ProgressData progressData_ = new Json().fromJson(ProgressData.class, progress);

		savedGames = jsonParser.fromJson(SavedGames.class, game.prefs.getString(game.KEY_SAVED_GAMES));
		
		// Stars earned beyond the star threshold of the current level, taken from column 1 of the
		// previous level_info row.
		int progressValue = userData.getStars()-WordSearchGame.level_info[userData.getLevel()-1][1];

		Table contenedorCategorias = new Table();

		if(stageID<4){
			Skin atlas = game.assetManager.get("atlas/mainscreen.json", Skin.class);
			Skin atlasCategories = game.assetManager.get("atlas/category.json", Skin.class);
			Skin atlasIcons = game.assetManager.get("atlas/family_icons.json", Skin.class);
			Skin atlasCategoryIcons = game.assetManager.get("atlas/category_icons.json", Skin.class);

			SettingsData settings = jsonParser.fromJson(SettingsData.class, game.prefs.getString(game.KEY_SETTINGS_DATA));			
			I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("texts/text"), new Locale(settings.getLang()));

			game.topBar.setTitle(bundle.get("title." + aux).toUpperCase());
			game.topBar.setNavigationBar();

			Label levelLabel = new Label(String.valueOf(userData.getLevel()), atlas.get("semibold20Color", Label.LabelStyle.class));
			levelLabel.setAlignment(Align.center);
			// Fraction of the way to the next level; the float casts avoid integer division. For
			// example, thresholds 100 and 250 with 160 stars give 60/150 = 0.4. This reads
			// level_info[level], so a row for the next level must exist.
			float xpBar = progressValue/((float)WordSearchGame.level_info[userData.getLevel()][1]-(float)WordSearchGame.level_info[userData.getLevel()-1][1]);
			HorizontalProgressBar xpProgressBar = new HorizontalProgressBar(atlas.getDrawable("progress"), game.hudCamera, xpBar, false);
			xpProgressBar.setClip(true);
			xpProgressBar.background(atlas.getDrawable("homeRecurso 2"));

			FileHandle file = Gdx.files.internal("texts/familyTitles.csv");
			BufferedReader csvReader = new BufferedReader(file.reader("UTF-8"));
			List<String[]> datosTemp = new ArrayList<String[]>();
			String row;
			try {
				// Each CSV line becomes one row split on ';'. Rows are indexed by family id minus
				// one, and columns by language id, as used for the labels below.
				while ((row = csvReader.readLine()) != null) {
					String[] data = row.split(";");					
					datosTemp.add(data);
				}
				csvReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int filas = datosTemp.size();
			int columnas = 8;
			String[][] temas = new String[filas][columnas];

			// Because the target array has exactly the list's size, toArray copies the row
			// references into it, so the preallocated eight-wide rows are replaced by whatever
			// split produced.
			datosTemp.toArray(temas);

			FileHandle file2 = Gdx.files.internal("texts/categoryTitles.csv");
			BufferedReader csvReader2 = new BufferedReader(file2.reader("UTF-8"));
			List<String[]> datosTemp2 = new ArrayList<String[]>();
			String row2;
			try {
				while ((row2 = csvReader2.readLine()) != null) {
					String[] data2 = row2.split(";");	
					datosTemp2.add(data2);
				}
				csvReader2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int filas2 = datosTemp2.size();
			int columnas2 = 8;
			String[][] categorias = new String[filas2][columnas2];

			datosTemp2.toArray(categorias);

			Json json = new Json();		
			StageGO stages;
			stages = json.fromJson(StageGO.class, Gdx.files.internal("data/stages - "+settings.getLang()+".json"));
			List<List<Integer>> categoriasFamilias = new ArrayList<List<Integer>>();
			switch(stageID){
			case 1:
				familyArray = new Integer[counterData.getMainGameCounter()][2];
				break;
			case 2:
				familyArray = new Integer[counterData.getHiddenLettersCounter()][2];
				break;
			case 3:
				familyArray = new Integer[counterData.getImagesCounter()][2];
				break;
			}
			
			// top() keeps the cards against the top of the scroll area, and padBottom leaves space
			// after the last card.
			scrollPane = new ScrollPane(contenedorCategorias.top().padBottom(50));			
			scrollPane.setBounds(0, 0, game.gameCamera.viewportWidth, game.gameCamera.viewportHeight-game.topBar.topBarHeight);

			for(CategoryGO categoria: stages.getCategorias()){
				Table contenedorCategoria = new Table();
				contenedorCategoria.setBounds(0, 0, 600, 600);
				contenedorCategoria.background(atlasCategories.getDrawable("maingameRecurso 15"));
				Table tablaInfo = new Table();
				tablaInfo.setBounds(0, 0, 600, 132);
				Table contenedorInfo = new Table();
				contenedorInfo.setBounds(0, 0, 200, 132);
				Table tablaFamilias = new Table();
				tablaFamilias.setBounds(0, 0, 600, 500);
				List<Integer> idsFamilias = new ArrayList<Integer>();
				// The first element is the category id, followed by the family ids of this mode;
				// the flattening loop at the end relies on this layout.
				idsFamilias.add(categoria.getIdCategoria());

				int families = 0;
				Boolean primerFamilia = true;
				int totalCompletados = 0;
				int totalCoronas = 0;
				int familiasVistas = 0;

				for(FamilyGO familia: categoria.getFamilias()){
					// Only families belonging to the current mode are shown or counted.
					if(familia.getStage().equals(aux)){
						idsFamilias.add(familia.getIdFamilia());
						ImageButtonStyle imgBtnFamiliaDisable;
						Table celdaFamilia = new Table();
						ImageButton imageSeconduBtn = null;
						// completed families and families with saved progress can be opened
						boolean familiaJugable = false;

						// The progress list is indexed by family id minus one, so it must cover
						// every family id.
						if(progressData_.getFamilyProgresses().get(familia.getIdFamilia()-1).isCompleted()){ //solo si esta completo se marca como completado.
							totalCompletados += 1;
							imgBtnFamiliaDisable = new ImageButtonStyle(atlasCategories.get(aux+"FamilyCompleted", ImageButtonStyle.class));
							familiaJugable = true;
						}
						else{
							Boolean typeIsSaved = false;
							SavedGameData savedFamily = null;
							if(savedGames != null){
								// The first saved game matching this language, this mode and this
								// family wins.
								for(SavedGameData savedGame: savedGames.getSaved()){
									if(savedGame.getLangID() == settings.getLang_id() && savedGame.getStageID() == stageID && savedGame.getFamilyID() == familia.getIdFamilia() ){
										typeIsSaved = true;
										savedFamily = savedGame;
										break;
									}
								}

								float progressVal = 0;

								if(typeIsSaved){							
									int fill = 0;
									// Counts the entries containing "_" among all but the last
									// entry of the word list, then divides by that same length.
									// For example, 11 entries with 4 marked give 4/10 = 0.4. A
									// one-entry list gives 0f/0f = NaN, which fails the > 0 test,
									// so no overlay is added.
									for(int p=0; p<savedFamily.getWordList().size()-1; p++){
										if(savedFamily.getWordList().get(p).contains("_")){	
											fill = fill+1;
										}
									}
									progressVal = (float)fill/(float)(savedFamily.getWordList().size()-1);									
								}
								if(progressVal > 0){
									System.out.println("pre round   progress: " +progressVal);
									// Rounds half-up to one decimal before bucketing: 0.35 becomes
									// 0.4 and lands in index 4, while 0.86 becomes 0.9 and lands
									// in index 9. A tiny fraction such as 0.04 rounds to 0.0,
									// matches no branch and keeps index 0.
									progressVal = round(progressVal, 1);
									System.out.println("new rounded progress: " +progressVal);
									int progressIndex = 0;
									if(progressVal > 0 && progressVal <= 0.1f){
										progressIndex = 1;
									}
									else if(progressVal > 0.1f && progressVal <= 0.2f){
										progressIndex = 2;
									}
									else if(progressVal > 0.2f && progressVal <= 0.3f){
										progressIndex = 3;
									}
									else if(progressVal > 0.3f && progressVal <= 0.4f){
										progressIndex = 4;
									}
									else if(progressVal > 0.4f && progressVal <= 0.5f){
										progressIndex = 5;
									}
									else if(progressVal > 0.5f && progressVal <= 0.6f){
										progressIndex = 6;
									}
									else if(progressVal > 0.6f && progressVal <= 0.7f){
										progressIndex = 7;
									}
									else if(progressVal > 0.7f && progressVal <= 0.8f){
										progressIndex = 8;
									}else if(progressVal > 0.8f){
										progressIndex = 9;
									}

									// The overlay uses the style aux+"FamilyProgress"+index, and a
									// saved, partly played family becomes playable even if it is
									// not the first unfinished one.
									imageSeconduBtn = new ImageButton(atlasCategories.get(aux+"FamilyProgress"+progressIndex, ImageButtonStyle.class));							
									imageSeconduBtn.setSize(180, 180);
									familiaJugable = true;
								}
							}
							// Every unfinished family gets the disabled base style; any progress
							// is shown only by the overlay button.
							imgBtnFamiliaDisable = new ImageButtonStyle(atlasCategories.get("familyDisabled", ImageButtonStyle.class));
						}

						if(progressData_.getFamilyProgresses().get(familia.getIdFamilia()-1).isBonusFound()){
							totalCoronas += 1;
							celdaFamilia.add(new Image(atlasCategories.get(aux+"CrownCompleted", Drawable.class))).center().size(43, 30).padBottom(-5);
						} else {
							celdaFamilia.add(new Image(atlasCategories.getDrawable("Recurso 27"))).center().size(43, 30).padBottom(-7);
						}
						families += 1;

						// The style is a fresh copy, so setting imageUp on it below changes this
						// button alone.
						final ImageButton imageButton = new ImageButton(imgBtnFamiliaDisable);		

						// Only unlocked families show their icon; locked ones show just the
						// disabled style.
						if(primerFamilia || familiaJugable){
							imgBtnFamiliaDisable.imageUp = atlasIcons.getDrawable(String.valueOf(familia.getIdFamilia()));
						}
						imageButton.setSize(180, 180);
						
						if(primerFamilia || familiaJugable){
							imageButton.addListener(new ClickListener(){
								@Override
								public void clicked(InputEvent event, float x, float y) {
									if(settings.isAudio()){
										clickSound.play();
									}
									botonPresionado(categoria.getIdCategoria(), categoria.getNombre(), familia.getIdFamilia());
								}
							});

							// The overlay covers the icon, so it needs the same listener to open
							// the family.
							if(imageSeconduBtn !=null)imageSeconduBtn.addListener(new ClickListener(){
								@Override
								public void clicked(InputEvent event, float x, float y) {
									if(settings.isAudio()){
										clickSound.play();
									}
									botonPresionado(categoria.getIdCategoria(), categoria.getNombre(), familia.getIdFamilia());
								}});
						}
						celdaFamilia.row();		
						celdaFamilia.add(imageButton).center().size(100, 100);
						if(imageSeconduBtn !=null){
							celdaFamilia.row();
							// A negative top pad stacks the overlay onto the icon cell above it.
							celdaFamilia.add(imageSeconduBtn).center().size(100, 100).padTop(-100);
						}
						celdaFamilia.row();
						Label label = new Label(capitalize(temas[familia.getIdFamilia() -1][settings.getLang_id()]), atlas.get("medium20Gray", Label.LabelStyle.class));
						label.setWrap(true);
						label.setAlignment(Align.center);
						celdaFamilia.add(label).top().size(150,60);
						tablaFamilias.add(celdaFamilia).expand().center().padTop(20).padBottom(20);
						familiasVistas+= 1;

						// Starts a new grid row after every fourth family shown in this category.
						if(familiasVistas%4 == 0){
							tablaFamilias.row();
						}

						if(!progressData_.getFamilyProgresses().get(familia.getIdFamilia()-1).isCompleted()){
							if(nextToPlayPosition == -1){
								// Only the first unfinished family across all categories sets the
								// scroll target.
								nextToPlayPosition = categoria.getIdCategoria();
							}
							// Clearing this after the first unfinished family locks the later
							// unfinished ones unless they have saved progress.
							primerFamilia = false;
						}
					}
				}		

				categoriasFamilias.add(idsFamilias);

				// Category title comes from the category CSV row (id minus one) and the column for
				// the language id.
				tablaInfo.add(new Label(capitalize(categorias[categoria.getIdCategoria()-1][settings.getLang_id()]), atlas.get("medium28", Label.LabelStyle.class))).width(200).height(132).padLeft(35);	
				tablaInfo.background(atlasCategories.get(aux+"ColoredCategory", Drawable.class)).setSize(600, 132);
				String auxStyle = "";
				// Header icons use the "enabled" style once any family in the category is
				// completed, and the mode's disabled style otherwise.
				if(totalCompletados>0){
					auxStyle = "enabled";
				}
				else{
					auxStyle = aux+"Disabled";
				}
				// Categories with no family for this mode are left off the screen. Their list
				// holds only the category id, so they add no rows to familyArray.
				if(families > 0){
					contenedorInfo.add(new Image(atlasCategories.getDrawable(auxStyle+"Stars"))).size(60,34).center().padTop(5).padRight(40);
					contenedorInfo.add(new Image(atlasCategories.getDrawable(auxStyle+"Crowns"))).size(50,35).padTop(5).center();
					contenedorInfo.row().padTop(5);
					contenedorInfo.add(new Label(totalCompletados+"/"+families, atlas.get("bold18", Label.LabelStyle.class))).center().padRight(40);
					contenedorInfo.add(new Label(String.valueOf(totalCoronas), atlas.get("bold18", Label.LabelStyle.class))).center();
					tablaInfo.add(new Image(atlasCategoryIcons.getDrawable(String.valueOf(categoria.getIdCategoria())))).expand().center();
					tablaInfo.add(contenedorInfo).width(200).right().padRight(20).padLeft(15);

					contenedorCategoria.add(tablaInfo).left().padTop(-120);
					contenedorCategoria.row();
					contenedorCategoria.add(tablaFamilias).expand();
					contenedorCategoria.row();
					// The name lets findActor locate this card when computing the initial scroll.
					contenedorCategoria.setName(String.valueOf(categoria.getIdCategoria()));

					contenedorCategorias.add(contenedorCategoria).padTop(50);
					contenedorCategorias.row();
				}
			}

			scrollPane.setBounds(0, 0, game.gameCamera.viewportWidth, game.gameCamera.viewportHeight-game.topBar.topBarHeight);

			game.topBar.tablePoints.clearListeners();
			game.topBar.upButton.clearListeners();
			// Scrolls to the top only when the pane is not already being dragged, flung or panned.
			game.topBar.upButton.addListener(new ClickListener(){ 
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(!scrollPane.isDragging() && !scrollPane.isFlinging() && !scrollPane.isPanning()){ 
						scrollPane.setScrollPercentY(0);
					}
				}					 
			});
			game.stage.addActor(scrollPane);
			int cont = 0;
			int cont2 = 0;
			// Flattens categoriasFamilias into familyArray, skipping index 0 of each list, which
			// is the category id.
			for(List<Integer> familias: categoriasFamilias){
				for(int i=1; i<familias.size(); i++){
					familyArray[cont2][0] = categoriasFamilias.get(cont).get(0);
					familyArray[cont2][1] = familias.get(i);
					cont2+=1;
				}
				cont +=1;
			}
		}

		// Places the stage one screen-height below, resets alpha after any earlier fade, then
		// slides it up over 0.5s.
		game.stage.addAction(Actions.sequence(Actions.moveTo(0, -game.stage.getHeight()), Actions.alpha(1), Actions.moveTo(0, 0, 0.5f, Interpolation.circleOut), Actions.run(new Runnable() {
			@Override
			public void run() {
			}
		})));		

		game.topBar.backButton.clearListeners();
		game.topBar.backButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) { 					
				// Clearing the listeners first stops repeated taps from queuing several
				// transitions.
				game.topBar.backButton.clearListeners();
				game.stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						game.stage.clear();
						game.setScreen(new MainScreen(game));
					}
				})));
			}});
		// Lays out the table so the card positions and sizes read below are valid.
		scrollPane.validate();
		if(nextToPlayPosition > -1){
			// Scene2d y grows upward, so the card's top edge plus 35 is subtracted from the
			// container height to get the distance from the top. For example, a 3000-high
			// container with the card at y=1800 and height 600 gives (3000-2435)/3000, about 0.19.
			float temp = contenedorCategorias.findActor(String.valueOf(nextToPlayPosition)).getY()+35+contenedorCategorias.findActor(String.valueOf(nextToPlayPosition)).getHeight();
			scrollPane.setScrollPercentY((contenedorCategorias.getHeight()-temp)/contenedorCategorias.getHeight());
		}

	}
	
	/**
	 * Fades the stage out over 0.2s, then clears it and opens the chosen family in GameScreen for
	 * this mode.
	 */
	private void botonPresionado(final int categoria, final String nombreCategoria, final int familia ){
		game.stage.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				game.stage.clear();
				game.setScreen(new GameScreen(game, stageID, categoria, nombreCategoria, familia, false));
			}
		})));
	}

	@Override
	public void backButtonPressed() {
		game.stage.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				game.stage.clear();
				game.setScreen(new MainScreen(game));
			}
		})));
	}

	@Override
	public void render(float delta) {		
		game.batch.setProjectionMatrix(game.gameCamera.combined);
		game.batch.begin();
		game.batch.end();
		game.stage.act(delta);
		game.stage.draw();
		game.stage2.act(delta);
		game.stage2.draw();
	}

	/**
	 * Upper-cases only the first character; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	private String capitalize(String phrase){
		return phrase.substring(0, 1).toUpperCase() + phrase.substring(1);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
	}

	/**
	 * Going through Float.toString uses the float's shortest decimal form rather than its exact
	 * binary value, so 0.25f rounds half-up to 0.3 and 0.849f rounds to 0.8.
	 */
	public static float round(float d, int decimal) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}
}
