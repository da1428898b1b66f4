package com.symenia.games.word.search.dataObjects;

/**
 * One claimed daily bonus, element of BonusDataList: the day it was claimed (milliseconds) and the
 * coins it gave.
 */
public class BonusData {

	/**
	 * Set from System.currentTimeMillis; MainScreen compares it by calendar day only.
	 */
	private long date;
	private int bonus;

	public BonusData() {

	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
}
