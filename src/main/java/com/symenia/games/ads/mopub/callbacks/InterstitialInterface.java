/*
 * Backend interstitial operations; only requestInterstitial reports its outcome through a
 * listener.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface InterstitialInterface {
    void init();
    void loadInterstitial();
    void requestInterstitial(InterstitialRequestListener listener);
    void showInterstitial();
}
