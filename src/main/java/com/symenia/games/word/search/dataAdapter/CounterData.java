/*
 * Holds a list of CategoryCounter entries and three int counters, all with plain get and set
 * access. The list starts empty rather than null and the ints start at 0. The setters replace
 * values outright and do no checking.
 */
package com.symenia.games.word.search.dataAdapter;

import com.symenia.games.word.search.dataObjects.CategoryCounter;

import java.util.ArrayList;

public class CounterData {
    private ArrayList<CategoryCounter> categoryCounters;
    private int mainGameCounter, hiddenLettersCounter, imagesCounter;

    public CounterData() {
        categoryCounters = new ArrayList<>();
    }

    public ArrayList<CategoryCounter> getCategoryCounters() {
        return categoryCounters;
    }

    /**
     * Replaces the list reference, so later changes made through the old reference no longer show
     * up here.
     */
    public void setCategoryCounters(ArrayList<CategoryCounter> categoryCounters) {
        this.categoryCounters = categoryCounters;
    }

    public int getMainGameCounter() {
        return mainGameCounter;
    }

    public void setMainGameCounter(int mainGameCounter) {
        this.mainGameCounter = mainGameCounter;
    }

    public int getHiddenLettersCounter() {
        return hiddenLettersCounter;
    }

    public void setHiddenLettersCounter(int hiddenLettersCounter) {
        this.hiddenLettersCounter = hiddenLettersCounter;
    }

    public int getImagesCounter() {
        return imagesCounter;
    }

    public void setImagesCounter(int imagesCounter) {
        this.imagesCounter = imagesCounter;
    }
}
