/*
 * Tracks one family's ID, owning category, a dictionary count, a bonus flag, a completion flag and
 * a float progress. Several accessor pairs are aliases over the same field (getCategoryID and
 * getCategory, getFamilyID and getID, isBonusFound and isBonus), so either name reads or writes
 * the same value.
 */
package com.symenia.games.word.search.dataObjects;

public class FamilyProgress {

	int ID;
	int category;
	int dictionary;
	boolean bonus;
	boolean completed;
	float progress;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getDictionary() {
		return dictionary;
	}
	/**
	 * Takes no argument and adds one on each call, starting from zero, so two calls leave
	 * getDictionary returning 2.
	 */
	public void setDictionary() {
		dictionary++;
	}
	public boolean isBonus() {
		return bonus;
	}
	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}
	public int getCategoryID() {
		return category;
	}
	public void setCategoryID(int categoryID) {
		this.category = categoryID;
	}
	public int getFamilyID() {
		return ID;
	}
	public void setFamilyID(int familyID) {
		this.ID = familyID;
	}
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public boolean isBonusFound() {
		return bonus;
	}
	public void setBonusFound(boolean bonusFound) {
		this.bonus = bonusFound;
	}
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	
}
