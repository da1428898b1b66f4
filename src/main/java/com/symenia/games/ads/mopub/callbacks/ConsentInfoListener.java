/*
 * Receives one ConsentResult code in answer to a consent request.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface ConsentInfoListener {
    void consentResult(int consentType);
}
