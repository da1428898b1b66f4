/*
 * Holds the list of SavedGameData records, which starts empty. The getter returns the live list,
 * so additions made through it are kept.
 */
package com.symenia.games.word.search.dataAdapter;

import com.symenia.games.word.search.dataObjects.SavedGameData;

import java.util.ArrayList;

public class SavedGames {
    private ArrayList<SavedGameData> saved;

    public SavedGames() {
        saved = new ArrayList<>();
    }

    public ArrayList<SavedGameData> getSaved() {
        return saved;
    }

    public void setSaved(ArrayList<SavedGameData> saved) {
        this.saved = saved;
    }
}
