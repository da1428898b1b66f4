package com.symenia.games.word.search.dataAdapter;

import com.symenia.games.word.search.dataObjects.UserProgress;

import java.util.ArrayList;

/**
 * Player data stored as JSON in preferences under "user_data". userProgress holds one UserProgress
 * per language id; the progress list starts empty.
 */
public class UserData {
    /**
     * All counters start at 0. LoadingScreen sets level to 1 for a new player.
     */
    private int diamonds, stars, level, purchaseCounter, bestTimeTrial;
    private ArrayList<UserProgress> userProgress;

    public UserData() {
        // Not null after construction, but setUserProgress can replace it with any list.
        userProgress = new ArrayList<UserProgress>();
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPurchaseCounter() {
        return purchaseCounter;
    }

    /**
     * Takes no value and adds one per call; zero means no purchase yet, so ads are shown.
     */
    public void setPurchaseCounter() {
        // Not a setter: each call adds one, so two calls for one purchase count two.
        this.purchaseCounter ++;
    }

    public int getBestTimeTrial() {
        return bestTimeTrial;
    }

    public void setBestTimeTrial(int bestTimeTrial) {
        this.bestTimeTrial = bestTimeTrial;
    }

    /**
     * Indexed by language id.
     */
    public ArrayList<UserProgress> getUserProgress() {
        // Returns the stored list itself, so changes to it go into the next save of this object.
        return userProgress;
    }

    public void setUserProgress(ArrayList<UserProgress> userProgress) {
        this.userProgress = userProgress;
    }
}
