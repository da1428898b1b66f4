/*
 * Stores training and tutorial progress: a list of TrainingProgress entries, per-mode training and
 * easy counters, the current tutorial level and a completion flag. The six counter setters take no
 * value and add one per call. The tutorial level, the flag and the list are set directly.
 */
package com.symenia.games.word.search.dataAdapter;

import com.symenia.games.word.search.dataObjects.TrainingProgress;

import java.util.ArrayList;

public class TrainingData {
    /**
     * Starts empty. The getter returns the live list, and setTrainingProgress replaces it.
     */
    private ArrayList<TrainingProgress> trainingProgress;
    private int mainGameTraining, hiddenLettersTraining, imagesTraining;
    private int mainGameEasy, hiddenLettersEasy, imagesEasy;
    /**
     * Starts at 0 and is replaced outright by setTutorialLevel, with no range check.
     */
    private int tutorialLevel;
    private boolean tutorialCompleted;

    public TrainingData() {
        trainingProgress = new ArrayList<TrainingProgress>();
    }

    public ArrayList<TrainingProgress> getTrainingProgress() {
        return trainingProgress;
    }

    public int getTutorialLevel() {
        return tutorialLevel;
    }

    public void setTutorialLevel(int tutorialLevel) {
        this.tutorialLevel = tutorialLevel;
    }

    public void setTrainingProgress(ArrayList<TrainingProgress> trainingProgress) {
        this.trainingProgress = trainingProgress;
    }

    public boolean isTutorialCompleted() {
        return tutorialCompleted;
    }

    public void setTutorialCompleted(boolean tutorialCompleted) {
        this.tutorialCompleted = tutorialCompleted;
    }

    public int getMainGameTraining() {
        return mainGameTraining;
    }

    /**
     * Adds one per call, so three calls from 0 leave 3. The other training and easy setters work
     * the same way.
     */
    public void setMainGameTraining() {
        this.mainGameTraining ++;
    }

    public int getHiddenLettersTraining() {
        return hiddenLettersTraining;
    }

    public void setHiddenLettersTraining() {
        this.hiddenLettersTraining ++;
    }

    public int getImagesTraining() {
        return imagesTraining;
    }

    public void setImagesTraining() {
        this.imagesTraining ++;
    }

    public int getMainGameEasy() {
        return mainGameEasy;
    }

    public void setMainGameEasy() {
        this.mainGameEasy ++;
    }

    public int getHiddenLettersEasy() {
        return hiddenLettersEasy;
    }

    public void setHiddenLettersEasy() {
        this.hiddenLettersEasy ++;
    }

    public int getImagesEasy() {
        return imagesEasy;
    }

    public void setImagesEasy() {
        this.imagesEasy ++;
    }
}
