package com.symenia.games.word.search.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.scene2d.TableImages;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TimeTrialScreen extends WordSearchScreen {
	private WordSearchGame game;

	private I18NBundle textBundle;
	private Sound clickSound;
	private Skin atlasPopUp;
	private Transitions transitions;
	private Skin atlasGame;
	private List<String>wordList;

	private SettingsData settingsData = new SettingsData();

	private Window timeTrialWin, windowComprarMonedas;

	private TableImages tableImagesWin2;

	private String stageName = "";

	private boolean showCoinsWindowOnly = false;

	private Random randomChar = new Random();


	private List<Texture> loadedTextures = new ArrayList<Texture>();
	private Window.WindowStyle window1Style;
	private List<String> wordHint;
	private HorizontalGroup hintGroup1 = new HorizontalGroup();
	private Table wordsGridTable = new Table();

	private char puzzleGrid[][];
	private int gridLength;

	private void buildTimeTrialUI() {

		// The copy keeps the original spelling for the hint labels, while wordList is normalised
		// below and used as the actor names that identify each word.
		wordHint=new ArrayList<String>(wordList);
		for(int i=0; i<wordList.size();i++){
			wordList.set(i,wordList.get(i).trim());
			wordList.set(i,wordList.get(i).toUpperCase());
			// Languages 2 and 6 keep umlaut letters such as Ä and Ü. Every other language folds
			// them to plain vowels along with the other accents.
			if (settingsData.getLang_id() == 2 || settingsData.getLang_id() == 6) {
				String replVocabConesp[] = { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " ", "-", "'",
						"ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ" };
				String replVocabConcesp[] = { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U", "", "", "",
						"a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O" };
				String wordEdited=wordList.get(i);
				for (int k = 0; k < replVocabConesp.length; k++) {
					// replaceAll takes a regex, but each pattern here is a single literal
					// character, so it acts as a plain replace. Space, hyphen and apostrophe map
					// to "" and are removed, so "Saint-Tropez" becomes "SAINTTROPEZ".
					wordEdited = wordEdited.replaceAll(replVocabConesp[k], replVocabConcesp[k]);
				}
				wordList.set(i,wordEdited);
			} else {
				String replVocabConesp[] = { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " ", "-", "'", "Ä", "Ë", "Ï", "Ö", "Ü", "ä", "ë", "ï", "ö", "ü", "ã", "à", "è", "ù", "ã", "ê",
						"â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ" };
				String replVocabConcesp[] = { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U", "", "", "", "A", "E", "I", "O", "U", "a", "e", "i", "o", "u", "a", "a", "e", "u", "a",
						"e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O" };

				String wordEdited=wordList.get(i);
				for (int k = 0; k < replVocabConesp.length; k++) {
					wordEdited = wordEdited.replaceAll(replVocabConesp[k], replVocabConcesp[k]);
				}
				wordList.set(i,wordEdited);
			}
		}
		game.topBar.setTitle(textBundle.get("title.timeTrial").toUpperCase());

		int realWordIndex=0;

		// Indices 0 to 2 hold the picture words, so text hints start at 3. Entries are expected as
		// "image/word". Part [0] names the PNG and part [1] is the word to find.
		skipWord:for(int i=3; i< 10 ; i++) {
			hintGroup1.center();
			if (randomChar.nextBoolean() && realWordIndex < 3) {
				Texture textureWindow = new Texture(Gdx.files.internal("words_images/" + wordList.get(realWordIndex).split("/", 2)[0] + ".png"));
				textureWindow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				// Textures are kept in this list so they can be released later. An Image does not
				// own its texture.
				loadedTextures.add(textureWindow);
				Image tex = new Image(textureWindow);
				tex.setName("i" + wordList.get(realWordIndex).split("/", 2)[1]);
				Table tab = new Table();
				tab.add(tex);
				Container<Table> con = new Container<Table>(tab);
				con.setName("i" + wordList.get(realWordIndex).split("/", 2)[1]);
				con.prefWidth(120);
				con.prefHeight(120);
				con.padLeft(40);
				con.padRight(40);
				hintGroup1.addActor(con);
				// After the picture is built, the entry keeps only the word after the slash, so
				// later lookups match the grid word.
				wordList.set(realWordIndex, wordList.get(realWordIndex).split("/", 2)[1]);
				realWordIndex++;
				// Placing a picture does not use up a text slot. The i-- cancels the loop's i++,
				// so the same text index is tried again.
				i--;
				continue skipWord;
			} else {

				// This chooses which of the two stacked hints is shown in full and which goes
				// through hideLetters.
				boolean doubleWordFlag = randomChar.nextBoolean();

				Table tab1 = new Table();

				if (doubleWordFlag) {

					Label wordHintLabel1 = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
					wordHintLabel1.setName(wordList.get(i));
					wordHintLabel1.setAlignment(Align.center);

					Table tabCon1 = new Table();

					tabCon1.add(wordHintLabel1);
					Container<Table> contCon1 = new Container<Table>(tabCon1);
					contCon1.prefWidth(210);
					contCon1.setName(wordList.get(i));

					tab1.add(contCon1).uniform().padLeft(50).padRight(50);

					tab1.row();

					if (i < wordHint.size() - 1) {
						// The pair takes two words, so i moves past the second one. The table is
						// named with the last index it consumed.
						i++;
						Label wordHintLabel2 = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
						wordHintLabel2.setName(wordList.get(i));
						wordHintLabel2.setAlignment(Align.center);

						Table tabCon2 = new Table();

						tabCon2.add(wordHintLabel2);
						Container<Table> contCon2 = new Container<Table>(tabCon2);
						contCon2.prefWidth(210);
						contCon2.setName(wordList.get(i));

						tab1.add(contCon2).uniform().padLeft(50).padRight(50);
					}

					tab1.setName("" + i);
				}

				if(!doubleWordFlag) {
					Label wordHintLabel1 = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
					wordHintLabel1.setName(wordList.get(i));
					wordHintLabel1.setAlignment(Align.center);

					Table tabCon1 = new Table();

					tabCon1.add(wordHintLabel1);
					Container<Table> contCon1 = new Container<Table>(tabCon1);
					contCon1.prefWidth(210);
					contCon1.setName(wordList.get(i));

					tab1.add(contCon1).uniform();

					tab1.row();

					if (i < wordHint.size() - 1) {
						i++;
						Label wordHintLabel2 = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
						wordHintLabel2.setName(wordList.get(i));
						wordHintLabel2.setAlignment(Align.center);

						Table tabCon2 = new Table();

						tabCon2.add(wordHintLabel2);
						Container<Table> contCon2 = new Container<Table>(tabCon2);
						contCon2.prefWidth(210);
						contCon2.setName(wordList.get(i));

						tab1.add(contCon2).uniform();
					}

					tab1.setName("" + i);
				}

				Container<Table> con = new Container<Table>(tab1);

				hintGroup1.addActor(con);
			}
		}
		// The loop above only adds pictures on a random coin flip. This loop adds any of the three
		// that were not placed, so all three pictures always appear.
		while(realWordIndex<3){

			Texture textureWindow = new Texture(Gdx.files.internal("words_images/" + wordList.get(realWordIndex).split("/", 2)[0] + ".png"));
			textureWindow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loadedTextures.add(textureWindow);
			Image tex = new Image(textureWindow);
			Table tab = new Table();
			tab.add(tex);
			Container<Table> con = new Container<Table>(tab);
			con.setName("i" + wordList.get(realWordIndex).split("/", 2)[1]);
			con.prefWidth(120);
			con.prefHeight(120);
			con.padLeft(25);
			con.padRight(25);
			hintGroup1.addActor(con);
			wordList.set(realWordIndex, wordList.get(realWordIndex).split("/", 2)[1]);
			realWordIndex++;
		}
		wordsGridTable.add(hintGroup1);


		timeTrialWin = new Window("", window1Style);
		timeTrialWin.setBackground(atlasPopUp.getDrawable("background"));

		timeTrialWin.setKeepWithinStage(false);
		timeTrialWin.setModal(true);
		timeTrialWin.setSize(640, 540);
		// This centres the 640x540 window in the HUD camera. A viewport 720 wide gives x = 360 -
		// 320 = 40.
		timeTrialWin.setPosition(game.hudCamera.viewportWidth / 2 - timeTrialWin.getWidth() / 2, game.hudCamera.viewportHeight / 2 - timeTrialWin.getHeight() / 2);
		timeTrialWin.setMovable(false);
		timeTrialWin.setClip(false);





		tableImagesWin2 = new TableImages(atlasPopUp.getDrawable("4 halo amarillo"), TableImages.ROTATION);
		tableImagesWin2.setSize(400, 400);

		// Old listeners are cleared first. Otherwise each build would stack another coins handler,
		// and one click would fire it several times.
		game.topBar.tablePoints.clearListeners();
		game.topBar.diamond.clearListeners();
		ClickListener coinsClick=new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (settingsData.isAudio()) {
					clickSound.play();
				}
				// This flag marks that the coin window was opened from the top bar, as opposed to
				// another flow.
				showCoinsWindowOnly = true;
				transitions.enter(windowComprarMonedas);
			}
		};
		game.topBar.tablePoints.addListener(coinsClick);
		game.topBar.diamond.addListener(coinsClick);
	}








	//modalità 0,1 verticali
	//modalità 2,3 orizzontali
	//modalità 4-7 diagonali
	private boolean crossWord(String word, int difficulty) {
		// This tries to place a word so that it crosses a letter already in the grid. Only one
		// interior letter is matched against an occupied cell, and placement happens only when
		// that cell already holds the same character.
		boolean puttedWord = false;
		int rndIntersLetterPos;
		// maxTimes is 0 to 4, so the number of random attempts varies from call to call.
		int maxTimes = randomChar.nextInt(5);
		int rndLinePos;
		int rndColumnPos;
		int i = 0;
		do {
			rndLinePos = randomChar.nextInt(gridLength);
			rndColumnPos = randomChar.nextInt(gridLength);
			i++;

			// The crossing letter index falls in [1, length-1], so it is never the first letter. A
			// one-letter word makes nextInt(0) throw.
			rndIntersLetterPos = randomChar.nextInt(word.length()-1)+1;
			char rndInterChar = word.toUpperCase().charAt(rndIntersLetterPos);

			if (rndInterChar == puzzleGrid[rndLinePos][rndColumnPos])
				switch (difficulty) {

					case 0:
						if(rndIntersLetterPos<= emptyUp(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos-1))
								&& emptyDown(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos+1)) >= word.length()-rndIntersLetterPos ) {
							// The start moves back by the crossing index so the matched letter
							// lands on the chosen cell. For "CAT" crossing at index 1 on row 5,
							// rows 4 to 6 receive C, A and T.
							rndLinePos -=rndIntersLetterPos;
							for (int x = 0; x < word.length(); x++) {
								puzzleGrid[rndLinePos + x][rndColumnPos] = word.toUpperCase().charAt(x);
							}
							// After placing, the cell now holds a letter, so the loop condition
							// below stops the loop. Setting i alone would not end it.
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case 1:
						if(rndIntersLetterPos<= emptyDown(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos+1))
								&& emptyUp(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos-1)) >= word.length()-rndIntersLetterPos){
							// This direction writes the word upward. The start moves down by the
							// crossing index, and letters are written at decreasing rows.
							rndLinePos+=rndIntersLetterPos;
							for ( int x = word.length()-1; x >= 0; x--) {
								puzzleGrid[rndLinePos -x ][rndColumnPos] = word.toUpperCase().charAt(x);
							}
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case 2:
						if(rndIntersLetterPos<= emptyRight(rndLinePos, rndColumnPos,word.substring(rndIntersLetterPos+1))
								&& emptyLeft(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos-1))>=  (word.length()-rndIntersLetterPos-1)) {
							System.out.println("                new alg passed!");


							// The word reads right to left. Letter j goes to column start - j,
							// with the start shifted right by the crossing index.
							rndColumnPos+=rndIntersLetterPos;
							for (int j = word.length() - 1; j >= 0; j--) {
								puzzleGrid[rndLinePos][rndColumnPos -j ] = word.toUpperCase().charAt(j);

							}
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case 3:
						if(rndIntersLetterPos<= emptyLeft(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos-1))
								&& emptyRight(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos+1)) > word.length()-rndIntersLetterPos-1)
								 {
							System.out.println("                new alg passed!");
							rndColumnPos-=rndIntersLetterPos;
							for (int j = 0; j < word.length(); j++) {
								puzzleGrid[rndLinePos ][rndColumnPos +j] = word.toUpperCase().charAt(j);
							}
							i = maxTimes;
							puttedWord = true;
						}
						break;
					case 4:
						
						  if(rndIntersLetterPos<= emptyUpRight(rndLinePos, rndColumnPos)
						  && emptyDownLeft(rndLinePos, rndColumnPos)>=word.length()-rndIntersLetterPos) { 
							  rndLinePos-=rndIntersLetterPos;
							  rndColumnPos+=rndIntersLetterPos; for (int j = 0; j < word.length(); j++) {
							  puzzleGrid[rndLinePos+j][rndColumnPos -j] = word.toUpperCase().charAt(j); } i =
							  maxTimes; puttedWord = true; }
					
					break;
					case 5:
						if(rndIntersLetterPos<= emptyDownRight(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos+1))
								&& emptyUpLeft(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos-1))>= word.length()-rndIntersLetterPos)
							{rndLinePos +=rndIntersLetterPos; rndColumnPos+=rndIntersLetterPos;
                               for(int j=0; j<word.length();j++) {
				                   puzzleGrid[rndLinePos-j ][rndColumnPos-j] = word.toUpperCase().charAt(j);
                               }
				             i = maxTimes;
				             puttedWord = true; 
								}
					break;
					case 6:
						if(rndIntersLetterPos<= emptyDownLeft(rndLinePos, rndColumnPos) && emptyUpRight(rndLinePos, rndColumnPos)>= word.length()-rndIntersLetterPos)
							{rndLinePos +=rndIntersLetterPos; rndColumnPos-=rndIntersLetterPos;
                               for(int j=0; j<word.length();j++) {
				                   puzzleGrid[rndLinePos-j][rndColumnPos+j] = word.toUpperCase().charAt(j);
                               }
				                i = maxTimes;
				                puttedWord = true; }
					break;
					case 7:
						if(rndIntersLetterPos<= emptyUpLeft(rndLinePos, rndColumnPos, word.substring(0,rndIntersLetterPos-1))
								&& emptyDownRight(rndLinePos, rndColumnPos, word.substring(rndIntersLetterPos+1))>= word.length()-rndIntersLetterPos)
							{rndLinePos -=rndIntersLetterPos; rndColumnPos-=rndIntersLetterPos;
                               for(int j=0; j<word.length();j++) {
				                   puzzleGrid[rndLinePos+j][rndColumnPos+j] = word.toUpperCase().charAt(j);
                               }
				            i = maxTimes;
				            puttedWord = true; }
					break;
					default:
						break;

				}

		// keep trying only while the picked cell is empty and attempts remain
		} while (puzzleGrid[rndLinePos] [rndColumnPos] == 0 && i <= maxTimes);
		return puttedWord;
	}


	/**
	 * This walks leftward from the cell and pairs each step with the word's characters taken from
	 * its end. It counts steps until isBusy rejects a cell or column 0 is reached. The result is
	 * at most word.length().
	 */
	private int emptyLeft(int rndLinePos, int rndColumnPos,String word) {
		int emptyLetters = 0;
		int charIndex=word.length();

		while (rndColumnPos > 0 && charIndex>0) {

			rndColumnPos--;

			charIndex--;

			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex)))
				break;
			emptyLetters++;
		}
		return emptyLetters;
	}


	private int emptyRight(int rndLinePos, int rndColumnPos,String word) {
		int arlletter=word.length();
		int emptyLetters = 0;

		while (rndColumnPos < gridLength-2 && arlletter-1>0) {

			rndColumnPos++;
			arlletter++;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(0)))
				break;
			emptyLetters++;
		}

		return emptyLetters;
	}
	/**
	 * This overload counts consecutive zero (empty) cells to the right. It returns 0 straight away
	 * when the column is one of the last two.
	 */
	private int emptyRight(int rndLinePos, int rndColumnPos) {
		int emptyLetters = 0, maxEmptyletters=gridLength-2;
		if(rndColumnPos >= maxEmptyletters)
			return emptyLetters;
		while (rndColumnPos <gridLength-1) {
				rndColumnPos++;
				if(puzzleGrid[rndLinePos][rndColumnPos]!=0)
					break;
				emptyLetters++;

		}
		return emptyLetters;
	}
	/**
	 * This walks downward and pairs row n below the cell with word character n. The first
	 * character is never checked.
	 */
	private int emptyDown(int rndLinePos, int rndColumnPos,String word) {
		int arlletter=word.length();
		int emptyLetters = 0;
		int charIndex=0;
		while (rndLinePos < gridLength-2 && charIndex<arlletter-1 ) {

			rndLinePos++;
			charIndex++;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex)))
				break;
			emptyLetters++;
		}
		return emptyLetters;
	}

	/**
	 * This mirrors emptyLeft going upward. The nearest cell above is checked against the word's
	 * last character.
	 */
	private int emptyUp(int rndLinePos, int rndColumnPos,String word) {
		int emptyLetters = 0;
		int charIndex=word.length();

		while (rndLinePos > 0 && charIndex>0) {
			rndLinePos--;
			charIndex--;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex))) {
				break;
			}

			emptyLetters++;
		}
		return emptyLetters;
	}

	/**
	 * This is the diagonal version of emptyUp. It moves up and left together and stops at
	 * whichever edge, row 0 or column 0, is reached first.
	 */
	private int emptyUpLeft(int rndLinePos, int rndColumnPos,String word) {
		int emptyLetters = 0;
		int charIndex=word.length();
		
		
		while (rndLinePos > 0 && rndColumnPos > 0 && charIndex>0 ) {
			rndLinePos--;
			rndColumnPos--;
			charIndex--;
			if (isBusy(rndLinePos, rndColumnPos, word.charAt(charIndex)))
				break;
			emptyLetters++;
		}
		return emptyLetters;
	}



}
