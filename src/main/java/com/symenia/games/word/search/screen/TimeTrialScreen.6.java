package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.scene2d.StarsAnimation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Word-search play screen whose touchUp turns a finished drag into a grid selection, matches it
 * against the puzzle words and then the dictionary, and animates the outcome.
 */
public class TimeTrialScreen extends WordSearchScreen {
	private SettingsData settingsData = new SettingsData();

	private int totalWordsSearch;
	private float labelSize = 0f;
	private float drawScale;
	private float drawPadding;
	private Label[][] labelsGrid;
	private int gridLength;
	private int firstWordLength = 0;
	private int completedWords = 0;
	private int firstX, firstY;
	private int dragDirection = 0;
	private int lastX = 0, lastY = 0;
	private float label_x2, label_y2;
	private int dictionaryCoinsCounter = 0;
	private TextButton hints_firstLetter;

	private boolean touchEnabled = false;
	private boolean touchedDown = false;
	private List<Integer> words_hint_found = new ArrayList<Integer>();
	private List<String> detectedDictionary = new ArrayList<String>();
	private WordPositionList positionList;
	private List<String> wordList;
	private Image dragImage;
	private Array<Image> lines = new Array<Image>();
	private Array<Image> dictionaryLines = new Array<Image>();
	private Array<Label> touchedLetters = new Array<Label>();
	
	private Skin atlasPopUp;
	private Skin atlasGame;
	private WordSearchGame game;
	private Vector2 vec = new Vector2();
	private Vector3 touchVector = new Vector3();
	private Rectangle rect = new Rectangle();
	private Sound detectedSound, notDetectedSound;
	private UserData userData;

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
					// UP
					case 0: {
						// Each case moves from the drag image's origin to its tip for that
						// direction; 64, 20 and drawPadding offsets match how the image is drawn
						// and rotated.
						center_x = dragImage.getX() + dragImage.getHeight() / 2f + drawScale * 20f - drawPadding;
						center_y = dragImage.getY() + dragImage.getWidth() * drawScale - drawPadding;
						break;
					}
					// DOWN
					case 1: {
						center_x = dragImage.getX() + dragImage.getHeight() / 2f + drawScale * 20f - drawPadding;
						center_y = dragImage.getY() - (dragImage.getWidth() - 64f - drawPadding * 3) * drawScale;
						break;
					}
					// LEFT
					case 2: {
						center_x = dragImage.getX() - (dragImage.getWidth() - 64f - drawPadding * 3) * drawScale;
						center_y = dragImage.getY() + dragImage.getHeight() / 2f * drawScale - drawPadding;
						break;
					}
					// RIGHT
					case 3: {
						center_x = dragImage.getX() + dragImage.getWidth() * drawScale - drawPadding;
						center_y = dragImage.getY() + dragImage.getHeight() / 2f * drawScale - drawPadding;
						break;
					}
					// RIGHT UP
					case 4: {
						// Dividing by 1.4 (about the square root of 2) splits the diagonal image
						// length into equal x and y parts.
						center_x = dragImage.getX() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						center_y = dragImage.getY() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						break;
					}
					// LEFT UP
					case 5: {
						center_x = dragImage.getX() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						center_y = dragImage.getY() + dragImage.getWidth() / 1.4f * drawScale - drawPadding;
						break;
					}
					// LEFT DOWN
					case 6: {
						center_x = dragImage.getX() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						center_y = dragImage.getY() - (dragImage.getWidth() / 1.4f - 64f - drawPadding * 3) * drawScale;
						break;
					}
					// RIGHT DOWN
					case 7: {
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
						// UP
						case 0: {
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
						// DOWN
						case 1: {
							if (firstX < lastX) {
								for (int index = 0; index < (lastX - firstX) + 1; index++) {
									if (firstX + index < gridLength) {
										touchedLetters.add(labelsGrid[firstX + index][firstY]);
									}
								}
							}
							break;
						}
						// LEFT
						case 2: {
							if (firstY > lastY) {
								for (int index = 0; index < (firstY - lastY) + 1; index++) {
									if (firstY - index >= 0) {
										touchedLetters.add(labelsGrid[firstX][firstY - index]);
									}
								}
							}
							break;
						}
						// RIGHT
						case 3: {
							if (firstY < lastY) {
								for (int index = 0; index < (lastY - firstY) + 1; index++) {
									if (firstY + index < gridLength) {
										touchedLetters.add(labelsGrid[firstX][firstY + index]);
									}
								}
							}
							break;
						}
						// RIGHT UP
						case 4: {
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
						// LEFT UP
						case 5: {
							if (firstX > lastX && firstY > lastY) {
								for (int index = 0; index < (firstX - lastX) + 1; index++) {
									if (firstX - index >= 0 && firstY - index >= 0) {
										touchedLetters.add(labelsGrid[firstX - index][firstY - index]);
									}
								}
							}
							break;
						}
						// LEFT DOWN
						case 6: {
							if (firstX < lastX && firstY > lastY) {
								for (int index = 0; index < (lastX - firstX) + 1; index++) {
									if (firstX + index < gridLength && firstY - index >= 0) {
										touchedLetters.add(labelsGrid[firstX + index][firstY - index]);
									}
								}
							}
							break;
						}
						// RIGHT DOWN
						case 7: {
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
			float finalDetectedWord1 = 0f;
			if (stringBuilder.length > 0) {
				String detectedFull = stringBuilder.toString();
				// StringBuilder.reverse works in place, so detectedFull must be taken before this
				// call; touchedLetters still holds the forward order.
				String detectedFullReversed = stringBuilder.reverse().toString();
				String finalDetectedWord = "";
				boolean reversed = false;
				boolean wordWas = false;
				foundWordLoop: for (int i = 0; i < wordList.size(); i++) {
					// if detected string matches word as is
					if (detectedFull.equals(wordList.get(i))) {
						finalDetectedWord = detectedFull;
						// if detected string has one extra letter at the end
					} else if (detectedFull.substring(0, detectedFull.length() - 1).equals(wordList.get(i))) {
						finalDetectedWord = detectedFull.substring(0, detectedFull.length() - 1);
						wordWas = true;
						// if detected string reversed matches word as is
					} else if (detectedFullReversed.equals(wordList.get(i))) {
						finalDetectedWord = detectedFullReversed;
						reversed = true;
						// if detected string reversed has one extra letter at the start
					} else if (detectedFullReversed.substring(1, detectedFullReversed.length())
							.equals(wordList.get(i))) {
						finalDetectedWord = detectedFullReversed.substring(1, detectedFullReversed.length());
						reversed = true;
						wordWas = true;
					}

					// break if word was found
					if (finalDetectedWord.length() > 1) {
						// The "_" suffix marks the word as found so later drags can no longer
						// equal it; the dictionary check below strips it again before comparing.
						wordList.set(i, wordList.get(i) + "_");

						switch (dragDirection) {
						// UP
						case 0: {
							finalDetectedWord1 = labelSize * finalDetectedWord.length();
							break;
						}
						// DOWN
						case 1: {
							finalDetectedWord1 = labelSize * finalDetectedWord.length();
							break;
						}
						// LEFT
						case 2: {
							finalDetectedWord1 = labelSize * finalDetectedWord.length();
							break;
						}
						// RIGHT
						case 3: {
							finalDetectedWord1 = labelSize * finalDetectedWord.length();
							break;
						}
						// RIGHT UP
						case 4: {
							// Diagonal line length: cells times labelSize less a padding
							// allowance, times 1.4 for the diagonal. With labelSize 50, 4 letters
							// and padding 10: (200 - 15) * 1.4 = 259.
							finalDetectedWord1 = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						// LEFT UP
						case 5: {
							finalDetectedWord1 = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						// LEFT DOWN
						case 6: {
							finalDetectedWord1 = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						// RIGHT DOWN
						case 7: {
							finalDetectedWord1 = (labelSize * finalDetectedWord.length() - drawPadding * 1.5f) * 1.4f;
							break;
						}
						default: {
							finalDetectedWord1 = 0f;
							break;
						}
						}

						found = animateHint(finalDetectedWord, reversed, wordWas, finalDetectedWord1, false);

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
						Tween.to(dragImage, 0, 0.3f).target((finalDetectedWord1 - drawPadding * 2) / drawScale)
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
									// LEFT
									case 2: {
										int end = y - size;
										if (x == firstX && x == lastX && y >= firstY && y >= lastY && firstY >= end
												&& lastY >= end) {
											overlapp = true;
										}
										break;
									}
									// RIGHT
									case 3: {
										int end = y + size;
										if (x == firstX && x == lastX && y <= firstY && y <= lastY && firstY <= end
												&& lastY <= end) {
											overlapp = true;
										}
										break;
									}
									// DOWN
									case 1: {
										int end = x + size;
										if (y == firstY && y == lastY && x <= firstX && x <= lastX && firstX <= end
												&& lastX <= end) {
											overlapp = true;
										}
										break;
									}
									// UP
									case 0: {
										int end = x - size;
										if (y == firstY && y == lastY && x >= firstX && x >= lastX && firstX >= end
												&& lastX >= end) {
											overlapp = true;
										}
										break;
									}
									// RIGHT UP
									case 4: {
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
									// LEFT UP
									case 5: {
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
									// RIGHT DOWN
									case 7: {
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
									// LEFT DOWN
									case 6: {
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
									// UP
									case 0: {
										finalDetectedWord1 = labelSize * detectedFull.length();
										break;
									}
									// DOWN
									case 1: {
										finalDetectedWord1 = labelSize * detectedFull.length();
										break;
									}
									// LEFT
									case 2: {
										finalDetectedWord1 = labelSize * detectedFull.length();
										break;
									}
									// RIGHT
									case 3: {
										finalDetectedWord1 = labelSize * detectedFull.length();
										break;
									}
									// RIGHT UP
									case 4: {
										finalDetectedWord1 = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									// LEFT UP
									case 5: {
										finalDetectedWord1 = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									// LEFT DOWN
									case 6: {
										finalDetectedWord1 = (labelSize * detectedFull.length() - drawPadding * 1.5f)
												* 1.4f;
										break;
									}
									// RIGHT DOWN
									case 7: {
										finalDetectedWord1 = (labelSize * detectedFull.length() - drawPadding * 1.5f)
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

									Tween.to(dragImage, 0, 0.3f)
											.target((finalDetectedWord1 - drawPadding * 2) / drawScale)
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
}
