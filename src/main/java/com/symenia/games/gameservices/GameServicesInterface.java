/*
 * Contract for a game-services backend used by shared game code. It covers login with a result
 * listener, logout, lifecycle forwarding and a connection check, plus leaderboard scores and
 * screens. It also covers unlocking and stepping achievements and reading cached achievement data.
 */
package com.symenia.games.gameservices;

public interface GameServicesInterface {
    void login(GameServicesLoginInterface loginInterface);
    boolean logout();
    void onResume();
    void onPause();
    void onDestroy();
    boolean isConnected();

    //--------------------Achievements---------------------------------
    void loadAchievementsScreen();
    void updateLeaderboardScore(String leaderboardName, int score);
    void loadLeaderboardScreen(String leaderboardName);
    void unlockAchievement(String achievementId);
    /**
     * totalSteps comes from the caller so implementations can judge completion locally without a
     * server round trip.
     */
    void incrementAchievement(String achievementId, int incrementSteps, int totalSteps);
    void setIncrementalAchievementSteps(String achievementId, int steps, int totalSteps);
    void incrementAchievementByPercentage(String achievementId, double percentage);
    void resetAchievements();
    AchievementGO getAchievementData(String achievementId);
}
