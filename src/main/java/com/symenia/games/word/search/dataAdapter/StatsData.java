/*
 * Keeps the player's long-term statistics: accumulated session time, a daily streak, per-type hint
 * counts, and three lists of completion counts indexed by category, level and mode. The three
 * completion setters raise one slot and report whether it became the new highest. The isSecond and
 * isThird checks count how many slots are non-zero. Several setters add to a field instead of
 * replacing it.
 */
package com.symenia.games.word.search.dataAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

public class StatsData {
    private float totalSessionTime;
    private String user_id;
    private int oneWordHintCounter, removeLettersHintCounter, firstLetterHintCounter, bonusWordHintCounter, wordCounter_images, wordCounter_bonus, hintsUsed;
    private int consecutiveDays;
    /**
     * Epoch milliseconds of the last day counted in the streak. consecutiveDays compares against
     * it and moves it forward.
     */
    private long lastDate;
    private boolean mainGameCompleted, hiddenLettersCompleted, imagesCompleted;
    /**
     * Each slot holds the completion count for its index. The lists start empty, so slots must be
     * added before the completion setters run, because those setters read and write by index.
     */
    private ArrayList<Integer> completedCategories;
    private ArrayList<Integer> completedLevels;
    private ArrayList<Integer> completedModes;

    public StatsData() {
        completedCategories = new ArrayList<>();
        completedLevels = new ArrayList<>();
        completedModes = new ArrayList<>();
    }

    /**
     * Updates and returns the streak. It moves a calendar for now back one day and compares its
     * day-of-year with that of lastDate. Example: lastDate on day 100 and now on day 101 gives
     * yesterday as day 100, a match, so the streak goes up by one and lastDate becomes now. Any
     * other day-of-year sets the streak to 0 and leaves lastDate as is.
     */
    public int consecutiveDays() {
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date(System.currentTimeMillis()));
        GregorianCalendar last = new GregorianCalendar();
        last.setTime(new Date(lastDate));
        now.add(Calendar.DAY_OF_YEAR, -1);


        if(now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR)){
            consecutiveDays ++;
            lastDate = System.currentTimeMillis();
        }
        else{
            consecutiveDays = 0;
        }
        return consecutiveDays;
    }

    public float getTotalSessionTime() {
        return totalSessionTime;
    }

    /**
     * Adds to the total instead of replacing it: passing 120 then 30 leaves 150.
     */
    public void setTotalSessionTime(float totalSessionTime) {
        this.totalSessionTime = this.totalSessionTime + totalSessionTime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }


    public ArrayList<Integer> getCompletedCategories() {
        return completedCategories;
    }

    /**
     * Raises the count at categoryID by one and returns whether the raised value is above the
     * largest count. Example: with [2, 5, 1], index 1 gives 6 > 5, true, while index 0 gives 3 >
     * 5, false. The index must already exist and the list must not be empty, or get or
     * Collections.max throws.
     */
    public boolean setCompletedCategory(int categoryID) {
        boolean isNewRecord;
        // Computed before the set below, so the max still holds the old values. A tie after
        // raising, such as [2, 3] at index 0 giving 3, is not a record.
        isNewRecord = completedCategories.get(categoryID) + 1 > Collections.max(completedCategories);
        System.out.println("saving completed");
        completedCategories.set(categoryID, completedCategories.get(categoryID) + 1);
        return isNewRecord;
    }

    public ArrayList<Integer> getCompletedLevels() {
        return completedLevels;
    }

    /**
     * Same rule as setCompletedCategory, applied to completedLevels.
     */
    public boolean setCompletedLevel(int levelIndex) {
        boolean isNewRecord;
        isNewRecord = completedLevels.get(levelIndex) + 1 > Collections.max(completedLevels);
        System.out.println("saving completed");
        completedLevels.set(levelIndex, completedLevels.get(levelIndex) + 1);
        return isNewRecord;
    }

    public ArrayList<Integer> getCompletedModes() {
        return completedModes;
    }

    /**
     * Same rule again for completedModes; modeId must be an existing index.
     */
    public boolean setCompletedModes(int modeId) {
        boolean isNewRecord;
        isNewRecord = completedModes.get(modeId) + 1 > Collections.max(completedModes);
        System.out.println("saving completed");
        completedModes.set(modeId, completedModes.get(modeId) + 1);
        return isNewRecord;
    }

    /**
     * True only when exactly six slots of completedLevels are above zero, since 7 minus that count
     * must equal 1. Example: [1, 0, 2, 3, 1, 1, 4] has six non-zero slots, so it returns true.
     */
    public boolean isSecondLangLevel() {
        boolean secondLang = false;
        int count = 0;
        for(int i = 0; i < completedLevels.size(); i ++){
            if(completedLevels.get(i) > 0){
                count ++;
            }
        }
        int langInt = 7 -count;
        if(langInt == 1){
            secondLang = true;
        }
        return secondLang;
    }

    /**
     * True only when exactly five slots are above zero, giving 7 - 5 = 2. The list length itself
     * is not checked.
     */
    public boolean isThirdLangLevel() {
        boolean thirdLang = false;
        int count = 0;
        for(int i = 0; i < completedLevels.size(); i ++){
            if(completedLevels.get(i) > 0){
                count ++;
            }
        }
        int langInt = 7 -count;
        if(langInt == 2){
            thirdLang = true;
        }
        return thirdLang;
    }


    /**
     * Same count-of-non-zero test as isSecondLangLevel, run over completedCategories.
     */
    public boolean isSecondLangCategory() {
        boolean secondLang = false;
        int count = 0;
        for(int i = 0; i < completedCategories.size(); i ++){
            if(completedCategories.get(i) > 0){
                count ++;
            }
        }
        int langInt = 7 -count;
        if(langInt == 1){
            secondLang = true;
        }
        return secondLang;
    }

    /**
     * Exactly five non-zero category slots make this true.
     */
    public boolean isThirdLangCategory() {
        boolean thirdLang = false;
        int count = 0;
        for(int i = 0; i < completedCategories.size(); i ++){
            if(completedCategories.get(i) > 0){
                count ++;
            }
        }
        int langInt = 7 -count;
        if(langInt == 2){
            thirdLang = true;
        }
        return thirdLang;
    }

    /**
     * Exactly six non-zero slots in completedModes make this true.
     */
    public boolean isSecondLangMode() {
        boolean secondLang = false;
        int count = 0;
        for(int i = 0; i < completedModes.size(); i ++){
            if(completedModes.get(i) > 0){
                count ++;
            }
        }
        int langInt = 7 -count;
        if(langInt == 1){
            secondLang = true;
        }
        return secondLang;
    }

    /**
     * Exactly five non-zero slots in completedModes make this true.
     */
    public boolean isThirdLangMode() {
        boolean thirdLang = false;
        int count = 0;
        for(int i = 0; i < completedModes.size(); i ++){
            if(completedModes.get(i) > 0){
                count ++;
            }
        }
        int langInt = 7 -count;
        if(langInt == 2){
            thirdLang = true;
        }
        return thirdLang;
    }

    public int getFirstLetterHintCounter() {
        return firstLetterHintCounter;
    }

    /**
     * Each per-type hint setter adds one per call instead of taking a value.
     */
    public void setFirstLetterHintCounter() {
        this.firstLetterHintCounter ++;
    }

    public int getRemoveLettersHintCounter() {
        return removeLettersHintCounter;
    }

    public void setRemoveLettersHintCounter() {
        this.removeLettersHintCounter ++;
    }

    public int getOneWordHintCounter() {
        return oneWordHintCounter;
    }

    public void setOneWordHintCounter() {
        this.oneWordHintCounter ++;
    }

    public int getBonusWordHintCounter() {
        return bonusWordHintCounter;
    }

    public void setBonusWordHintCounter() {
        this.bonusWordHintCounter ++;
    }

    /**
     * Sums only the four per-type hint counters.
     */
    public int getTotalHintsUsed() {
        return firstLetterHintCounter + removeLettersHintCounter + oneWordHintCounter + bonusWordHintCounter;
    }
}
