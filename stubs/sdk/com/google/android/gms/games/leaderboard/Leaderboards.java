// Stand-in for Google Play Games' leaderboards client (com.google.android.gms.games.leaderboard.Leaderboards).
// It keeps each leaderboard's best submitted score in a static map tests can read.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Leaderboards {
    public static final Map<String, Long> bestScores = new ConcurrentHashMap<String, Long>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Keeps the higher score; Play Games boards may rank lower first.
        bestScores.merge(leaderboardId, score, Math::max);
    }
}
