/*
 * Snapshot of one game: language, family and stage IDs, grid size, word positions, words and their
 * hints. The position list and both string lists start empty, so their getters return null only
 * after a setter has stored null.
 */
package com.symenia.games.word.search.dataObjects;

import com.symenia.games.word.search.go.WordPositionList;

import java.util.ArrayList;
import java.util.List;

public class SavedGameData {

	private int grid;

	private int lang;
	private int id;
	private int stage;

	private WordPositionList positionList = new WordPositionList();
	private List<String> wordList = new ArrayList<String>();
	private List<String> wordHint = new ArrayList<String>();
	
	public SavedGameData() {
	}
	
	/**
	 * Sets only the three IDs, so the grid size stays 0 until setGridSize is called.
	 */
	public SavedGameData(int lang, int id, int stage){
		this.lang = lang;
		this.id = id;
		this.stage = stage;
	}
	
	public int getLangID() {
		return lang;
	}
	public void setLangID(int lang) {
		this.lang = lang;
	}
	
	public int getFamilyID() {
		return id;
	}
	public void setFamilyID(int familyID) {
		this.id = familyID;
	}
	
	public int getStageID() {
		return stage;
	}
	public void setStageID(int stageID) {
		this.stage = stageID;
	}
	
	public WordPositionList getPositionList() {
		return positionList;
	}
	public void setPositionList(WordPositionList positionList) {
		this.positionList = positionList;
	}

	/**
	 * Returns the live list rather than a copy, so changes the caller makes persist in this
	 * object.
	 */
	public List<String> getWordList() {
		return wordList;
	}

	public void setWordList(List<String> wordList) {
		this.wordList = wordList;
	}

	public List<String> getWordHint() {
		return wordHint;
	}

	public void setWordHint(List<String> wordHint) {
		this.wordHint = wordHint;
	}

	public int getGridSize() {
		return grid;
	}

	public void setGridSize(int grid) {
		this.grid = grid;
	}
	
}
