/*
 * Plain holder of one achievement's fields, public and filled in after construction.
 */
package com.symenia.games.gameservices;

public class AchievementGO {
    public String achievementId;
    public int currentSteps;
    public String description;
    public String name;
    public int state;
    public int totalSteps;
    public int type;

    public AchievementGO(){}
}
