package com.symenia.games.word.search.go;

import com.badlogic.gdx.utils.Array;

/**
 * One category of "data/stages - <lang>.json"; the field names are the file's keys.
 */
public class CategoryGO {

	private int idCategoria;
	private String nombre;
	/**
	 * Must be present for every category, because LoadingScreen loops over it without a null
	 * check.
	 */
	private Array<FamilyGO> familias;

	public int getIdCategoria() {
		return idCategoria;
	}

	public String getNombre() {
		return nombre;
	}

	public Array<FamilyGO> getFamilias() {
		return familias;
	}
}
