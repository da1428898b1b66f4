/*
 * Animates scene2d tables on and off the game's two stages, dims the screen with a shared
 * background image, and shows a full-screen loading overlay. Entry methods add a table to stage2
 * (tutorial tables go to stage), slide and fade it toward a target computed from hudCamera's
 * viewport and the top bar height, and disable touch on stage's root. While changeBackground is
 * set, they also fade the background in. Exit methods animate the table away, re-enable touch,
 * fade the background out, and remove actors later through a run action or a Timer task. The
 * pending background removal task is kept so that a later show can cancel it.
 */
package com.symenia.games.word.search.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.symenia.games.word.search.WordSearchGame;

public class Transitions {
	public static float ENTER_DELAY = 0.6f;
	public static float EXIT_DELAY = 0.6f;
	private WordSearchGame game;
	/**
	 * Read by enter, enterToLeft and the exit methods to decide whether they show or remove the
	 * background; the replace methods and tutorial methods ignore it.
	 */
	private boolean changeBackground = true;
	private Image background;
	/**
	 * Height divided by width of the window, updated by each call to the two-argument enter.
	 */
	public float screenRatio;
	private Image backgroundFullScreen;
	private Image loading;
	/**
	 * Last scheduled background removal; a show cancels it so the image it has just re-added is
	 * not taken off 0.8s later.
	 */
	private Task removeBackgroundTask;

	public Transitions(Image background, WordSearchGame game) {
		this.background = background;
		this.game = game;
		backgroundFullScreen = new Image(background.getDrawable());
	}

	/**
	 * The table starts below the screen and moves to the viewport centre in 0.6s while fading in
	 * over 0.2s. For example, with a 480x800 viewport and a 400x300 table, the target is (40,
	 * 250).
	 */
	public void enter(Table table) {
		table.clearActions();
		table.setPosition(table.getX(), -table.getWidth());
		game.stage2.addActor(table);
		table.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.parallel(
						Actions.moveTo(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, game.hudCamera.viewportHeight / 2 - table.getHeight() / 2, 0.6f, Interpolation.swingOut),
						Actions.fadeIn(.2f, Interpolation.sine)
				)
		));
		
		// With stage's root untouchable, taps cannot reach the screen behind the dialog, while the
		// table on stage2 still takes input.
		game.stage.getRoot().setTouchable(Touchable.disabled);
		if(changeBackground) {
			showBackground();
		}
	}
	
	/**
	 * Only the vertical target differs from enter(Table). At 1080x1920 the ratio is about 1.78, so
	 * the table's bottom sits 5% of its height below centre. At 1536x2048 the ratio is about 1.33,
	 * so it sits 33% of its height below centre.
	 */
	public void enter(Table table, boolean andrdroid) {
		table.clearActions();
		table.setPosition(table.getX(), -table.getWidth());
		game.stage2.addActor(table);

		screenRatio = (float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
		// wider screens place the table lower than taller ones
		if(screenRatio < 1.4) {
			table.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.parallel(
							Actions.moveTo(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, game.hudCamera.viewportHeight / 2 - table.getHeight() * 0.33f, 0.6f, Interpolation.swingOut),
							Actions.fadeIn(.2f, Interpolation.sine)
					)
			));
		}
		else {
			table.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.parallel(
							Actions.moveTo(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, game.hudCamera.viewportHeight / 2 - table.getHeight() * 0.05f, 0.6f, Interpolation.swingOut),
							Actions.fadeIn(.2f, Interpolation.sine)
					)
			));
		}

		game.stage.getRoot().setTouchable(Touchable.disabled);
		if(changeBackground) {
			showBackground();
		}
	}

	/**
	 * The move takes 0.5s and the fade runs from 0.4s to 0.8s, so the run action removes the
	 * window only after 0.8s. The parent check covers a window that was already detached by then.
	 */
	public void exit(final Table window) {
		window.addAction(Actions.sequence(
				Actions.parallel(
						Actions.moveTo(game.hudCamera.viewportWidth / 2 - window.getWidth() / 2, -window.getHeight(), 0.5f, Interpolation.swingIn),
						Actions.sequence(
								Actions.delay(0.4f),
								Actions.alpha(0, 0.4f, Interpolation.sine)
						)
				),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if(window.getParent() != null) {
							window.getParent().removeActor(window);
						}
					}
				})
		));
		// Touch comes back at once, not when the animation ends.
		game.stage.getRoot().setTouchable(Touchable.enabled);
		
		if(changeBackground) {
			removeBackground();
		}
	}

	/**
	 * The table starts one table width past the right edge and is centred vertically in the area
	 * below the top bar. With a viewport height of 800, a topBarHeight of 100 and a table height
	 * of 300, y = 350 - 150 = 200.
	 */
	public void enterToLeft(Table table) {
		table.clearActions();
		table.setPosition(game.hudCamera.viewportWidth + table.getWidth(), (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - table.getHeight() / 2);
		game.stage2.addActor(table);
		table.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.parallel(
						Actions.moveTo(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - table.getHeight() / 2, 0.6f, Interpolation.swingOut),
						Actions.fadeIn(.2f, Interpolation.sine)
				)
		));
		
		game.stage.getRoot().setTouchable(Touchable.disabled);
		if(changeBackground) {
			showBackground();
		}
	}

	/**
	 * No clearActions here, so the parallel is appended after any actions the window already has.
	 */
	public void exitToLeft(final Table window) {
		window.addAction(
				Actions.parallel(
						Actions.moveTo(-window.getWidth(), (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - window.getHeight() / 2, 0.5f, Interpolation.swingIn),
						Actions.sequence(
								Actions.delay(0.4f),
								Actions.alpha(0, 0.4f, Interpolation.sine)
						)
				)
		);
		// peek returns the last element of the actions array, which is the parallel just added,
		// kept to tell later whether it is still running.
		final Action exitAction = window.getActions().peek();
		
		if(changeBackground) {
			removeBackground();
		}
		Timer.schedule(new Task() {
			@Override
			public void run() {
				// If another transition has cleared the window's actions meanwhile, for example by
				// re-entering it, exitAction is gone and the window is left in place. By 0.6s the
				// 0.5s move has put it past the left edge.
				if(window.getParent() != null && window.getActions().contains(exitAction, true)) {
					window.getParent().removeActor(window);
				}
			}
		}, 0.6f);
		game.stage.getRoot().setTouchable(Touchable.enabled);
	}

	/**
	 * oldTable must still have a parent, or getParent() throws. setTransform(true) makes the scale
	 * apply when drawing, and the centre origin makes the table grow about its middle.
	 */
	public void replace(final Table oldTable, final Table newTable) {
		oldTable.getParent().removeActor(oldTable);
		newTable.clearActions();
		newTable.setPosition(game.hudCamera.viewportWidth / 2 - newTable.getWidth() / 2, (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - newTable.getHeight() / 2);
		newTable.setTransform(true);
		newTable.setOrigin(Align.center);
		// Actions are added in this order so that, in the first frame, the instant scale and alpha
		// apply before the fadeIn records its starting alpha. The new table therefore fades from 0
		// and grows from 0.8 to 1.
		newTable.addAction(Actions.scaleTo(0.80f, 0.80f));
		newTable.addAction(Actions.alpha(0));
		newTable.addAction(Actions.parallel(
				Actions.fadeIn(0.2f),
				Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)
		));
		game.stage2.addActor(newTable);
	}
	
	/**
	 * Same as replace, but the table shrinks from 1.2 to 1.
	 */
	public void replaceBack(final Table oldTable, final Table newTable) {
		oldTable.getParent().removeActor(oldTable);
		newTable.clearActions();
		newTable.setPosition(game.hudCamera.viewportWidth / 2 - newTable.getWidth() / 2, (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - newTable.getHeight() / 2);
		newTable.setTransform(true);
		newTable.setOrigin(Align.center);
		newTable.addAction(Actions.scaleTo(1.2f, 1.2f));
		newTable.addAction(Actions.alpha(0));
		newTable.addAction(Actions.parallel(
				Actions.fadeIn(0.2f),
				Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)
		));
		
		game.stage2.addActor(newTable);
	}
	
	/**
	 * Same as replace, but the table starts at 1.7 and scales over 0.3s.
	 */
	public void replaceZoomIn(final Table oldTable, final Table newTable) {
		oldTable.getParent().removeActor(oldTable);
		newTable.clearActions();
		newTable.setPosition(game.hudCamera.viewportWidth / 2 - newTable.getWidth() / 2, (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - newTable.getHeight() / 2);
		newTable.setTransform(true);
		newTable.setOrigin(Align.center);
		newTable.addAction(Actions.scaleTo(1.7f, 1.7f));
		newTable.addAction(Actions.alpha(0));
		newTable.addAction(Actions.parallel(
				Actions.fadeIn(0.2f),
				Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut)
		));
		game.stage2.addActor(newTable);
	}
	
	/**
	 * The old window rises off the top in 0.4s. The task then detaches it and brings the new
	 * window up from below to the centre of the area under the top bar. Touch and background are
	 * not changed.
	 */
	public void replaceUp(final Table oldWindow, final Table newWindow) {
		oldWindow.addAction(Actions.parallel(
				Actions.moveTo(game.hudCamera.viewportWidth / 2 - oldWindow.getWidth() / 2, game.hudCamera.viewportHeight + oldWindow.getHeight(), 0.4f, Interpolation.circleIn),
				Actions.sequence(
						Actions.delay(0.4f),
						Actions.alpha(0, 0.4f, Interpolation.sine)
				)
		));
		Timer.schedule(new Task() {
			@Override
			public void run() {
				if(oldWindow.getParent() != null) {
					oldWindow.getParent().removeActor(oldWindow);
				}
				newWindow.clearActions();
				newWindow.setPosition(game.hudCamera.viewportWidth / 2 - newWindow.getWidth() / 2, -newWindow.getHeight());
				game.stage2.addActor(newWindow);
				newWindow.addAction(Actions.sequence(
						Actions.alpha(0),
						Actions.parallel(
								Actions.moveTo(game.hudCamera.viewportWidth / 2 - newWindow.getWidth() / 2, (game.hudCamera.viewportHeight - game.topBar.topBarHeight) / 2 - newWindow.getHeight() / 2, 0.5f, Interpolation.circleOut),
								Actions.fadeIn(.2f, Interpolation.sine)
						)
				));
			}
		}, 0.4f);
	}

	/**
	 * Like exitToLeft, but the window leaves upward.
	 */
	public void exitUp(final Table window) {
		window.addAction(Actions.parallel(
				Actions.moveTo(game.hudCamera.viewportWidth / 2 - window.getWidth() / 2, game.hudCamera.viewportHeight + window.getHeight(), 0.4f, Interpolation.circleIn),
				Actions.sequence(
						Actions.delay(0.4f),
						Actions.alpha(0, 0.4f, Interpolation.sine)
				)
		));
		final Action exitAction = window.getActions().peek();
		if(changeBackground) {
			removeBackground();
		}
		Timer.schedule(new Task() {
			@Override
			public void run() {
				if(window.getParent() != null && window.getActions().contains(exitAction, true)) {
					window.getParent().removeActor(window);
				}
			}
		}, 0.6f);
		game.stage.getRoot().setTouchable(Touchable.enabled);
	}

	/**
	 * Here the removal delay equals the 0.4s move.
	 */
	public void exitDown(final Table window) {
		window.addAction(Actions.parallel(
				Actions.moveTo(game.hudCamera.viewportWidth / 2 - window.getWidth() / 2, -window.getHeight(), 0.4f, Interpolation.circleIn),
				Actions.sequence(
						Actions.delay(0.4f),
						Actions.alpha(0, 0.4f, Interpolation.sine)
				)
		));
		final Action exitAction = window.getActions().peek();
		if(changeBackground) {
			removeBackground();
		}
		Timer.schedule(new Task() {
			@Override
			public void run() {
				if(window.getParent() != null && window.getActions().contains(exitAction, true)) {
					window.getParent().removeActor(window);
				}
			}
		}, 0.4f);
		game.stage.getRoot().setTouchable(Touchable.enabled);
	}

	/**
	 * The table drops from above onto the first stage. Its top edge ends 50 units above the top
	 * bar's lower edge; with a viewport height of 800, a bar height of 100 and a table height of
	 * 200, y = 550 and the top edge is at 750.
	 */
	public void tutorialEnter(final Table table) {
		table.clearActions();
		game.stage.addActor(table);
		table.setPosition(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, game.hudCamera.viewportHeight + table.getHeight());
		table.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.parallel(
						Actions.moveTo(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, game.hudCamera.viewportHeight - game.topBar.getHeight() + 50 - table.getHeight(), 0.8f, Interpolation.circleOut),
						Actions.alpha(1, 0.3f, Interpolation.sine)
				)
		));
	}

	/**
	 * The table's top edge ends at three quarters of the viewport height, for example 600 of 800.
	 */
	public void hintTutorialEnter(final Table table) {
		table.clearActions();
		game.stage.addActor(table);
		table.setPosition(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, game.hudCamera.viewportHeight + table.getHeight());
		table.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.parallel(
						Actions.moveTo(game.hudCamera.viewportWidth / 2 - table.getWidth() / 2, (game.hudCamera.viewportHeight / 4) * 3 - table.getHeight(), 0.8f, Interpolation.swingOut),
						Actions.alpha(1, 0.3f, Interpolation.sine)
				)
		));
	}

	/**
	 * clearActions stops any unfinished entry. The window must still be attached when the move
	 * ends, since getParent() is not checked.
	 */
	public void tutorialExit(final Table window) {
		window.clearActions();
		window.addAction(Actions.sequence(
				Actions.moveTo(game.hudCamera.viewportWidth / 2 - window.getWidth() / 2, game.hudCamera.viewportHeight, 0.6f, Interpolation.circleIn),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						window.getParent().removeActor(window);
					}
				})
		));
	}


	/**
	 * Same as tutorialExit in half the time.
	 */
	public void tutorialFastExit(final Table window) {
		window.clearActions();
		window.addAction(Actions.sequence(
				Actions.moveTo(game.hudCamera.viewportWidth / 2 - window.getWidth() / 2, game.hudCamera.viewportHeight, 0.3f, Interpolation.circleIn),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						window.getParent().removeActor(window);
					}
				})
		));
	}
	/**
	 * addActor appends the image as stage's last child, even if it is already there, so it draws
	 * above that stage's other actors.
	 */
	public void showBackground() {
		if(removeBackgroundTask != null) removeBackgroundTask.cancel();
		game.stage.addActor(background);
		background.clearActions();
		background.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.fadeIn(0.3f, Interpolation.sine)
		));
	}
	
	/**
	 * The fade runs from 0.3s to 0.7s, and the task detaches the image at 0.8s.
	 */
	public void removeBackground() {
		background.clearActions();
		background.addAction(Actions.sequence(
				Actions.delay(0.3f),
				Actions.fadeOut(0.4f, Interpolation.sine)
		));
		Timer.schedule(removeBackgroundTask = new Task() {
			@Override
			public void run() {
				if(background.getParent() != null) {
					background.getParent().removeActor(background);
				}
			}
		}, 0.8f);
	}
	
	/**
	 * Added after its actions are set, as the last child of stage2, so it draws above the tables
	 * already on that stage.
	 */
	public void showSecondStageBackground() {
		if(removeBackgroundTask != null) removeBackgroundTask.cancel();
		background.clearActions();
		background.addAction(Actions.sequence(
				Actions.alpha(0),
				Actions.fadeIn(0.3f, Interpolation.sine)
		));
		game.stage2.addActor(background);
	}
	
	/**
	 * The fade ends at 0.5s and removal follows at 0.7s.
	 */
	public void removeBackground_noDelay() {
		background.clearActions();
		background.addAction(Actions.fadeOut(0.5f, Interpolation.sine));
		Timer.schedule(removeBackgroundTask = new Task() {
			@Override
			public void run() {
				if(background.getParent() != null) {
					background.getParent().removeActor(background);
				}
			}
		}, 0.7f);
	}

	public boolean changeBackground() {
		return changeBackground;
	}

	/**
	 * Affects only calls made after it; a background already shown stays until removed.
	 */
	public void setChangeBackground(boolean changeBackground) {
		this.changeBackground = changeBackground;
	}
	
	/**
	 * The 2000x2000 image is centred and grows from scale 0 to 1 in 0.5s, then fades out in 0.2s;
	 * it is not removed here.
	 */
	public void stageAnimation(Image image) {
		image.setSize(2000, 2000);
		image.setPosition(game.hudCamera.viewportWidth / 2 - image.getWidth() / 2, game.hudCamera.viewportHeight / 2 - image.getHeight() / 2);
		game.stage2.addActor(image);
		image.setOrigin(Align.center);
		image.setScale(0, 0);
		// addActor just made the image the last child, so this moves the top bar to the index
		// after it.
		game.topBar.setZIndex(image.getZIndex()+1);
		
		image.addAction(Actions.sequence(
				Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut),
				Actions.fadeOut(0.2f)
		));
	}
	
	/**
	 * moveBy is relative, so repeated calls add up, and nothing here moves the stage back.
	 */
	public void exitStageUp() {
		game.stage.addAction(Actions.moveBy(0, game.stage.getHeight(), 0.5f, Interpolation.circleIn));
	}
	
	public void exitStageDown() {
		game.stage.addAction(Actions.moveBy(0, -game.stage.getHeight(), 0.5f, Interpolation.circleIn));
	}

	/**
	 * Each call builds a new overlay in backgroundFullScreen. The spinner is a 50x50 square
	 * centred on the viewport.
	 */
	public void loadingPurchases(Image loading) {
		backgroundFullScreen = new Image(background.getDrawable());
		this.loading = loading;
		this.loading.setBounds(game.hudCamera.viewportWidth / 2 - 25, game.hudCamera.viewportHeight / 2 - 25, 50, 50);
		this.loading.setOrigin(Align.center);

		backgroundFullScreen.setBounds(0, 0, game.hudCamera.viewportWidth, game.hudCamera.viewportHeight);
		// Inside the parallel, the run action fires in the first frame, so the spinner starts
		// fading in together with the overlay rather than after it. repeat(-1) turns the spinner
		// by -360 degrees every 2s until its actions are cleared.
		backgroundFullScreen.addAction(Actions.parallel(
				Actions.sequence(
						Actions.alpha(0),
						Actions.fadeIn(0.3f)
				),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						Transitions.this.loading.addAction(Actions.parallel(Actions.sequence(
								Actions.alpha(0),
								Actions.fadeIn(0.3f)
						), Actions.repeat(-1, Actions.rotateBy(-360f, 2f))));
					}
				})
		));

		// The overlay is added before the spinner so the spinner draws on top.
		game.stage2.addActor(backgroundFullScreen);
		game.stage2.addActor(this.loading);
	}

	/**
	 * Expects the overlay to be on a stage, as loadingPurchases leaves it. Clearing actions first
	 * ends the endless spinner rotation before the actors are detached.
	 */
	public void exitPurchases() {
		backgroundFullScreen.clearActions();
		backgroundFullScreen.getParent().removeActor(backgroundFullScreen);
		if(loading != null) {
			loading.clearActions();
			loading.getParent().removeActor(loading);
		}
	}

}
