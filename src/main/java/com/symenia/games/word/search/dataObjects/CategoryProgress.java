/*
 * Records three independent completion flags for one category ID. All start false, and setters
 * overwrite them with no cross-checks, so any mix of true and false flags can be stored.
 */
package com.symenia.games.word.search.dataObjects;

public class CategoryProgress {

	private int ID;
	
	private boolean mainGameCompleted;
	private boolean imagesCompleted;
	private boolean hiddenCompleted;
	
	public boolean isMainGameCompleted() {
		return mainGameCompleted;
	}
	public void setMainGameCompleted(boolean completed) {
		this.mainGameCompleted = completed;
	}
	public boolean isImagesCompleted() {
		return imagesCompleted;
	}
	public void setImagesCompleted(boolean completed) {
		this.imagesCompleted = completed;
	}
	public boolean isHiddenCompleted() {
		return hiddenCompleted;
	}
	public void setHiddenCompleted(boolean completed) {
		this.hiddenCompleted = completed;
	}
	public int getId() {
		return ID;
	}
	public void setId(int iD) {
		ID = iD;
	}
}
