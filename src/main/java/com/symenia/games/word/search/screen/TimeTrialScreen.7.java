package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataObjects.FamilyProgress;

/**
 * Time-trial word search screen: tracks found words, crosses them out in the hint bar and rotates
 * a progress image toward level completion.
 */
public class TimeTrialScreen extends WordSearchScreen {

	private float rotateDegrees;
	private int totalWordsSearch;

	private Skin atlasGame;
	private Skin atlasWindow;

	private ProgressData progressData;
	private WordSearchGame game;
	private SettingsData settingsData = new SettingsData();

	private String stageName = "";

	private float x1, y1;
	private Image dragImage;
	private Image progressBarImage;

	private int completedWords = 0;

	private boolean completedLevel = false;

	private HorizontalGroup hintGroup1 = new HorizontalGroup();

	/**
	 * Maps a drag from (x1, y1) to one of eight direction codes (0 up, 1 down, 2 left, 3 right, 4
	 * up-right, 5 up-left, 6 down-left, 7 down-right) in 45-degree sectors, and turns dragImage to
	 * match. Example: dx=10, dy=10 gives 45 degrees, so direction 4 and rotation 45.
	 */
	private int touchDirection(float x, float y) {
		float ang = x - x1;
		float op = y - y1;
		// The angle is measured from the vertical: atan(dx/dy), so 0 means straight up or down and
		// ±90 means horizontal. When dy is 0 the division yields ±infinity and atan returns ±90;
		// if dx is also 0 the result is NaN, no range matches, and direction stays 0.
		double var = Math.toDegrees(Math.atan(ang / op));
		int direction = 0;
		// cuadrante superior derecho
		if (op >= 0 && ang >= 0) {
			if (var >= 0 && var < 22.5) {// arriba
				if (dragImage.getRotation() != 90) {
					dragImage.setRotation(90);
				}
				direction = 0;
			}

			if (var >= 22.5 && var < 67.5) {// diagonal a derecha
				if (dragImage.getRotation() != 45) {
					dragImage.setRotation(45);
				}
				direction = 4;
			}

			if (var >= 67.5 && var <= 90) {// horizontal derecha
				if (dragImage.getRotation() != 0) {
					dragImage.setRotation(0);
				}
				direction = 3;
			}
		}
		// cuadrante inferior derecho
		if (op < 0 && ang >= 0) {
			// In the lower half the sign of the angle flips with dx, so lower-right uses negative
			// ranges and lower-left uses positive ones.
			if (var <= 0 && var >= -22.5) {// abajo
				if (dragImage.getRotation() != 270) {
					dragImage.setRotation(270);
				}
				direction = 1;
			}

			if (var < -22.5 && var >= -67.5) {// diagonal abajo derecha
				if (dragImage.getRotation() != 315) {
					dragImage.setRotation(315);
				}
				direction = 7;
			}

			if (var < -67.5 && var >= -90) {// horizontal derecha
				if (dragImage.getRotation() != 0) {
					dragImage.setRotation(0);
				}
				direction = 3;
			}
		}
		// cuadrante inferior izquierdo
		if (op < 0 && ang < 0) {
			if (var >= 0 && var < 22.5) {// abajo
				if (dragImage.getRotation() != 270) {
					dragImage.setRotation(270);
				}
				direction = 1;
			}

			if (var >= 22.5 && var < 67.5) {// diagonal abajo izquierda
				if (dragImage.getRotation() != 225) {
					dragImage.setRotation(225);
				}
				direction = 6;
			}

			if (var >= 67.5 && var <= 90) {// horizontal izquierda
				if (dragImage.getRotation() != 180) {
					dragImage.setRotation(180);
				}
				direction = 2;
			}
		}
		// cuadrante superior izquierdo
		if (op >= 0 && ang < 0) {
			if (var <= 0 && var >= -22.5) {// arriba
				if (dragImage.getRotation() != 90) {
					dragImage.setRotation(90);
				}
				direction = 0;
			}

			if (var < -22.5 && var >= -67.5) {// diagonal arriba izquierda
				if (dragImage.getRotation() != 135) {
					dragImage.setRotation(135);
				}
				direction = 5;
			}

			if (var < -67.5 && var >= -90) {// horizontal izquierda
				if (dragImage.getRotation() != 180) {
					dragImage.setRotation(180);
				}
				direction = 2;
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
			Tween.to(progressBarImage, 4, 0.5f).target(progressBarImage.getRotation() + rotateDegrees).ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
		}

		// Uses an exact match so saving and finishing run only once, on the word that reaches the
		// total.
		if (completedWords == totalWordsSearch) {
			settingsData.setPlayedCounter();

			completedLevel = true;

			saveGameData();
			saveUserData();

			// Finishing waits 0.4 s so the last cross-out animation can play.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					finishTimeTrial(true);
				}
			}, .4f);
		}
	}
}
