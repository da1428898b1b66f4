/*
 * Keeps a language value and three per-mode progress counts. The counts start at zero, and their
 * setters take no argument and add exactly one per call, so a count can only grow.
 */
package com.symenia.games.word.search.dataObjects;

public class UserProgress {

	int lang;
	int mainProgress;
	int hiddenProgress;
	int imagesProgress;
	
	public int getLang() {
		return lang;
	}
	public void setLang(int lang) {
		this.lang = lang;
	}
	public int getMainProgress() {
		return mainProgress;
	}
	public void setMainProgress() {
		this.mainProgress++;
	}
	public int getHiddenProgress() {
		return hiddenProgress;
	}
	public void setHiddenProgress() {
		this.hiddenProgress++;
	}
	public int getImagesProgress() {
		return imagesProgress;
	}
	public void setImagesProgress() {
		this.imagesProgress++;
	}
	
	
}
