/*
 * Callbacks for the login outcome and for when achievement data has been loaded after connecting.
 */
package com.symenia.games.gameservices;

public interface GameServicesLoginInterface {
    void connected();
    void connectionSuspended();
    void connectionFailed();
    void achievementsDataObtained();
}
