/*
 * Holds five int counts for one category, keyed by ID. Every field starts at zero, and each setter
 * overwrites its value without checks, so callers must keep any ranges themselves.
 */
package com.symenia.games.word.search.dataObjects;

public class CategoryCounter {

	private int ID;
	private int counter;
	private int main;
	private int hidden;
	private int images;
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getMain() {
		return main;
	}

	public void setMain(int main) {
		this.main = main;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public int getImages() {
		return images;
	}

	public void setImages(int images) {
		this.images = images;
	}

	
}
