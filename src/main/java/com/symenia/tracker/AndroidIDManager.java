/*
 * Keeps the device ID in memory and passes it and the report fields to Crashlytics, so crash
 * reports carry them as the user identifier and custom keys.
 */
package com.symenia.tracker;

import com.crashlytics.android.Crashlytics;

public class AndroidIDManager implements AndroidIDInterface {

    private String deviceID;

    @Override
    public String getDeviceID() {
        // Null until setDeviceID has been called.
        return deviceID;
    }

    @Override
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        Crashlytics.setUserIdentifier(deviceID);
    }

    @Override
    public void setReportInfo(String lang, int family, int category, int gameMode) {
        Crashlytics.setString("lang", lang);
        Crashlytics.setInt("family", family);
        Crashlytics.setInt("category", category);
        Crashlytics.setInt("game_mode", gameMode);
    }

}
