/*
 * Bundles three mode-completion flags with a list of per-category CategoryProgress entries. The
 * flags start false and the list starts empty, and nothing here keeps the flags in step with the
 * entries.
 */
package com.symenia.games.word.search.dataObjects;

import java.util.ArrayList;

public class CompletedProgress {

	private boolean mainGameModeCompleted;
	private boolean hiddenLettersModeCompleted;
	private boolean imagesModeCompleted;
	
	public boolean isMainGameModeCompleted() {
		return mainGameModeCompleted;
	}
	public void setMainGameModeCompleted(boolean mainGameModeCompleted) {
		this.mainGameModeCompleted = mainGameModeCompleted;
	}
	public boolean isHiddenLettersModeCompleted() {
		return hiddenLettersModeCompleted;
	}
	public void setHiddenLettersModeCompleted(boolean hiddenLettersModeCompleted) {
		this.hiddenLettersModeCompleted = hiddenLettersModeCompleted;
	}
	public boolean isImagesModeCompleted() {
		return imagesModeCompleted;
	}
	public void setImagesModeCompleted(boolean imagesModeCompleted) {
		this.imagesModeCompleted = imagesModeCompleted;
	}
	
	private ArrayList<CategoryProgress> categoryProgresses = new ArrayList<CategoryProgress>();
	
	/**
	 * Returns the stored list itself, so adding to or clearing the result changes this object's
	 * state directly.
	 */
	public ArrayList<CategoryProgress> getCategoryCompleteds() {
		return categoryProgresses;
	}
	/**
	 * Replaces the list reference outright; a null argument is stored as is and later returned by
	 * the getter.
	 */
	public void setCategoryCompleteds(ArrayList<CategoryProgress> categoryProgresses) {
		this.categoryProgresses = categoryProgresses;
	}
	
}
