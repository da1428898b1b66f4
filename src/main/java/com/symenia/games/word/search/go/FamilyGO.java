package com.symenia.games.word.search.go;

/**
 * One family of a category in "data/stages - <lang>.json"; stage is "mainGame", "hiddenLetters"
 * or "images".
 */
public class FamilyGO {

	private int idFamilia;
	/**
	 * Must match a MODES entry in LoadingScreen exactly, case included.
	 */
	private String stage;

	public int getIdFamilia() {
		return idFamilia;
	}

	public String getStage() {
		return stage;
	}
}
