package com.symenia.games.word.search.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.word.search.WordSearchGame;
import com.symenia.games.word.search.dataAdapter.SettingsData;
import com.symenia.games.word.search.dataAdapter.UserData;
import com.symenia.games.word.search.scene2d.Transitions;
import java.util.Comparator;
import java.util.Random;

public class TimeTrialScreen extends WordSearchScreen {

    private int gridLength;

    private SettingsData settingsData = new SettingsData();

    private WordSearchGame game;

    private int currentLevel;
    private int totalStars;
    private boolean completedLevel = false;

    //stores the labels
    private Label[][] labelsGrid;

    private boolean touchEnabled = false;

    private Random randomChar = new Random();

    private Json jsonParser = new Json();

    private Array<Image> lines = new Array<Image>();
    private Array<Image> dictionaryLines = new Array<Image>();
    private Array<Image> hint_lines = new Array<Image>();

    private ScrollPane scrollWordsHint;

    //HUD
    private Table tableHud = new Table();

    private Image progressBarImage;

    private float time = 301f;
    private float countDownStartingTime = time;

    private Transitions transitions;

    private UserData userData;

    private void saveGameData(){
        game.prefs.putString(game.KEY_SETTINGS_DATA, jsonParser.toJson(settingsData));
        game.prefs.flush();
        game.gamePrefs.flush();
    }

    private void saveUserData() {
        //update
        if (completedLevel) {
            // A stored best time of 0 means no time trial has been finished yet, so the first
            // finish is saved as it is.
            if (userData.getBestTimeTrial() == 0) {
                // Elapsed seconds are the starting time minus what is left, cut to an int; with
                // 301 at the start and 250.6 left this saves 50.
                userData.setBestTimeTrial((int) (countDownStartingTime - time));
            } else {
                // Only a shorter elapsed time replaces the stored best.
                if ((int) (countDownStartingTime - time) < userData.getBestTimeTrial()) {
                    userData.setBestTimeTrial((int) (countDownStartingTime - time));
                }
            }
        }

        userData.setLevel(currentLevel);
        userData.setStars(totalStars);

        if (game.gameServicesInterface != null) {
            if (game.gameServicesInterface.isConnected()) {
                //leaderboard
                game.gameServicesInterface.updateLeaderboardScore("LEADERBOARD_ID_PLACEHOLDER", totalStars);//time trial
            }
        }


        game.prefs.putString(game.KEY_USER_DATA, jsonParser.toJson(userData));

        game.prefs.flush();
        game.gamePrefs.flush();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    private String hideLetters(String wordToHide){
        //convert to string builder to manipulate the string
        com.badlogic.gdx.utils.StringBuilder wordHidden = new com.badlogic.gdx.utils.StringBuilder(wordToHide);
        final int wordLenght = wordHidden.length();

        //hide only some letters
        if (wordLenght >= 4 && wordLenght <= 6) {
            //hide the first letter after a random position
            int indexFirstHide = randomChar.nextInt(wordLenght - 3);
            wordHidden.setCharAt(indexFirstHide, '_');

            //hide the third letter after the first
            wordHidden.setCharAt(indexFirstHide + 2, '_');
        }else if (wordLenght == 3) {
            //hide just one random letter
            int indexFirstHide = randomChar.nextInt(wordLenght - 1);
            wordHidden.setCharAt(indexFirstHide, '_');
        }

        //hide a random quantity of random letters
        if (wordLenght > 6) {
            int amountLettersHide = 0;

            // Words longer than 6 letters hide 30, 35 or 40 percent of their letters, rounded. For
            // 10 letters that is 3, 4 (3.5 rounds up) or 4.
            int choiceRatio = randomChar.nextInt(3);

            switch (choiceRatio){
                case 0:
                    amountLettersHide = Math.round(wordLenght * 0.30f);
                    break;
                case 1:
                    amountLettersHide = Math.round(wordLenght * 0.35f);
                    break;
                case 2:
                    amountLettersHide = Math.round(wordLenght * 0.40f);
                    break;
            }

            int charIndex;
            char charToHide;
            boolean charHidden = false;
            int hiddenLettersCount = 0;
            // Caps the loop at 21 draws, so the word can come back with fewer blanks than asked
            // for when the draws keep landing on blanks, dashes, spaces or neighbours of blanks.
            int tries = 0; //required in order to avoid an infinity iteration

            do{
                charIndex = randomChar.nextInt(wordLenght);
                charToHide = wordHidden.charAt(charIndex);

                //check that the char is a letter
                if (charToHide != '_' && charToHide != '-' && charToHide != ' ')
                {
                    //check that the chars before and after are diffrent from "_"
                    //also check that the string is not going out
                    charHidden = true;

                    // At the last index charAt(charIndex + 1) throws, and at index 0
                    // charAt(charIndex - 1) throws; both are swallowed so the edge letters count
                    // as having no blank beside them.
                    try //right chars
                    {
                        //right char has not to be "_"
                        if (wordHidden.charAt(charIndex + 1) == '_')
                            charHidden = false;
                    }catch (Exception ex)
                    { }

                    try //left chars
                    {
                        //left char has not to be "_"
                        if (wordHidden.charAt(charIndex - 1) == '_')
                            charHidden = false;
                    }catch (Exception ex)
                    { }

                    if (charHidden) //we have to hide this char
                    {
                        wordHidden.setCharAt(charIndex, '_');
                        hiddenLettersCount++;
                    }
                }

                tries++;

            }while (tries <= 20 && hiddenLettersCount < amountLettersHide);
        }

        //return the string now
        return wordHidden.toString();
    }

    private String capitalize(String word) {
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    private void exitScreen() {
        // A one-element array so the timer tasks can write the value cleanScreen returns. The
        // delays for the second and third tasks are read now, while it still holds 1.0, so they
        // run at 1.0 and 2.5 seconds.
        final float[] cendar = {1.0f};
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                transitions.removeBackground();
            }
        }, 0.3f);

        //exit
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                // cleanScreen returns when its last label fade is scheduled, but this write lands
                // after the third task's delay has already been fixed.
                cendar[0] = cleanScreen(false);
            }
        }, cendar[0]);

        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                game.stage.clear();
                // Starts a fresh TimeTrialScreen; the stage is cleared first so actors from this
                // screen do not stay on it.
                game.setScreen(new TimeTrialScreen(game, true));
            }

        }, cendar[0] + 1.5f);

        cendar[0] = 1.5f;
    }

    private float cleanScreen(boolean full) {
        // Touch is turned off first so no input reaches the grid while it fades out.
        touchEnabled = false;
        float cendar = 0;

        if(full){
            // A full clean slides the HUD up to the top edge of the HUD camera; otherwise only the
            // progress bar is tweened.
            tableHud.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(0f, game.hudCamera.viewportHeight, 1f, Interpolation.sine)));
            progressBarImage.addAction(Actions.sequence(Actions.fadeOut(0.4f)));
        }else{
            progressBarImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Tween.to(progressBarImage, 4, 0.3f).target(190f)
                            .ease(TweenEquations.easeInOutQuad).start(game.tweenManager);
                }
            })));
        }

        scrollWordsHint.addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.moveBy(0, -scrollWordsHint.getHeight(), 0.8f, Interpolation.sine), Actions.fadeOut(0.5f))));

        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                for (Image image : lines) {
                    image.addAction(Actions.fadeOut(0.3f));
                }

                for (Image image : hint_lines) {
                    image.addAction(Actions.fadeOut(0.3f));
                }

                for (Image image : dictionaryLines) {
                    image.addAction(Actions.fadeOut(0.3f));
                }
            }
        }, 0.3f);

        // Labels fade from the last row and column back to the first, each 0.007 seconds after the
        // one before. An 8 by 8 grid spreads over 64 * 0.007 = 0.448 seconds.
        for (int i = gridLength; i > 0; i--) {
            for (int g = gridLength; g > 0; g--) {
                final Label aux = labelsGrid[i - 1][g - 1];

                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        aux.addAction(Actions.alpha(0f, 0.1f));
                    }
                }, cendar);

                cendar += 0.007f;
            }
        }

        // Ads are hidden only while the purchase counter is 0.
        if(userData.getPurchaseCounter() == 0){
            //banner and mrec
            game.bannerManager.setBannerVisibility(false);
            game.mrecAdManager.setMrecAdVisible(false);
        }

        // Returns the total stagger, which is when the last label fade starts, so callers can wait
        // for the grid to clear.
        return cendar;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {

    }

    /**
     * Sorts longer strings first; strings of equal length compare as equal.
     */
    private class StringLengthComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            if (o1.length() > o2.length()) {
                return -1;
            } else if (o1.length() < o2.length()) {
                return 1;
            }
            return 0;
        }
    }
}
