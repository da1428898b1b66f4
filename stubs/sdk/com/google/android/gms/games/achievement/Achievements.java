// Stand-in for Google Play Games' achievements client (com.google.android.gms.games.achievement.Achievements).
// It keeps what it is sent in static collections tests can read: unlocked (every unlock call's
// ID, in order) and steps (the steps each incremental achievement has reached). load answers the
// unlocked achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Achievements {
    public static final List<String> unlocked = new CopyOnWriteArrayList<String>();
    public static final Map<String, Integer> steps = new ConcurrentHashMap<String, Integer>();

    public static class LoadAchievementsResult {
        private final List<Achievement> achievements;

        LoadAchievementsResult(List<Achievement> achievements) {
            this.achievements = achievements;
        }

        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public Iterable<Achievement> getAchievements() {
            return achievements;
        }
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        List<Achievement> list = new ArrayList<Achievement>();
        // Only unlocked IDs come back, once each, as standard; Play Games lists every achievement
        // of the game.
        for (String id : new LinkedHashSet<String>(unlocked))
            list.add(new Achievement(id, Achievement.TYPE_STANDARD, Achievement.STATE_UNLOCKED, 0, 0));
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(list));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        unlocked.add(id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }

    /** Raises the achievement to at least numSteps; it never lowers it. */
    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        steps.merge(id, numSteps, Math::max);
    }
}
