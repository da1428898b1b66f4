package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.TrainingData;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameScreen extends WordSearchScreen {
	private WordSearchGame game;

	private Skin atlasGame;

	private int familyID;

	private Array<Image> lines;

	private List<String> wordList;
	private List<String> wordHint;

	private int stageID;

	private Image dragImage;
	private WordPositionList positionList;
	private Label[][] labelsGrid;
	private float drawScale;
	private float drawPadding;
	private float x1;
	private float y1;

	private SettingsData settingsData=new SettingsData();
	private TrainingData trainingData = new TrainingData();

	private String stageName = "";
	private int trainingProgress;
	private float labelSize = 0 ;

	/**
	 * Orders strings by descending length. Strings of equal length compare as 0.
	 */
	private class StringLengthComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			if (o1.length() > o2.length()) {
				return -1;
			}
			if (o1.length() < o2.length()) {
				return 1;
			}
			return 0;
		}
	}

	private int drawSavedGame() {

		labelSize = labelsGrid[0][0].getWidth();

		// The scale never drops below 0.6. For example, a 64 px label gives 64 × 0.75 / 64 = 0.75,
		// while a 40 px label gives 0.47, which is clamped to 0.6.
		drawScale =Math.max(0.6f,labelSize * 0.75f/64);
		drawPadding = labelSize*0.125f;

		Vector2 vecPos = new Vector2();
		float x,y;

		int detectedWords = 0;

		for (int i = 0; i< positionList.getWords().size(); i++){

			// A "_" in the word marks it as already found, so its line is redrawn.
			if (wordList.get(i).contains("_")) {
				detectedWords++;

				GridPosition gp = (GridPosition) positionList.getWords().get(i);
				int dir = gp.getDirection();
				int px = gp.getX();
				int py = gp.getY();
				int size = gp.getSize();
				Label label = labelsGrid[px][py];

				vecPos.set(0, 0);
				label.localToStageCoordinates(vecPos);
				x = vecPos.x;
				y = vecPos.y;


				// The last word in positionList uses the bonus image instead of the stage-coloured
				// one.
				if (i + 1 == positionList.getWords().size()){
					dragImage = new Image (atlasGame.get("bonusDrag",Drawable.class));
				}else {
					dragImage = new Image(atlasGame.get(stageName +"DetectedDrag",Drawable.class));
				}

				dragImage.setSize(64, 64);
				// This centres the 64×64 image in the label's square part. The y offset
				// compensates for labels that are taller than they are wide.
				dragImage.setPosition(x + label.getWidth() / 2 - 32, y +(label.getHeight()-label.getWidth())/2+ (label.getWidth() / 2-32));
				dragImage.setOrigin(Align.center);
				dragImage.setScale(drawScale, drawScale);

				float length;

				if (dir < 4){
					length = labelSize * size;
				}else {
					// For diagonal directions (4–7) the span is stretched by 1.4 ≈ √2. With
					// labelSize 64, size 5 and padding 8, the length is (320 − 12) × 1.4 = 431.2.
					length = (labelSize* size - drawPadding*1.5f)*1.4f;
				}

				switch (dir) {
					case 0:
						dragImage.setRotation(90);
						break;
					case 1:
						dragImage.setRotation(270);
						break;
					case 2:
						dragImage.setRotation(180);
						break;
					case 3:
						dragImage.setRotation(0);
					break;
					case 4:
						dragImage.setRotation(45);
						break;
					case 5:
						dragImage.setRotation(135);
						break;
					case 6:
						dragImage.setRotation(225);
						break;
					case 7:
						dragImage.setRotation(315);
						break;
				}


				// The target is divided by drawScale because the image is scaled. Padding is
				// removed from both ends of the line.
				Tween.to(dragImage,0,0.75f)
						.target((length-drawPadding*2)/drawScale)
						.ease(TweenEquations.easeOutSine)
						.start(game.tweenManager);
				lines.add(dragImage);
			}

		}

		//if there is words with prefix, clean them...
		for (int i=0; i <wordList.size(); i++){
			if (wordList.get(i).contains("/")){
				String[] split = wordList.get(i).split("/",2);
				// The limit of 2 keeps everything after the first "/", so a word that contains "/"
				// survives intact.
				wordList.set(i,split[1]);
			}
		}

		// Returns the number of words already found.
		return detectedWords;
	}

	private void prepareLists() {
		String line = "";
		BufferedReader reader;
		FileHandle handle;

		handle = Gdx.files.internal("texts/wordsByFamily.csv");
		reader = new BufferedReader(handle.reader("UTF-8"));

		List<String[]> oneFile = new ArrayList<String[]>();
		try {
			while ((line = reader.readLine()) != null) {
				oneFile.add(line.split(";"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[][] relationWords = new String[oneFile.size()][6];
		oneFile.toArray(relationWords);

		handle = Gdx.files.internal("texts/wordsList.csv");
		reader = new BufferedReader(handle.reader("UTF-8"));

		wordList = new ArrayList<String>();
		List<String[]> boardFile = new ArrayList<String[]>();
		try {
			while ((line = reader.readLine()) != null) {
				boardFile.add(line.split(";"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String[][] boardWords = new String[boardFile.size()][8];
		boardFile.toArray(boardWords);

        // Any other stageID keeps the previous trainingProgress, which defaults to 0 and so gives
        // the 7-letter cap.
        switch (stageID) {
            case 1:
                trainingProgress = trainingData.getMainGameEasy();
                break;
            case 2:
                trainingProgress = trainingData.getHiddenLettersEasy();
                break;
            case 3:
                trainingProgress = trainingData.getImagesEasy();
                break;
        }

		int length = 0;

		// Progress 0–3 caps words at 7 letters, 4–6 at 8, and 7–9 at 9. Progress of 10 or more
		// leaves length at 0, which means no cap.
		if (trainingProgress < 4) length = 7;
		if (trainingProgress >=4 && trainingProgress < 7) length = 8;
		if (trainingProgress >=7 && trainingProgress < 10) length = 9;

		for (String[] row : relationWords) {
			for (int i = 1; i < row.length; i++) {
				if (row[i].equals(String.valueOf(familyID))) {
					if (stageID==3){
						// row[0] is a 1-based row index into boardWords, and the column is lang_id
						// + 1. The "id/" prefix keeps the image id with the word until it is
						// stripped later.
						wordList.add(row[0]+"/"+capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1]).trim());
					}
					else {
                        if (length > 0){
                            String word = boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1].trim();
                            if (word.length() <= length) wordList.add(capitalize(word));
                        } else {
                            wordList.add(capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1].trim()));
                        }


					}
				}
			}
		}

		// ignoring word length limit if list is too short
		if (wordList.size() < 4){
            wordList.clear();
            System.out.println("ignoring word limit!");
            for (String[] row : relationWords) {
				for (int i = 1; i < row.length; i++) {
					if (row[i].equals(String.valueOf(familyID))) {
						if (stageID==3){
							wordList.add(row[0]+"/"+capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1]).trim());
						}
						else {
							wordList.add(capitalize(boardWords[Integer.parseInt(row[0]) - 1][settingsData.getLang_id() + 1].trim()));
						}
					}
				}
			}
		}

		if (wordList.size() < 11) {
			Collections.sort(wordList, new StringLengthComparator());
			Collections.reverse(wordList);
		}

		if (wordList.size() < 11){
			length = wordList.size();
		} else {
			length = 11;
		}

		// subList returns a view of the list. With more than 11 words, the first 11 in file order
		// are kept.
		wordList = wordList.subList(0,length);

		// Longest words come first. The sort is stable, so equal lengths keep their current order.
		Collections.sort(wordList, new StringLengthComparator());

		wordHint = new ArrayList<>(wordList);

		for (int i=0; i<wordList.size(); i++){
			wordList.set(i,wordList.get(i).trim());
			wordList.set(i,wordList.get(i).toUpperCase());

			String[] WithAccent;
			String[] noAccent;



			if (settingsData.getLang_id() == 2 || settingsData.getLang_id() ==6){
				WithAccent = new String[] { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " " ,"-","'","ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ"};
				noAccent = new String[] { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U", "","","","a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O"};
			} else {
				WithAccent = new String[] { "á", "é", "í", "ó", "ú", "Á", "É", "Í", "Ó", "Ú", " " ,"-","'","Ä", "Ë", "Ï", "Ö", "Ü", "ä", "ë", "ï", "ö", "ü", "ã", "à", "è", "ù", "ã", "ê", "â", "ô", "î", "õ", "Ã", "À", "È", "Ù", "Ã", "Ê", "Â", "Ô", "Î", "Õ"};
				noAccent = new String[] { "a", "e", "i", "o", "u", "A", "E", "I", "O", "U","","","","A", "E", "I", "O", "U", "a", "e", "i", "o", "u", "a", "a", "e", "u", "a", "e", "a", "o", "i", "o", "A", "A", "E", "U", "A", "E", "A", "O", "I", "O"};
			}

			for(int j=0; j<WithAccent.length; j++){
				String auxString = wordList.get(i);
				// replaceAll takes a regex, but every entry here is a single literal character, so
				// each is replaced as written. Space, hyphen and apostrophe map to "" and are
				// removed from the grid word.
				auxString = auxString.replaceAll(WithAccent[j], noAccent[j]);
				wordList.set(i, auxString);
			}
		}

		//if it was images, remove the prefix from last one
		if (stageID == 3){
			// Only the last word loses its prefix here. The rest keep it until drawSavedGame
			// strips them, and drawSavedGame also needs the last entry because the last word gets
			// the bonus image.
			String[] split = wordList.get(wordList.size()-1).split("/",2);
			wordList.set(wordList.size()-1,split[1]);
		}
	}

}
