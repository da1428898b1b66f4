package com.symenia.games.word.search.dataObjects;

/**
 * Element of TrainingData's progress list. No code reads or writes its content.
 */
public class TrainingProgress {

	/**
	 * There are no fields, so each element serializes as an empty object.
	 */
	public TrainingProgress() {

	}
}
