/*
 * Drives an optional banner backend, and every method does nothing when that backend is null. The
 * constructor initializes the backend. showBanner asks it to build the ad view, and the banner
 * becomes visible only once the view reports that it is initialized. The viewReady flag is set and
 * cleared by that view listener and blocks showing until then.
 */
package com.symenia.games.ads.mopub;

import com.symenia.games.ads.mopub.callbacks.BannerInterface;
import com.symenia.games.ads.mopub.callbacks.BannerListener;
import com.symenia.games.word.search.WordSearchGame;

public class BannerManager {
    BannerInterface bannerInterface;
    WordSearchGame game;

    /**
     * Goes true in viewInitialized and back to false in viewRemoved.
     */
    boolean viewReady;

    public BannerManager(BannerInterface bannerInterface, WordSearchGame game) {
        this.bannerInterface = bannerInterface;
        this.game = game;

        if (bannerInterface != null) {
            bannerInterface.init();
        }
    }

    public void showBanner() {
        if (bannerInterface != null) {
            bannerInterface.initializeAdsView(new BannerListener() {
                @Override
                public void viewInitialized() {
                    viewReady = true;
                    setBannerVisibility(true);
                }

                @Override
                public void viewRemoved() {
                    viewReady = false;
                }
            });
        }
    }

    public void hideBanner() {
        if (bannerInterface != null) {
            bannerInterface.hideBanner();
        }
    }

    /**
     * Every call reaches the backend: a hide, or a show before the view is ready, becomes
     * setBannerVisibility(false). For example, show=true with viewReady=false hides the banner.
     */
    public void setBannerVisibility(boolean show) {
        if (show && viewReady) {
            if (bannerInterface != null) {
                bannerInterface.setBannerVisibility(true);
            }
        } else {
            if (bannerInterface != null) {
                bannerInterface.setBannerVisibility(false);
            }
        }
    }

}
