package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SavedGames;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.TrainingData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.dataObjects.CategoryProgress;
import com.symenia.games.word.search.dataObjects.CompletedProgress;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.symenia.games.word.search.dataObjects.SavedGameData;
import com.symenia.games.word.search.go.CategoryGO;
import com.symenia.games.word.search.go.FamilyGO;
import com.symenia.games.word.search.go.StageGO;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class GameScreen extends WordSearchScreen {

	private int currentLevel;
	private List<String> wordList;
	private List<String> wordHint;
	private int categoryID;
	private int stageID;
	private int familyID;
	private String categoryName;
	private int nextCategoryID;
	private int nextFamilyID;
	private int completedFamilyCounter;
	private int completedBonusCounter;
	private int collectedCoinsCounter;
	private ScrollPane scrollWordsHint;
	private boolean touchEnabled;
	private int trainingProgress;
	private boolean bonusFound;
	private String bonusWord;
	private Image progressBarImage;
	private boolean returnForBonus;

	/*--------- DATA ------*/
	private SettingsData settingsData = new SettingsData();
	private TrainingData trainingData = new TrainingData();
	private UserData userData;
	private ProgressData progressData;
	private CompletedProgress completedProgress;
	private SavedGames savedGames;
	private SavedGameData savedGameData;
	private String stageName = "";
	private boolean completedLevel, levelWasCompleted,levelCompletedEvent;
	private int totalStars;
	

	/*------- UI ---------*/

	private Table tableHud;
	private WordSearchGame game;
	private Label[][] labelsGrid;	
	private int gridLength;
	private Json jsonParser;
	private Random randomChar;
	private WordPositionList positionList;
	private AchievementsManager achievement;
	private Array<Image> dictonaryLines;
	private Array<Image> lines;
	private Array<Image> hint_lines;
	private Sound explosionSound;
	private Skin atlasGame;
	private Skin atlasPopUp;
	private Transitions transitions;
	private ParticleEffect levelUpEffect;
	
	

	private void completedLevelWindow(){
		Window.WindowStyle popupStyle = new Window.WindowStyle(game.assetManager.get("semibold36.ttf",BitmapFont.class), Color.WHITE, null);
		final Window levelWindow = new Window("", popupStyle);
		levelWindow.setModal(true);
		levelWindow.setSize(560, 750);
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
		// The last entry is the bonus word; its hint gets a trailing underscore when the bonus is
		// hidden and the hint does not already carry one.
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

	private boolean isModeCompleted(int modeID, int familyID){
		/*
		 * si es la ultima familia, revisa que esten completadas todas las familias
		 * desde la segunda fila hasta la ultima.
		 */
		if(familyID == CategoryScreen.familyArray[CategoryScreen.familyArray.length - 1][1]){
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
					for(FamilyProgress familyProgress: progressData.getFamilyProgresses()){
						if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i + 1][1]){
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
				if(CategoryScreen.familyArray[i][0] >= modeID){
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
					Tween.to(progressBarImage, 4, 0.3f).target(190f).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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
	
	/**
	 * Sorts longer strings first; strings of equal length compare equal.
	 */
	private class StringLengthComparator implements Comparator<String>{

		@Override
		public int compare(String str1, String str2) {
			if(str1.length() > str2.length()){
				return -1;
			}
			else if(str1.length() < str2.length()){
				return 1;
			}
			else{
				return 0;
			}
		}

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
