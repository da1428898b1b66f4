/*
 * Callbacks for a banner's load, load failure, click and display events.
 */
package com.symenia.games.ads.ios.callbacks;

public interface BannerCallback {

    void onBannerLoaded();
    void onBannerFailedToLoad();
    void onBannerClicked();
    void onBannerShown();

}
