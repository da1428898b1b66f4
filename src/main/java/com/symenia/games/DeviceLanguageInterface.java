package com.symenia.games;

/**
 * Gives the device language code (iOS only).
 */
public interface DeviceLanguageInterface {
    /**
     * Platform code supplies this value; on Android it is not required.
     */
    String getLang();
}
