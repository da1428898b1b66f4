package com.symenia.games.word.search.screen;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.manager.ParticlePoolManager;
import com.symenia.games.word.search.scene2d.CategoryCompletedEffect;
import java.util.ArrayList;
import java.util.List;

public class TimeTrialScreen extends WordSearchScreen {
	private WordSearchGame game;

	private com.badlogic.gdx.utils.StringBuilder str = new com.badlogic.gdx.utils.StringBuilder(9);

	private Table puzzleTable;
	private String stageName = "";
	private float labelSize = 0;
	private int completedWords = 0;
	private char[][] puzzleGrid;
	private Label[][] labelsGrid;
	private int dragDirection = 0;
	private boolean showeffect = false;
	private boolean touchEnabled = false;
	private boolean touchedDown = false;
	private UserData userData;

	private CategoryCompletedEffect effect;
	private Image dragImage;
	private Label foundWords;
	private Array<Image> lines = new Array<Image>();
	private Array<Image> dictionaryLines = new Array<Image>();
	private Array<Image> hint_lines = new Array<Image>();
	private Array<Label> touchedLetters = new Array<Label>();
	private List<String> wordList;
	private List<Texture> loadedTextures = new ArrayList<Texture>();
	private int firstX;
	private int firstY;
	private float x1;
	private float y1;
	private float label_x1;
	private float label_y1;
	private ParticleEffect completedEffect;
	private ParticleEffect levelUpEffect;
	private Vector2 vec = new Vector2();
	private Vector3 touchVector = new Vector3();
	private Rectangle rect = new Rectangle();
	private float drawPadding;
	private int gridLength;
	private float drawScale;
	private float minWidthDiag;
	private Skin atlasGame;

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
		char ch;
		while ((initialX < gridLength - 2) && (initialY < gridLength - 2) && (i < length - 1)) {
			initialX++;
			initialY++;
			i++;
			ch = word.charAt(i);
			if (isBusy(initialX, initialY, ch)) {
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

	private boolean clockSoundPlay;
	private Window windowPause;
	private Sound timeTrial_clock;
	/**
	 * Countdown in seconds. With 301 the first frame shows 5:00 rather than 4:59.
	 */
	private float time = 301;
	private boolean startCountDown = false;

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
			completedEffect.draw(game.batch, delta);
		}
		game.batch.end();

		// The second stage and the level-up effect draw last, so they appear above everything
		// else.
		game.batch.begin();
		game.stage2.act(delta);
		game.stage2.draw();
		game.batch.end();

		game.batch.begin();
		levelUpEffect.draw(game.batch, delta);
		game.batch.end();

	}

	@Override
	public void hide() {
		// Only textures recorded in loadedTextures are released here.
		for (Texture tex : loadedTextures) {
			tex.dispose();
		}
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
								dragImage.setOrigin(1);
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
			case 0:// up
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
			case 1:// down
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
			case 2:// left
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
			case 3:// right
				float differenceRight = ((touchVector.x - x1) + (drawScale * 64));
				if (differenceRight > (32 / drawScale)) {
					if (((dragImage.getX() - puzzleTable.getX()) + differenceRight) + drawPadding < puzzleTable.getWidth()) {
						dragImage.setWidth(differenceRight / drawScale);
					} else {
						dragImage
								.setWidth((puzzleTable.getWidth() - (dragImage.getX() - puzzleTable.getX()) - (drawPadding * 2))
										/ drawScale);
					}
				}
				break;
			case 4:// up-right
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
			case 5:// up-left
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
			case 6:// down-left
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
			case 7:// down-right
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

}
