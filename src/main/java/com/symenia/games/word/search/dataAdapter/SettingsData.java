/*
 * Holds saved settings as plain fields with get and set access. DictionaryLoader rebuilds it from
 * JSON stored in preferences, and libGDX Json needs the no-argument constructor to create it.
 */
package com.symenia.games.word.search.dataAdapter;

public class SettingsData {
    /**
     * DictionaryLoader uses this number to build the dictionary file name. It sits beside the
     * separate lang string, and neither setter updates the other.
     */
    private int lang_id;
    private String lang;
    private boolean audio, dataAgree, appodealWindow, requestConsent, shownRateWindow;
    private int playedCounter, rateWindow, rateCounter;
    public SettingsData(){

    }

    public boolean isShownRateWindow() {
        return shownRateWindow;
    }

    public void setShownRateWindow(boolean shownRateWindow) {
        this.shownRateWindow = shownRateWindow;
    }

    public boolean isRequestConsent() {
        return requestConsent;
    }

    public void setRequestConsent(boolean requestConsent) {
        this.requestConsent = requestConsent;
    }

    public int getPlayedCounter() {
        return playedCounter;
    }

    /**
     * Takes no value and adds one per call, unlike most setters here.
     */
    public void setPlayedCounter() {
        this.playedCounter ++;
    }

    public int getRateWindow() {
        return rateWindow;
    }
    public void setRateWindow(int rateWindow) {
        this.rateWindow = rateWindow;
    }

    public boolean isAppodealWindow() {
        return appodealWindow;
    }

    public void setAppodealWindow(boolean appodealWindow) {
        this.appodealWindow = appodealWindow;
    }

    public boolean isDataAgree() {
        return dataAgree;
    }

    public void setDataAgree(boolean dataAgree) {
        this.dataAgree = dataAgree;
    }

    public int getLang_id() {
        return lang_id;
    }

    public void setLang_id(int lang_id) {
        this.lang_id = lang_id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public int getRateCounter() {
        return rateCounter;
    }

    /**
     * Adds one per call. resetRateCounter below is the only way to bring it back to 0.
     */
    public void setRateCounter() {
        this.rateCounter ++;
    }

    public void resetRateCounter() {
        this.rateCounter = 0;
    }
}
