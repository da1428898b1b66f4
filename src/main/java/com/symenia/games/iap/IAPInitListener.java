/*
 * Told when the billing service binds or drops its connection.
 */
package com.symenia.games.iap;

public interface IAPInitListener {
    void connected();
    void disconnected();
}
