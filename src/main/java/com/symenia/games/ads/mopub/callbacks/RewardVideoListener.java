package com.symenia.games.ads.mopub.callbacks;

/**
 * Parameter names say error, but RewardVideoManager treats them as removeAds.
 */
public interface RewardVideoListener {
    void completedVideo(boolean error);
    void closedVideo(boolean error);
    void unavailableVideo();

}
