/*
 * Wraps a list of grid positions that starts empty; getWords returns the live list, so callers add
 * positions to it directly.
 */
package com.symenia.games.word.search.go;

import java.util.ArrayList;

public class WordPositionList {

	private ArrayList<GridPosition> words = new ArrayList<GridPosition>();

	public ArrayList<GridPosition> getWords() {
		return words;
	}

	public void setWords(ArrayList<GridPosition> words) {
		this.words = words;
	}
}
