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
import com.symenia.games.word.search.dataAdapter.ProgressData;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.go.WordPositionList;
import com.symenia.games.word.search.scene2d.StarsAnimation;
import java.util.List;

public class GameScreen extends WordSearchScreen {
	
	private WordSearchGame game;
	
	private Image dragImage;
	private TextButton hints_firstLetter;
	
	private boolean touchEnabled;
	//Input
	private Vector3 touchVector;
	private boolean touchedDown;
	
	private int firstX;
	private int firstY;
	private int lastX;
	private int lastY;
	private float label_x2;
	private float label_y2;
	private int dragDirection;
	private float drawScale;
	private float drawPadding;
	
	private Array<Label> touchedLetters;
	private Array<Image> lines;
	private Array<Image> dictonaryLines;
	

	// Important Game data
	private WordPositionList positionList;
	private int gridLength;
	private List<String> wordList;
	private int totalWordsSearch;
	private int completedWords;
	private List<String> detectedDictionary;
	private List<Integer> words_hint_found;
	private SettingsData settingsData = new SettingsData();
	private Label labelsGrid[][];
	private float labelSize = 0;
	private int firstWordLength;

	private UserData userData;
	private ProgressData progressData;
	private int familyID;
	
	private Sound detectedSound, notDetectedSound;
	
	//Textures
	private Skin atlasGame, atlasPopUp;
	
	private Vector2 vec;
	private Rectangle rect;

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0 && touchEnabled && touchedDown) {
			touchVector.set(screenX, screenY, 0);
			game.hudCamera.unproject(touchVector);
			com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
			float targetWidth = 0;
			String word = "";
			boolean found = false;
			boolean reversed = false;
			boolean trimmed = false;
			float drawTargetX = 0;
			float drawTargetY = 0;

			// Find the grid cell under the far end of the drag image; the outer loop stops at the
			// first cell that contains it, and that cell becomes lastX/lastY.
			for (int x = 0; x < gridLength; x++) {
				for (int y = 0; y < gridLength; y++) {
					Label l = labelsGrid[x][y];
					vec.set(0, 0);
					l.localToStageCoordinates(vec);
					rect.set(vec.x, vec.y, l.getWidth(), l.getHeight());
					// Each of the eight drag directions maps the drag image's position and size to
					// its tip point in stage coordinates; diagonals divide the width by 1.4 to get
					// the horizontal and vertical extent of a line drawn at about 45 degrees.
					switch (dragDirection) {
					case 0:
						drawTargetX = dragImage.getX() + dragImage.getHeight()
								/ 2 + 20 * drawScale - drawPadding;
						drawTargetY = dragImage.getY() + dragImage.getWidth()
								* drawScale - drawPadding;
						break;
					case 1:
						drawTargetX = dragImage.getX() + dragImage.getHeight()
								/ 2 + 20 * drawScale - drawPadding;
						drawTargetY = dragImage.getY() - (dragImage.getWidth() - 64 - 3 * drawPadding) * drawScale;
						break;
					case 2:
						drawTargetX = dragImage.getX() - (dragImage.getWidth() - 64 - 3 * drawPadding)	* drawScale;
						drawTargetY = dragImage.getY() + dragImage.getHeight()	/ 2 * drawScale - drawPadding;
						break;
						
					case 3:
						drawTargetX = dragImage.getX() + dragImage.getWidth()
								* drawScale - drawPadding;
						drawTargetY = dragImage.getY() + dragImage.getHeight()
								/ 2 * drawScale - drawPadding;
						break;
					case 4:
						drawTargetX = dragImage.getX() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						drawTargetY = dragImage.getY() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						break;
					case 5:
						drawTargetX = dragImage.getX()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						drawTargetY = dragImage.getY() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						break;
					case 6:
						drawTargetX = dragImage.getX()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						drawTargetY = dragImage.getY()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						break;
					case 7:
						drawTargetX = dragImage.getX() + dragImage.getWidth()
								/ 1.4f * drawScale - drawPadding;
						drawTargetY = dragImage.getY()
								- ((dragImage.getWidth() / 1.4f - 64 - 3
										* drawPadding) * drawScale);
						break;
					}

					if (rect.contains(drawTargetX, drawTargetY)) {
						lastX = x;
						lastY = y;
						found = true;
						label_x2 = l.getX();
						label_y2 = l.getY();
						// The selection is rebuilt from scratch for the hit cell, so a stale list
						// from an earlier drag never leaks into this one.
						touchedLetters.clear();
						// Collect the letters from the first to the last touched cell
						switch (dragDirection) {
						// The range is collected only when the end cell lies on the expected side
						// of the start; otherwise touchedLetters stays empty and the drag counts
						// as a miss.
						case 0:
							if (firstX > lastX) {
								for (int i = 0; i < firstX - lastX + 1; i++) {
									// The bounds check keeps indices inside the grid even if the
									// end cell lies outside the line of the start cell.
									if (firstX - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX - i][firstY]);
									}
								}
							}
							break;
						case 1:
							if (firstX < lastX) {
								for (int i = 0; i < lastX - firstX + 1; i++) {
									if (firstX + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX + i][firstY]);
									}
								}
							}
							break;
						case 2:
							if (firstY > lastY) {
								for (int i = 0; i < firstY - lastY + 1; i++) {
									if (firstY - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX][firstY - i]);
									}
								}
							}
							break;
						case 3:
							if (firstY < lastY) {
								for (int i = 0; i < lastY - firstY + 1; i++) {
									if (firstY + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX][firstY + i]);
									}
								}
							}
							break;
						case 4:
							if (firstX > lastX && firstY < lastY) {
								// Diagonal lengths come only from the X distance, so a tip that is
								// off the exact diagonal still yields firstX - lastX + 1 letters
								// starting from the first cell.
								for (int i = 0; i < firstX - lastX + 1; i++) {
									if (firstX - i >= 0 && firstY + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX - i][firstY + i]);
									}
								}
							}
							break;
						case 5:
							if (firstX > lastX && firstY > lastY) {
								for (int i = 0; i < firstX - lastX + 1; i++) {
									if (firstX - i >= 0 && firstY - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX - i][firstY - i]);
									}
								}
							}
							break;
						case 6:
							if (firstX < lastX && firstY > lastY) {
								for (int i = 0; i < lastX - firstX + 1; i++) {
									if (firstX + i < gridLength && firstY - i >= 0) {
										touchedLetters
												.add(labelsGrid[firstX + i][firstY - i]);
									}
								}
							}
							break;
						case 7:
							if (firstX < lastX && firstY < lastY) {
								for (int i = 0; i < lastX - firstX + 1; i++) {
									if (firstX + i < gridLength && firstY + i < gridLength) {
										touchedLetters
												.add(labelsGrid[firstX + i][firstY + i]);
									}
								}
							}
							break;
						}
						// Stops the inner loop at the hit cell; the found flag then breaks the
						// outer loop too.
						break;
					} else {
						// A miss clears the flag, so found is true after the loops only if the
						// last cell checked was a hit.
						found = false;
					}
				}
				if (found) {
					break;
				}
			}

			for (int a = 0; a < touchedLetters.size; a++) {
				builder.append(touchedLetters.get(a).getText().toString());
			}

			// found is reused from here to mean a word was accepted, either from the list or from
			// the dictionary.
			found = false;

			if (builder.length > 0) {

				String isWordString = builder.toString();
				// reverse() changes the builder in place, so the forward string has to be taken
				// first.
				String isWordStringRevert = builder.reverse().toString();
				for (int i = 0; i < wordList.size(); i++) {
					if (isWordString.equals(wordList.get(i))) {
						// A selection may match a word as it reads, with one extra trailing cell
						// dropped, reversed, or reversed with the extra cell dropped. For "CATS"
						// against "CAT", the trimmed form gives "CAT".
						word = isWordString;
					} else if (isWordString.substring(0,
							isWordString.length() - 1).equals(wordList.get(i))) {
						word = isWordString.substring(0,
								isWordString.length() - 1);
						trimmed = true;
					} else if (isWordStringRevert.equals(wordList.get(i))) {
						word = isWordStringRevert;
						reversed = true;
					} else if (isWordStringRevert.substring(1,
							isWordStringRevert.length()).equals(wordList.get(i))) {
						word = isWordStringRevert.substring(1,
								isWordStringRevert.length());
						reversed = true;
						trimmed = true;
					}

					// Only matches longer than one letter count. Because word keeps its value from
					// earlier checks, once set it is handled at the index where it was first
					// matched.
					if (word.length() > 1) {

						// The "_" suffix marks the word as found, so later drags can no longer
						// match it exactly.
						wordList.set(i, wordList.get(i) + "_");

						switch (dragDirection) {
						case 0:
							// Straight lines need one cell per letter; diagonals are about 1.4
							// times longer, less some padding. With labelSize 50, five letters and
							// drawPadding 10, the diagonal width is 1.4 * (250 - 15) = 329.
							targetWidth = labelSize * word.length();
							break;
						case 1:
							targetWidth = labelSize * word.length();
							break;
						case 2:
							targetWidth = labelSize * word.length();
							break;
						case 3:
							targetWidth = labelSize * word.length();
							break;
						case 4:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						case 5:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						case 6:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						case 7:
							targetWidth = (1.4f)
									* (labelSize * word.length() - 1.5f
											* drawPadding);
							break;
						}
						
						found = animateHint(word, reversed, trimmed, targetWidth, false);
						
						if(found) {
							// completedWords is assumed to be updated by animateHint, so a value
							// of 1 here means this was the first word found.
							if(completedWords == 1) {
								firstWordLength = word.length();
							}
						}

						// Fade out and remove the hint line of this word
						for (final Image l : lines) {
							if (l.getName() != null && l.getName()
									.equals("h_" + word)) {
								
								// The hint button is enabled again only while words are still left
								// to reveal through hints.
								if(words_hint_found.size() < totalWordsSearch) {
									hints_firstLetter.setStyle(atlasPopUp.get(
											"buttonHints",
											TextButton.TextButtonStyle.class));
									hints_firstLetter.setTouchable(Touchable.enabled);
								}

								l.clearActions();
								l.addAction(Actions.fadeOut(.5f));
								// The line is removed from the list only after its 0.5 s fade has
								// finished, so it stays visible while fading.
								Timer.schedule(new Timer.Task() {

									@Override
									public void run() {
										lines.removeValue(l, true);
									}
								}, .5f);
							}
						}

						// Snaps the drag image to the exact length of the matched word, converted
						// back to unscaled width.
						Tween.to(dragImage, 0, .3f).target((targetWidth - 2 * drawPadding) / drawScale)
								.ease(TweenEquations.easeOutSine)
								.start(game.tweenManager);

						break;
					}
				}

				// Dictionary words that are not on the list earn a diamond, but each word earns
				// one only once per detectedDictionary.
				if (!found) {
					// Check if exists in dictionary
					boolean alreadyDetected = false;
					for (String w : detectedDictionary) {
						if (isWordString.equals(w)) {
							alreadyDetected = true;
							break;
						}
					}
					if (!alreadyDetected) {
						for (int i = 0; i < game.dictionaryList.size(); i++) {
							if (isWordString.equals(game.dictionaryList.get(i)
									.trim().toUpperCase())) {
								
								// If already exists in wordlist
								boolean alreadyExists = false;
								for (String s : wordList) {
									// Found words carry the "_" marker, so it is removed before
									// comparing.
									if(s.contains("_")) {
										s = s.replace("_", "");
									}
									if (s.toUpperCase().equals(game.dictionaryList.get(i).trim()
											.toUpperCase())) {
										alreadyExists = true;
										break;
									}
								}
								
								// Check whether the selection lies on a word of the grid
								boolean overlaps = false;
								// A selection made of cells from a placed grid word does not count
								// as a bonus word. Both ends must fall within that word's span, in
								// the same direction.
								for (int c = 0; c < positionList.getWords()
										.size(); c++) {
									int positionX = positionList.getWords()
											.get(c).getX();
									int positionY = positionList.getWords()
											.get(c).getY();
									int distance = (positionList.getWords()
											.get(c).getSize()) - 1;
									switch (positionList.getWords().get(c)
											.getDirection()) {
									case 0:
										if (positionY == firstY
												&& positionY == lastY) {
											if (positionX >= firstX
													&& positionX >= lastX) {
												if (firstX >= positionX
														- distance
														&& lastX >= positionX
																- distance) {
													overlaps = true;
												}
											}
										}
										break;
									case 1:
										if (positionY == firstY
												&& positionY == lastY) {
											if (positionX <= firstX
													&& positionX <= lastX) {
												if (firstX <= positionX
														+ distance
														&& lastX <= positionX
																+ distance) {
													overlaps = true;
												}
											}
										}
										break;
									case 2:
										if (positionX == firstX
												&& positionX == lastX) {
											if (positionY >= firstY
													&& positionY >= lastY) {
												if (firstY >= positionY
														- distance
														&& lastY >= positionY
																- distance) {
													overlaps = true;
												}
											}
										}
										break;
									case 3:
										if (positionX == firstX
												&& positionX == lastX) {
											if (positionY <= firstY
													&& positionY <= lastY) {
												if (firstY <= positionY
														+ distance
														&& lastY <= positionY
																+ distance) {
													overlaps = true;
												}
											}
										}
										break;
									case 4:
										boolean first1 = false;
										boolean last1 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX - i2 == firstX
													&& positionY + i2 == firstY) {
												first1 = true;
											}
											if (positionX - i2 == lastX
													&& positionY + i2 == lastY) {
												last1 = true;
											}
										}
										if (first1 && last1) {
											overlaps = true;
										}
										break;
									case 5:
										boolean first2 = false;
										boolean last2 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX - i2 == firstX
													&& positionY - i2 == firstY) {
												first2 = true;
											}
											if (positionX - i2 == lastX
													&& positionY - i2 == lastY) {
												last2 = true;
											}
										}
										if (first2 && last2) {
											overlaps = true;
										}
										break;
									case 6:
										boolean first3 = false;
										boolean last3 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX + i2 == firstX
													&& positionY - i2 == firstY) {
												first3 = true;
											}
											if (positionX + i2 == lastX
													&& positionY - i2 == lastY) {
												last3 = true;
											}
										}
										if (first3 && last3) {
											overlaps = true;
										}
										break;
									case 7:
										boolean first4 = false;
										boolean last4 = false;
										for (int i2 = 0; i2 < distance + 1; i2++) {
											if (positionX + i2 == firstX
													&& positionY + i2 == firstY) {
												first4 = true;
											}
											if (positionX + i2 == lastX
													&& positionY + i2 == lastY) {
												last4 = true;
											}
										}
										if (first4 && last4) {
											overlaps = true;
										}
										break;
									}
									if (overlaps) {
										break;
									}
								}
								
								if (!alreadyExists && !overlaps) {
									found = true;
									detectedDictionary.add(isWordString);
									// Input stays off until the dictionary line has been restyled
									// 0.3 s later, so a new drag cannot grab dragImage during the
									// change.
									touchEnabled = false;

									switch (dragDirection) {
									case 0:
										targetWidth = labelSize * isWordString.length();
										break;
									case 1:
										targetWidth = labelSize * isWordString.length();
										break;
									case 2:
										targetWidth = labelSize * isWordString.length();
										break;
									case 3:
										targetWidth = labelSize * isWordString.length();
										break;
									case 4:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									case 5:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									case 6:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									case 7:
										targetWidth = (1.4f)
												* (labelSize
														* isWordString.length() - 1.5f
														* drawPadding);
										break;
									}
									
									System.out.println("            ### DETECTED WORD " + isWordString + " FROM DICTIONARY !");
									
									//Add diamond
									
									progressData.getFamilyProgresses().get(familyID-1).getDictionary();
									// The family progress list is indexed from zero, while
									// familyID starts at one.
									progressData.getFamilyProgresses().get(familyID-1).setDictionary();
									saveGameData();
									
									final Vector2 diamondPos = new Vector2();
									diamondPos.set(0, 0);
									game.topBar.diamond.localToStageCoordinates(diamondPos);
									// The diamond flies from the release point to the middle of
									// the top bar's diamond icon.
									final float endX = (diamondPos.x + game.topBar.getDiamondOriginX() / 2);
									final float endY = (diamondPos.y + game.topBar.getDiamondOriginY() / 2);
									Timer.schedule(new Timer.Task() {
										
										@Override
										public void run() {
											// touchVector is read when the task runs 0.4 s later,
											// not when it is scheduled.
											StarsAnimation star = new StarsAnimation(atlasPopUp.getDrawable("diamond"), 1, touchVector.x, touchVector.y, endX, endY);
											star.setDelay(0f);
											game.stage2.addActor(star);
											star.startDiamonds();
										}
									}, .4f);
									// The diamond count is saved right away, but the top bar shows
									// the new count only after the 1.7 s flight animation.
									userData.setDiamonds(userData.getDiamonds()+1);
									Timer.schedule(new Timer.Task() {
										
										@Override
										public void run() {
											game.topBar.setDiamonds(userData.getDiamonds());
											game.topBar.animateDiamond();
										}
									}, 1.7f);
									saveUserData();
									
									Tween.to(dragImage, 0, .3f).target((targetWidth - 2 * drawPadding) / drawScale)
											.ease(TweenEquations.easeOutSine)
											.start(game.tweenManager);

									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											// The image moves from the regular lines to
											// dictonaryLines and is given the dictionary style
											// during a fade out and back in.
											lines.removeValue(dragImage, true);
											dragImage.addAction(Actions.sequence(
													Actions.fadeOut(.2f),
													Actions.run(new Runnable() {

														@Override
														public void run() {
															dragImage
																	.setDrawable(atlasGame
																			.get("dictionaryDrag",
																					Drawable.class));

														}
													}), Actions.fadeIn(.2f)));
											dictonaryLines.add(dragImage);
											touchEnabled = true;
										}
									}, .3f);
								}
								break;
							}
						}
					}
				}
			}

			if (found) {
				if (settingsData.isAudio()) {
					detectedSound.play();
				}
			} else {
				// The failure sound plays only when more than one cell was selected, so a simple
				// tap stays silent.
				if (settingsData.isAudio() && touchedLetters.size > 1) {
					notDetectedSound.play();
				}
				// A failed drag leaves no line on the grid.
				lines.removeValue(dragImage, true);

				float currentTime = 0;

				// Each letter shakes 0.02 s after the one before it, which gives a ripple along
				// the selection.
				for (final Label l : touchedLetters) {
					Timer.schedule(new Timer.Task() {

						@Override
						public void run() {

							l.addAction(Actions.sequence(Actions.moveBy(10, 0, .1f), Actions.moveBy(-20, 0, .1f),
									Actions.moveBy(20, 0, .1f), Actions.moveBy(-10, 0, .1f)));
						}
					}, currentTime);
					currentTime += (.02f);
				}
			}
			touchedDown = false;
			// The touch is reported as unhandled in both branches.
			return false;
		}
		return false;
	}
}
