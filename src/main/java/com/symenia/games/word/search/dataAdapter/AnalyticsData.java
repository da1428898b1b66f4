/*
 * Turns game occurrences into named analytics events and hands them to the tracker held by the
 * game. Each event method first returns without effect when game.trackerInterface is null.
 * Otherwise it builds a fresh HashMap holding user_id, its arguments under keys that match the
 * parameter names, and the current time in epoch milliseconds under "date", then passes the map to
 * sendEvent with the event name. Three running counters are raised through the no-argument set
 * methods during play and are reported only by session_infoEvent.
 */
package com.symenia.games.word.search.dataAdapter;

import com.symenia.games.word.search.WordSearchGame;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsData {


    /**
     * Copied into every event map. It stays null until setUser_id is called; HashMap accepts that
     * null, so the event is still built and sent.
     */
    private String user_id;

    /**
     * Int codes for callers to pass. The event methods forward whatever int they receive and never
     * check it against these constants.
     */
    public static final int ORIGIN_INGAME = 1;
    public static final int ORIGIN_MAINSCREEN = 0;

    public static final int HINT_FIRSTLETTER = 1;
    public static final int HINT_REMOVELETTERS = 2;
    public static final int HINT_ONEWORD = 3;
    public static final int HINT_BONUSWORD = 4;

    public static final int RATE_NOW = 1;
    public static final int RATE_LATER = 2;

    public static final int SOUND_ON = 1;
    public static final int SOUND_OFF = 0;

    /**
     * Values for the pucharse_id field of buy_infoEvent.
     */
    public static final int PUCHARSE_50 = 1;
    public static final int PUCHARSE_120 = 2;
    public static final int PUCHARSE_320 = 3;
    public static final int PUCHARSE_650 = 4;
    public static final int PUCHARSE_1700 = 5;

    /**
     * Session tallies that start at 0 and go up by one through the matching set methods. Nothing
     * in this class resets them, so session_infoEvent reports totals since this object was
     * created.
     */
    private int hintsUsed;
    private int rewardedVideos;
    private int levelsCompleted;


    /**
     * trackerInterface is read on every event rather than cached, so a tracker attached to the
     * game after construction is picked up by the next call.
     */
    private WordSearchGame game;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public AnalyticsData(WordSearchGame game){
        this.game = game;
    }

    /**
     * Sends level_completed with 15 entries: user_id, date and the 13 arguments, each under its
     * own parameter name.
     */
    public void level_completedEvent(int time_elapsed, int level, int game_mode, int category, int lang, int firstWord_length
    , int q_hint1, int q_hint2, int q_hint3, int q_hint4, int q_rewardedVideo, int pos_bonus, int user_score) {
        // The check runs before the map is built, so a missing tracker costs nothing and raises no
        // NullPointerException.
        if(game.trackerInterface == null) return;
        // The time is taken at send time, not passed in, so "date" marks when the event was
        // reported. The long is boxed to Long in the map, while the int arguments become Integer.
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("time_elapsed", time_elapsed);
        eventValues.put("level",level);
        eventValues.put("game_mode",game_mode);
        eventValues.put("category",category);
        eventValues.put("lang",lang);
        eventValues.put("firstWord_length", firstWord_length);
        eventValues.put("q_hint1",q_hint1);
        eventValues.put("q_hint2",q_hint2);
        eventValues.put("q_hint3",q_hint3);
        eventValues.put("q_hint4",q_hint4);
        eventValues.put("date",date);
        eventValues.put("q_rewardedVideo",q_rewardedVideo);
        eventValues.put("pos_bonus",pos_bonus);
        eventValues.put("user_score",user_score);
        game.trackerInterface.sendEvent("level_completed",eventValues);
    }

    /**
     * Sends rewarded_video with user_id, date and the six arguments. It does not touch the
     * rewardedVideos counter, which callers raise separately through setRewardedVideos.
     */
    public void rewarded_videoEvent(int origin, int level, int game_mode, int category, int lang, int user_score) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("origin", origin);
        eventValues.put("level",level);
        eventValues.put("game_mode",game_mode);
        eventValues.put("category",category);
        eventValues.put("lang",lang);
        eventValues.put("date",date);
        eventValues.put("user_score",user_score);
        game.trackerInterface.sendEvent("rewarded_video",eventValues);
    }
    /**
     * Sends sound_status with only user_id, the given status and date.
     */
    public void sound_statusEvent(int sound_status) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("sound_status", sound_status);
        eventValues.put("date",date);
        game.trackerInterface.sendEvent("sound_status",eventValues);
    }

    /**
     * Sends buy_info. total_pucharses is taken from the caller as is, since this class keeps no
     * purchase count of its own.
     */
    public void buy_infoEvent(int pucharse_id, int total_pucharses, int user_score) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("pucharse_id", pucharse_id);
        eventValues.put("total_pucharses",total_pucharses);
        eventValues.put("date",date);
        eventValues.put("user_score",user_score);
        game.trackerInterface.sendEvent("buy_info",eventValues);
    }

    /**
     * Sends mode_completed with user_id, date and the four arguments.
     */
    public void mode_completedEvent(int play_time, int game_mode, int lang, int user_score) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("play_time", play_time);
        eventValues.put("game_mode",game_mode);
        eventValues.put("lang",lang);
        eventValues.put("date",date);
        eventValues.put("user_score",user_score);
        game.trackerInterface.sendEvent("mode_completed",eventValues);
    }

    /**
     * Sends rate_us_info with user_id, date and the four arguments.
     */
    public void rate_us_infoEvent(int play_time, int popup_counter, int popup_response, int user_score) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("play_time", play_time);
        eventValues.put("popup_counter",popup_counter);
        eventValues.put("popup_response",popup_response);
        eventValues.put("date",date);
        eventValues.put("user_score",user_score);
        game.trackerInterface.sendEvent("rate_us_info",eventValues);
    }

    /**
     * Sends hint_used. The puts run in a different order from the parameters (play_time before
     * ingame_time), which has no effect because HashMap keeps no order. Like rewarded_videoEvent,
     * it leaves the hintsUsed counter to setHintsUsed.
     */
    public void hint_usedEvent(int hint_type, int level, int game_mode, int category, int lang, int ingame_time
            , int play_time, int q_used_hint, int q_total_hint, int q_coins, int user_score) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("hint_type", hint_type);
        eventValues.put("level",level);
        eventValues.put("game_mode",game_mode);
        eventValues.put("category",category);
        eventValues.put("play_time",play_time);
        eventValues.put("ingame_time",ingame_time);
        eventValues.put("q_used_hint",q_used_hint);
        eventValues.put("q_total_hint",q_total_hint);
        eventValues.put("q_coins",q_coins);
        eventValues.put("lang",lang);
        eventValues.put("date",date);
        eventValues.put("user_score",user_score);
        game.trackerInterface.sendEvent("hint_used",eventValues);
    }

    /**
     * Sends session_info, mixing two arguments with the three running counters under the keys
     * rewarded_videos, levels_completed and hints_used. Example: after two setHintsUsed calls and
     * one setLevelsCompleted call, the map holds hints_used 2, levels_completed 1 and
     * rewarded_videos 0.
     */
    public void session_infoEvent(int session_duration, int daily_reward) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("session_duration", session_duration);
        eventValues.put("rewarded_videos",rewardedVideos);
        eventValues.put("levels_completed",levelsCompleted);
        eventValues.put("daily_reward",daily_reward);
        eventValues.put("hints_used",hintsUsed);
        eventValues.put("date",date);
        game.trackerInterface.sendEvent("session_info",eventValues);
    }

    /**
     * Sends you_lose with only user_id, user_score and date.
     */
    public void you_loseEvent(int user_score) {
        if(game.trackerInterface == null) return;
        long date = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_id",user_id);
        eventValues.put("user_score",user_score);
        eventValues.put("date",date);
        game.trackerInterface.sendEvent("you_lose",eventValues);

    }

    private void logPrint(Map<String, Object> map, String event) {
        System.out.println("*****                  " +event+" EVENT INFO                 ******");
        System.out.println(map);
        System.out.println("*****                                                             ******");
    }


    public int getHintsUsed() {
        return hintsUsed;
    }

    /**
     * Despite the set name, it takes no value and adds one per call, e.g. 0 to 1 to 2.
     */
    public void setHintsUsed() {
        this.hintsUsed ++;
    }

    public int getRewardedVideos() {
        return rewardedVideos;
    }

    /**
     * Adds one per call. The total is read back only by getRewardedVideos and session_infoEvent.
     */
    public void setRewardedVideos() {
        this.rewardedVideos ++ ;
    }

    public int getLevelsCompleted() {
        return levelsCompleted;
    }

    /**
     * Adds one per call, feeding levels_completed in session_infoEvent.
     */
    public void setLevelsCompleted() {
        this.levelsCompleted ++;
    }
}
