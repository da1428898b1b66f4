/*
 * Outcome of one interstitial request; an error makes InterstitialManager schedule a timed retry.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface InterstitialRequestListener {
    void interstitialLoaded();
    void error();

}
