package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataObjects.FamilyProgress;
import com.symenia.games.word.search.manager.AchievementsManager;
import com.symenia.games.word.search.manager.ParticlePoolManager;
import com.symenia.games.word.search.scene2d.Transitions;

public class GameScreen extends WordSearchScreen{
	private SettingsData settingsData = new SettingsData();
	private String stageName = "";
	private int stageID;
	private float drawScale;
	private int completedWords;
	private int totalWordsSearch;
	private boolean touchEnabled;
	
	private Image dragImage;
	private float x1;
	private float y1;
	private float rotateDegrees;
	private Array<Label> touchedLetters;
	
	private Table wordsGridTable;
	private HorizontalGroup hintGroup1;
	private HorizontalGroup hintGroup2;
	private TextButton hints_bonusWord;
	private boolean bonusFound;
	private boolean completedLevel;
	private boolean levelWasCompleted;
	private String bonusWord;
	private int pos_bonus;
	private Image progressBarImage;
	private Label foundWords;
	private Vector2 vec;
	
	private WordSearchGame game;
	private ParticlePoolManager poolManager;
	private AchievementsManager achievement;
	private Sound winSound;
	private Transitions transitions;
	private Skin atlasGame;
	private Skin atlasPopUp;
	private Skin atlasWindow;
	private ProgressData progressData;
	private int familyID;
	private ParticleEffect bonusEffect;
	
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
    	// This block only sets pos. Its result reaches position_return through the else at line
    	// 140, so that else must stay paired with the diffy<0 && diffx<0 test.
    	if((diffy>=0 && diffx>=0)){
    		// Within 22.5 degrees of straight up, pos keeps its initial 0.
    		if((degrees>=0 && degrees<22.5) && dragImage.getRotation() != 90) {
	    		dragImage.setRotation(90);
	    	}
	    	if((degrees>=22.5 && degrees<67.5)) {
	    		if(dragImage.getRotation() != 45){
	    			dragImage.setRotation(45);
	    		}
	    		pos=4;
	    	}
	    	if((degrees>=67.5 && degrees<=90)) {
	    		if(dragImage.getRotation() != 0){
	    			dragImage.setRotation(0);
	    		}
	    		pos = 3;
	    	}
    	} else if(diffy<0 && diffx>=0){
    		if((degrees<=0 && degrees >= -22.5)) {
    			if(dragImage.getRotation() != 270){
    				dragImage.setRotation(270);
    			}
	    		pos=1;
	    	}
	    	if((degrees<-22.5 && degrees >= -67.5)) {
	    		if(dragImage.getRotation() != 315){
	    			dragImage.setRotation(315);
	    		}
	    		pos = 7;
	    	}
	    	if((degrees<-67.5 && degrees >= -90)) {
	    		if(dragImage.getRotation() != 0){
	    			dragImage.setRotation(0);
	    		}
	    		pos = 3;
	    	}
	    }
    	if(diffy<0 && diffx<0){
    		if((degrees>=0 && degrees < 22.5)) {
    			if(dragImage.getRotation() != 270){
    				dragImage.setRotation(270);
    			}
	    		position_return = 1;
	    	} else {
	    		position_return = pos;
	    	}
    		if((degrees >= 22.5 && degrees < 67.5)) {
    			if(dragImage.getRotation() != 225){
    				dragImage.setRotation(225);
    			}
	    		position_return = 6;
	    	}
	    	if((degrees >= 67.5 && degrees <= 90)) {
	    		if(dragImage.getRotation() != 180){
	    			dragImage.setRotation(180);
	    		}
	    		position_return = 2;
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
	    		position_return = 0;
	    	}
	    	if((degrees<-22.5 && degrees >= -67.5)) {
	    		if(dragImage.getRotation() != 135){
	    			dragImage.setRotation(135);
	    		}
	    		position_return = 5;
	    	}
	    	if((degrees<-67.5 && degrees >= -90)) {
	    		if(dragImage.getRotation() != 180){
	    			dragImage.setRotation(180);
	    		}
	    		position_return = 2;
	    	}
    	}
		return position_return;
	}
	
	// Returns {stage, family} of the next uncompleted family, or the given pair when none is left.
	private int[] nextFamily(int stage, int family){
		// From the last family the search wraps to the start. Otherwise it begins at the first row
		// whose stage is at least the current stage.
		if(family == CategoryScreen.familyArray[CategoryScreen.familyArray.length-1][1]){
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
				for(FamilyProgress familyProgress : progressData.getFamilyProgresses()){
					if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i+1][1]){
						if(!familyProgress.isCompleted()){
							int familyID2 = CategoryScreen.familyArray[i+1][1];
							return new int[]{CategoryScreen.familyArray[i+1][0],familyID2};
						}
					}
				}
			}
		} else {
			for(int i = 0; i < CategoryScreen.familyArray.length-1; i++){
				if(CategoryScreen.familyArray[i][0] >= stage){
					for(FamilyProgress familyProgress : progressData.getFamilyProgresses()){
						if(familyProgress.getFamilyID() == CategoryScreen.familyArray[i+1][1]){
							if(!familyProgress.isCompleted()){
								int familyID2 = CategoryScreen.familyArray[i+1][1];
								return new int[]{CategoryScreen.familyArray[i+1][0],familyID2};
							}
						}
					}
				}
			}
		}
		System.out.println(" GAME MODE COMPLETED!!!!");
		return new int[]{stage,family};
	}
	
	/**
	 * Returns true only when stageID is 3 or below. jump defers the progress animation by one
	 * second. includeLast means the last touched label is not part of the word and gets no
	 * particle.
	 */
	private boolean animateHint(final String detectedWord, boolean isX, boolean includeLast, float progress, boolean jump){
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
				if(!jump)dragImage.setWidth(drawScale*progress);
				poolManager.addEffect(bonusEffect);
				int stop = touchedLetters.size;
				if(includeLast)stop = stop-1;
				for(int i=0; i<stop; i++){
					Label label = touchedLetters.get(i);
					vec.set(0, 0);
					label.localToStageCoordinates(vec);
					poolManager.setPosition(vec.x+label.getWidth()/2,vec.y+label.getHeight()/2);
				}
				// A bonus counts toward completion only when every regular word is already found.
				// Otherwise completedWords is left unchanged.
				if(completedWords==totalWordsSearch)updateProgress(1);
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
				if(jump){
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
							Image image = (Image) ((Cell)((Table) c.getActor()).getCells().get(1)).getActor();
							table.add(((Cell)((Table) c.getActor()).getCells().get(0)).getActor()).center();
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
							Image image = (Image) ((Cell)((Table) c.getActor()).getCells().get(1)).getActor();
							table.add(((Cell)((Table) c.getActor()).getCells().get(0)).getActor()).center();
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
				// When includeLast is set, the extra letter is dropped before the particles are
				// placed. isX decides whether it sits at the front or the back of touchedLetters.
				if(includeLast){
					if(isX){
						touchedLetters.removeIndex(0);
					} else {
						touchedLetters.removeIndex(touchedLetters.size-1);
					}
				}
				float delay = 0;
				// With jump, the particles wait one second, in step with the delayed progress
				// update.
				if(jump)delay=1;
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
				if(jump){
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
					Tween.to(progressBarImage, 4, .5f).target(progressBarImage.getRotation()+rotateDegrees).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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
		Tween.to(progressBarImage, 4, .5f).target(progressBarImage.getRotation()+rotateDegrees*(this.completedWords)).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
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
	
}
