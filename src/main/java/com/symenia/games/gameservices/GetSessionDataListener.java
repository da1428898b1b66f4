/*
 * Reports the result of fetching session data: a session key on success, or an error.
 */
package com.symenia.games.gameservices;

public interface GetSessionDataListener {
    void getSessionDataOk(String sessionKey);
    void getSessionDataError();
}
