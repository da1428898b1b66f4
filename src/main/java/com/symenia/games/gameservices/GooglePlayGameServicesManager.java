/*
 * Implements game services on Google Play Games through one GoogleApiClient. login stores the
 * listener and starts connecting. A failure that has a resolution launches a sign-in screen, and
 * the host Activity must forward its result to onActivityResult, which reconnects or reports the
 * outcome. Once connected, all achievements are loaded into achievementsMap and
 * achievementsDataObtained is signalled. The unlock and step methods then check and update that
 * cached copy.
 */
package com.symenia.games.gameservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GooglePlayGameServicesManager implements GameServicesInterface,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the leaderboard screen; onActivityResult only reacts to it through the
     * RESULT_RECONNECT_REQUIRED branch.
     */
    private static final int ACTIVITY_CODE_SHOW_LEADERBOARD = 100;

    Activity activity;
    /**
     * Request code for the sign-in resolution screen; onActivityResult uses it to tell login
     * results from other screens.
     */
    private static final int RC_SIGN_IN = 9999;
    /**
     * True while a resolution screen is open, so onConnectionFailed does not launch a second one
     * before onActivityResult clears it.
     */
    private boolean mIntentInProgress;
    GoogleApiClient apiClient;

    //control variables
    ProgressDialog progressDialog;
    GameServicesLoginInterface loginInterface;
    /**
     * Local copy of achievement state, filled in onConnected and updated by the unlock and step
     * methods so repeat calls can be skipped.
     */
    Map<String, AchievementGO> achievementsMap;

    public GooglePlayGameServicesManager(Activity activity){
        this.activity = activity;
        apiClient = new GoogleApiClient.Builder(this.activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        achievementsMap = new HashMap<String, AchievementGO>();
        // The dialog uses the app theme, cannot be cancelled by the user, and has a transparent
        // window background.
        progressDialog = new ProgressDialog(this.activity, com.symenia.games.word.search.puzzle.connect.R.style.GdxTheme);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and released only when it is showing; a hidden dialog keeps its
        // reference.
        apiClient.disconnect();
        if(progressDialog!=null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void login(GameServicesLoginInterface loginInterface) {
        // The listener is stored before connecting because the connection callbacks fire
        // asynchronously and report through it.
        this.loginInterface = loginInterface;
        apiClient.connect();
    }

    @Override
    public boolean logout() {
        // Returns true only when a connected client was signed out and disconnected; otherwise
        // nothing is done.
        boolean result = false;
        if(apiClient!=null && apiClient.isConnected()){
            Games.signOut(apiClient);
            apiClient.disconnect();
            result = true;
        }
        return result;
    }

    /**
     * The host Activity must call this from its own onActivityResult. For RC_SIGN_IN, RESULT_OK
     * reconnects, RESULT_RECONNECT_REQUIRED disconnects and reports suspension, and any other code
     * reports failure. For other request codes, such as 0 from the achievements screen or 100 from
     * leaderboards, only RESULT_RECONNECT_REQUIRED is acted on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==RC_SIGN_IN){
            mIntentInProgress = false;
            // RESULT_OK while the client is already connecting matches no branch, because the last
            // branch requires a non-OK code, so nothing happens.
            if (!apiClient.isConnecting() && resultCode == Activity.RESULT_OK) {
                apiClient.connect();
            }else if(resultCode==GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){
                apiClient.disconnect();
                if(loginInterface!=null)
                    loginInterface.connectionSuspended();
            }else if(resultCode!=Activity.RESULT_OK && loginInterface!=null){
                loginInterface.connectionFailed();
            }
        }else if(resultCode==GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){
            apiClient.disconnect();
            if(loginInterface!=null)
                loginInterface.connectionSuspended();
        }
    }

    @Override
    public boolean isConnected() {
        return apiClient.isConnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // The flag is set before the screen launches so a second failure callback cannot open
        // another one. If sending fails, the flag is cleared and a plain connect is retried.
        if (!mIntentInProgress && result.hasResolution()) {
            try {
                mIntentInProgress = true;
                activity.startIntentSenderForResult(
                        result.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                apiClient.connect();
            }
        }else{
            // Runs when there is no resolution or one is already open; loginInterface is not
            // null-checked here, so login must have been called with a listener.
            loginInterface.connectionFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // connected is reported before achievements load; achievementsDataObtained follows later,
        // and only if the load succeeds.
        if(loginInterface!=null)
            loginInterface.connected();

        // true asks Play to reload from the server rather than use its local cache; the callback
        // runs asynchronously.
        Games.Achievements.load(apiClient, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                int statusCode = result.getStatus().getStatusCode();
                if (statusCode == GamesStatusCodes.STATUS_OK) {
                    Iterator<Achievement> it = result.getAchievements().iterator();
                    while (it.hasNext()) {
                        try {
                            Achievement gameAchievement = it.next();
                            AchievementGO go = new AchievementGO();
                            // The Play achievement id is used as a string resource name, and that
                            // resource's value becomes the map key. An id with no matching
                            // resource throws, and the empty catch skips that achievement.
                            go.achievementId = activity.getResources().getString(activity.getResources().getIdentifier(gameAchievement.getAchievementId(), "string", activity.getPackageName()));

                            // Step counts are read only for incremental achievements; others keep
                            // whatever AchievementGO starts with.
                            if(gameAchievement.getType()==Achievement.TYPE_INCREMENTAL)
                                go.currentSteps = gameAchievement.getCurrentSteps();

                            go.description = gameAchievement.getDescription();
                            go.name = gameAchievement.getName();
                            go.state = gameAchievement.getState();
                            if(gameAchievement.getType()==Achievement.TYPE_INCREMENTAL)
                                go.totalSteps = gameAchievement.getTotalSteps();

                            go.type = gameAchievement.getType();
                            // A second achievement resolving to the same key replaces the first.
                            achievementsMap.put(go.achievementId,go);
                        }catch (Exception e){}
                    }
                    // Signalled even when some achievements were skipped; a non-OK status gives no
                    // callback at all.
                    if(loginInterface!=null)
                        loginInterface.achievementsDataObtained();
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if(loginInterface!=null)
            loginInterface.connectionSuspended();
    }

    @Override
    public void loadAchievementsScreen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses request code 0, so its result only matters in onActivityResult if it is
                // RESULT_RECONNECT_REQUIRED.
                activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 0);
            }
        });
    }

    @Override
    public void loadLeaderboardScreen(final String leaderboardName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, leaderboardName),ACTIVITY_CODE_SHOW_LEADERBOARD);
            }
        });
    }

    @Override
    public void updateLeaderboardScore(String leaderboardName, int score) {
        // leaderboardName is passed as the Play leaderboard id, and the score is sent without
        // touching any local state.
        Games.Leaderboards.submitScore(apiClient, leaderboardName, score);
    }

    @Override
    public void unlockAchievement(String achievementId) {
        // A cached achievement already marked unlocked makes no network call. An uncached id is
        // always sent to Play and is not added to the map.
        if(achievementsMap.get(achievementId)!=null){
            AchievementGO a = achievementsMap.get(achievementId);
            if(a.state!= Achievement.STATE_UNLOCKED){
                Games.Achievements.unlock(apiClient,achievementId);
                a.state = Achievement.STATE_UNLOCKED;
            }
        }else {
            Games.Achievements.unlock(apiClient, achievementId);
        }
    }

    @Override
    public void incrementAchievement(String achievementId, int incrementSteps, int totalSteps) {
        // Play is always told, then the cached count is advanced. For example, current 3 plus 2
        // with cached total 5 gives 5, which is at least 5, so it is marked unlocked.
        Games.Achievements.increment(apiClient, achievementId, incrementSteps);
        if(achievementsMap.get(achievementId)!=null){
            achievementsMap.get(achievementId).currentSteps+=incrementSteps;
            if(achievementsMap.get(achievementId).currentSteps>=achievementsMap.get(achievementId).totalSteps)
                achievementsMap.get(achievementId).state = Achievement.STATE_UNLOCKED;
        }

    }

    @Override
    public void setIncrementalAchievementSteps(String achievementId, int steps, int totalSteps) {
        // Zero or negative steps are ignored before any lookup.
        if(steps<=0)
            return;
        if(achievementsMap.get(achievementId)!=null){
            // Only raises progress: with 7 cached steps, a call with 5 sends nothing.
            if(achievementsMap.get(achievementId).currentSteps<steps) {
                // The id sent to Play is resolved from a string resource named achievementId,
                // while the cache is looked up by achievementId itself.
                Games.Achievements.setSteps(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId,"string",activity.getPackageName())), steps);
                achievementsMap.get(achievementId).currentSteps = steps;
                if(achievementsMap.get(achievementId).currentSteps>=achievementsMap.get(achievementId).totalSteps)
                    achievementsMap.get(achievementId).state = Achievement.STATE_UNLOCKED;
            }
        }else {
            // Uncached achievements are sent without any local comparison and are not added to the
            // map.
            Games.Achievements.setSteps(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId,"string",activity.getPackageName())), steps);
        }
    }

    @Override
    public void incrementAchievementByPercentage(String achievementId, double percentage) {
    }

    @Override
    public void resetAchievements() {

    }

    @Override
    public AchievementGO getAchievementData(String achievementId) {
        // Returns null until onConnected has loaded data, or for a key that was never cached.
        return achievementsMap.get(achievementId);
    }
}
