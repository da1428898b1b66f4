// Stand-in for Google Play Games' entry point (com.google.android.gms.games.Games): the API and
// scope for the client builder, sign-out, and the achievements and leaderboards clients.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    // The caller disconnects the client itself; signing out has nothing else to do here.
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
    }
}
