package com.symenia.games.word.search.screen;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;
import java.util.List;
import java.util.Random;

public class GameScreen extends WordSearchScreen {

	private char[][] puzzleGrid;
	private WordPositionList positionList;
	
	private char[][] randomCharMap;
	private Label[][] labelsGrid;

	private Random randomChar;

	private int gridLength;
	private int randomLettersCounter;

	private List<String> wordList;

	private String bonusWord;

	private boolean buildCrossword(int distance) {
		// The bonus word is always the last entry of wordList, so an empty list throws here. The
		// entry is still placed in the grid like any other word.
		bonusWord = wordList.get(wordList.size() - 1);
		System.out.println("bonus word: " + bonusWord);

		int longestWordLength = 0;
		for (String word : wordList) {
			int length = word.length();

			if (length > longestWordLength) {
				longestWordLength = length;
			}

		}

		int totalLetters = 0;

		for (int i = 0; i < wordList.size(); i++) {
			totalLetters += wordList.get(i).length();
		}

		System.out.println("TOTAL LETTERS: " + totalLetters);
		System.out.println("LONGEST WORD: " + longestWordLength);

		double n = wordList.size();
		double promedio = 0;
		double suma = 0;
		double sumaDesviaciones = 0;
		double desviacionStandar = 0;

		for (int i = 0; i < n; i++) {
			suma += wordList.get(i).length();
		}

		promedio = suma / n;

		for (int i = 0; i < n; i++) {
			double cuadrado = Math.pow(wordList.get(i).length() - promedio, 2);
			sumaDesviaciones += cuadrado;
		}

		// This is the population standard deviation of the word lengths. Only when lengths are
		// close together (below 3) are the first words placed along a border.
		desviacionStandar = Math.sqrt(sumaDesviaciones / n);

		int j = 0;
		double fillPercentage;

		// grow the grid until at least a quarter of its cells stay free
		do {
			// Example: longest word 8 and 50 letters in total. An 8x8 grid leaves (64-50)/64 ≈
			// 0.22 free, so the loop moves on to 9x9, which leaves (81-50)/81 ≈ 0.38 free, and
			// stops at 9.
			gridLength = longestWordLength + j;
			double gridSquare = Math.pow(gridLength, 2);
			fillPercentage = (gridSquare - totalLetters) / gridSquare;
			j++;
		} while (0.25 > fillPercentage);

		// The extra distance is added after the free-space check, so it only ever enlarges the
		// grid.
		gridLength += distance;

		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength];

		System.out.println("GRID: " + gridLength + "x" + gridLength);

		// grid generation
		// first word placed on a border, always in the same direction

		positionList = new WordPositionList();
		int index;
		int startDirection;
		int[] directionCount = new int[8];

		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength];

		if (desviacionStandar < 3) {
			index = 0;
			int previousDirection = 0;
			boolean initOK = true;
			do {
				String word = wordList.get(index);
				int inicioX = 0;
				int inicioY = 0;

				do {
					// previousDirection starts at 0 and is set to each drawn value, so this loop
					// only ends when the draw is 0.
					startDirection = randomChar.nextInt(4);
				} while (previousDirection != startDirection);

				switch (startDirection) {
				case 0:
					// The start lies in [length-1, gridLength-1], so inicioX - k never drops below
					// 0. Example: grid 10 and word 4 give nextInt(7)+3, that is 3..9.
					inicioX = randomChar.nextInt(gridLength
							- (word.length() - 1))
							+ word.length() - 1;
					if (randomChar.nextBoolean()) {
						inicioY = 0;
					} else {
						inicioY = gridLength - 1;
					}

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX - k, inicioY, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX - k][inicioY] = word.charAt(k);
						}
						directionCount[0]++;
						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						positionList.getWords().add(wordPosition);
					} else {
						// This cancels the index++ below, so the same word is tried again at a new
						// spot.
						index--;
					}
					break;
				case 1:
					inicioX = randomChar.nextInt(gridLength
							- (word.length() - 1));

					if (randomChar.nextBoolean()) {
						inicioY = 0;
					} else {
						inicioY = gridLength - 1;
					}

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX + k, inicioY, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX + k][inicioY] = word.charAt(k);
						}
						directionCount[1]++;
						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						positionList.getWords().add(wordPosition);
					} else {
						index--;
					}
					break;
				case 2:
					if (randomChar.nextBoolean()) {
						inicioX = 0;
					} else {
						inicioX = gridLength - 1;
					}

					inicioY = randomChar.nextInt(gridLength
							- (word.length() - 1))
							+ word.length() - 1;

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX, inicioY - k, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX][inicioY - k] = word.charAt(k);
						}
						directionCount[2]++;
						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						System.out.println("        print word: " + word
								+ " in " + inicioX + ", " + inicioY
								+ " in dir " + startDirection + ", len:"
								+ word.length());
						positionList.getWords().add(wordPosition);
						System.out.println(" longest word ("
								+ index
								+ ") placed up from "
								+ inicioY
								+ ": "
								+ word
								);
					} else {
						index--;
					}
					break;
				case 3:
					if (randomChar.nextBoolean()) {
						inicioX = 0;
					} else {
						inicioX = gridLength - 1;
					}

					inicioY = randomChar.nextInt(gridLength
							- (word.length() - 1));

					for (int k = 0; k < word.length(); k++) {
						if (isBusy(inicioX, inicioY + k, word.charAt(k))) {
							initOK = false;
						}
					}

					if (initOK) {
						for (int k = 0; k < word.length(); k++) {
							puzzleGrid[inicioX][inicioY + k] = word.charAt(k);
						}

						directionCount[3]++;

						GridPosition wordPosition = new GridPosition(
								startDirection, word.length(), inicioX, inicioY);
						positionList.getWords().add(wordPosition);
					} else {
						index--;
					}
					break;
				default:
					break;
				}

				index++;
				previousDirection = startDirection;

			} while (wordList.get(index).length() == wordList.get(0).length()
					&& !initOK);

		} else {
			index = 0;
			startDirection = 0;
		}
		int lastDirection = startDirection;
		int counter = 0;
		int conterTest = 0;
		while (index < wordList.size()) {
			int tamanio = wordList.get(index).length();
			boolean cruz = false;
			boolean initOK;
			int inicioX = 0;
			int inicioY = 0;

			while (true) {
				int direccion = randomChar.nextInt(8);
				// stop when too many directions were drawn
				if (++conterTest > 500) {
					System.out
							.println("            ** reinicio por limite de direccion superado");
					return false;
				}

				// never repeat the last direction nor use one more than twice
				if (direccion == lastDirection || directionCount[direccion] == 2) {
					continue;
				}

				// Only draws that pass the direction filter count as attempts.
				counter++;

				// Values 2..14 try crossWord first, so about 13 in 15 attempts look for a crossing
				// before free placement.
				int random = randomChar.nextInt(15);

				switch (direccion) {
				case 0:
					// Going backwards in x, the start is kept in [tamanio-1, gridLength-1] so
					// every cell stays inside the grid.
					inicioX = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = randomChar.nextInt(gridLength);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX - k, inicioY, wordList.get(index)
									.toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX - k][inicioY] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case 1:
					// Going forward, the start is kept in [0, gridLength-tamanio] so the last
					// letter lands on gridLength-1 at most.
					inicioX = randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = randomChar.nextInt(gridLength);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX + k, inicioY, wordList.get(index)
									.toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX + k][inicioY] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case 2:
					inicioX = randomChar.nextInt(gridLength);
					// Going up in y, the start follows the same bounds as the backward-x case.
					inicioY = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX, inicioY-k, wordList.get(index)
									.toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX][inicioY-k] = wordList.get(index).toUpperCase()
										.charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case 3:
					inicioX = randomChar.nextInt(gridLength);
					inicioY = randomChar.nextInt(gridLength - (tamanio - 1));

					// This case nests the random check. A low roll skips placement entirely rather
					// than trying free placement.
					if (random > 1) {
						if (crossWord(wordList.get(index), direccion)) {
							cruz = true;
						} else {
							initOK = true;

							for (int k = 0; k < tamanio; k++) {
								if (isBusy(inicioX, k + inicioY,
										wordList.get(index).toUpperCase()
												.charAt(k))) {
									initOK = false;
								}
							}
							if (initOK) {
								for (int k = 0; k < tamanio; k++) {
									puzzleGrid[inicioX][k + inicioY] = wordList
											.get(index).toUpperCase()
											.charAt(k);
								}
								cruz = true;
							} else {
								cruz = false;

							}
						}
					} else {
						cruz = false;
					}
					break;

				case 4:
					// The diagonal start is bounded on both axes, so the word stays inside the
					// grid both ways.
					inicioX = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = randomChar.nextInt(gridLength - tamanio + 1);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX - k, inicioY + k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX - k][inicioY + k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case 5:
					inicioX = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY = gridLength - 1
							- randomChar.nextInt(gridLength - (tamanio - 1));

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX - k, inicioY - k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX - k][inicioY - k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case 6:
					inicioX = randomChar.nextInt(gridLength - (tamanio - 1));
					inicioY =  gridLength - 1 - randomChar.nextInt(gridLength - (tamanio - 1)) ;

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX + k, inicioY - k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX + k][inicioY - k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				case 7:
					inicioX = randomChar.nextInt(gridLength - tamanio + 1);
					inicioY = randomChar.nextInt(gridLength - tamanio + 1);

					if (random > 1 && crossWord(wordList.get(index), direccion)) {
						cruz = true;
					} else {
						cruz = false;
					}

					if (!cruz) {
						initOK = true;

						for (int k = 0; k < tamanio; k++) {
							if (isBusy(inicioX + k, inicioY + k, wordList
									.get(index).toUpperCase().charAt(k))) {
								initOK = false;
							}
						}
						if (initOK) {
							for (int k = 0; k < tamanio; k++) {
								puzzleGrid[inicioX + k][inicioY + k] = wordList
										.get(index).toUpperCase().charAt(k);
							}
							cruz = true;
						} else {
							cruz = false;
						}
					}
					break;

				default:
					cruz = false;
					break;
				}

				// After 500 counted attempts the build is abandoned, and the caller must handle a
				// false result.
				if (counter > 500) {
					System.out
							.println("            ** reinicio por limite de intento superado");
					return false;
				}

				if (cruz) {
					// count the words placed in each direction
					directionCount[direccion]++;

					// The stored position is the drawn start, direction and length. It is recorded
					// only for a successful placement.
					GridPosition wordPosition = new GridPosition(direccion,
							tamanio, inicioX, inicioY);
					positionList.getWords().add(wordPosition);
				}

				if (cruz) {
					index++;
					// lastDirection is updated on success and on failure alike, so the next draw
					// always avoids the one just used.
					lastDirection = direccion;
					break;
				}
				lastDirection = direccion;
			}
		}

		boolean success;
		// Any path that reaches this point has counter at 500 or below, because the loop returns
		// false past that.
		if (counter <= 500) {
			System.out.println("        ---     ---     n\u00famero de intentos: "
					+ counter);
			success = true;
		} else {
			success = false;
		}

		// fills blank cells with random chars or pieces of the words
		randomCharMap = new char[gridLength][gridLength];

		for (int i = 0; i < gridLength; i++) {
			for (int k = 0; k < gridLength; k++) {
				if (puzzleGrid[i][k] == 0) {
					int cruposi = emptyRight(i, k - 1);
					String word = wordList.get(
							randomChar.nextInt(wordList.size())).trim();

					boolean cruzar = randomChar.nextBoolean();

					// A piece of a word is copied only when the random flag is set, the run
					// measured by emptyRight is over 1, and the word is longer than that run.
					if (cruzar && word.length() > cruposi && cruposi > 1) {
						if (word.length() > cruposi) {
							// index2 is below word.length()-cruposi, so index2+cel stays inside
							// the word.
							int index2 = randomChar.nextInt(word.length()
									- cruposi);
							int c = k;
							for (int cel = 0; cel < cruposi; cel++) {
								// randomLettersCounter counts every filler cell written, whether
								// it comes from a word piece or a random letter.
								randomLettersCounter++;
								char cantidadpuesta = Character.toUpperCase(word
										.charAt(index2 + cel));
								puzzleGrid[i][c] = cantidadpuesta;
								// randomCharMap marks only filler cells. Cells that hold placed
								// words stay 0 there.
								randomCharMap[i][c] = cantidadpuesta;
								// The loop stops after the second letter, so at most two letters
								// of the word are copied into the row.
								if (cel == 1) {
									break;
								} else {
									c++;
								}
							}
						}
					} else {
						randomLettersCounter++;
						// This gives a letter from 'a' to 'z', which is stored upper-cased in both
						// grids.
						char cantidadpuesta = (char) (randomChar.nextInt(26) + 'a');
						puzzleGrid[i][k] = Character.toUpperCase(cantidadpuesta);
						randomCharMap[i][k] = Character
								.toUpperCase((char) (cantidadpuesta));
					}
				}
			}
		}

		return success;

	}


}
