package com.symenia.games.word.search.go;

import com.badlogic.gdx.utils.Array;

public class StageGO {

	
	/**
	 * Stays null until it is read from JSON or setCategorias is called; readers must handle that.
	 */
	private Array<CategoryGO> categorias;

	
	public Array<CategoryGO> getCategorias() {
		return categorias;
	}

	public void setCategorias(Array<CategoryGO> categorias) {
		this.categorias = categorias;
	}
}
