/*
 * Platform hook that holds a device identifier and sets report fields.
 */
package com.symenia.tracker;

public interface AndroidIDInterface {

    String getDeviceID();

    void setDeviceID(String deviceID);

    void setReportInfo(String lang, int family, int category, int gameMode);
}
