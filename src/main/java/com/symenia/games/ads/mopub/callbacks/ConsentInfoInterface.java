/*
 * Backend that answers consent requests through a listener and accepts an int consent code.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface ConsentInfoInterface {
    void requestConsentInfo(ConsentInfoListener listener);
    void updateConsent(int consentType);
}
