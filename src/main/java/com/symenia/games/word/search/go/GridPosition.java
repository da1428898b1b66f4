package com.symenia.games.word.search.go;

/**
 * Where a word sits on the grid: direction (0-7), length and start cell.
 */
public class GridPosition {

	/**
	 * Direction is 0 to 7, size is the word length in cells, and (x, y) is the start cell.
	 */
	private int direction;
	private int size;
	private int x;
	private int y;

	/**
	 * Needed by Json to restore saved games.
	 */
	public GridPosition() {

	}

	/**
	 * No range checks here. Callers keep direction in 0-7 and the word inside the grid.
	 */
	public GridPosition(int direction, int size, int x, int y) {
		this.direction = direction;
		this.size = size;
		this.x = x;
		this.y = y;
	}

	public int getDirection() {
		return direction;
	}

	public int getSize() {
		return size;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
