/*
 * Drives an optional MREC ad backend through the same BannerInterface used for banners, and does
 * nothing when that backend is null. showMrecAd asks the backend to build the view. Once the view
 * reports that it is initialized, viewReady turns on and the ad is made visible. Removal turns
 * viewReady off, so later show requests hide the ad instead.
 */
package com.symenia.games.ads.mopub;

import com.symenia.games.ads.mopub.callbacks.BannerInterface;
import com.symenia.games.ads.mopub.callbacks.BannerListener;
import com.symenia.games.word.search.WordSearchGame;

public class MrecAdManager {

    private final static float RETRY_TIME = 10;

    WordSearchGame game;
    BannerInterface mrecAdInterface;

    /**
     * Set and cleared only by the view listener passed in showMrecAd.
     */
    boolean viewReady;

    public MrecAdManager(BannerInterface mrecAdInterface, WordSearchGame game) {
        this.game = game;
        this.mrecAdInterface = mrecAdInterface;

        if (mrecAdInterface != null) {
            mrecAdInterface.init();
        }
    }

    public void showMrecAd() {
        if (mrecAdInterface != null) {
            mrecAdInterface.initializeAdsView(new BannerListener() {
                @Override
                public void viewInitialized() {
                    viewReady = true;
                    setMrecAdVisible(true);
                }

                @Override
                public void viewRemoved() {
                    viewReady = false;
                }
            });
        }
    }

    /**
     * Shows only when both show and viewReady are true. Any other combination sends
     * setBannerVisibility(false) to the backend.
     */
    public void setMrecAdVisible(boolean show) {
        if (show && viewReady) {
            if (mrecAdInterface != null) {
                mrecAdInterface.setBannerVisibility(true);
            }
        } else{
            if (mrecAdInterface != null) {
                mrecAdInterface.setBannerVisibility(false);
            }
        }
    }
}
