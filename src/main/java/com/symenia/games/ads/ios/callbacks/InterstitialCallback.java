/*
 * Callbacks for an interstitial's load, load failure, click, close and display events; the load
 * event carries one boolean flag.
 */
package com.symenia.games.ads.ios.callbacks;

public interface InterstitialCallback {

    void onInterstitialLoaded(boolean preloadNextIfFail);
    void onInterstitialFailedToLoad();
    void onInterstitialClicked();
    void onInterstitialClosed();
    void onInterstitialShown();

}
