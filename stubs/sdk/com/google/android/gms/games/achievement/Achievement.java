// Stand-in for a Google Play Games achievement record (com.google.android.gms.games.achievement.Achievement).
package com.google.android.gms.games.achievement;

/**
 * Holds one achievement's ID, type, state and step counts exactly as passed to the constructor.
 */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;

    private final String achievementId;
    private final int type;
    private final int state;
    private final int currentSteps;
    private final int totalSteps;

    public Achievement(String achievementId, int type, int state, int currentSteps, int totalSteps) {
        this.achievementId = achievementId;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    // The stand-in knows no titles or texts, so both are the ID.
    public String getName() {
        return achievementId;
    }

    public String getDescription() {
        return achievementId;
    }
}
