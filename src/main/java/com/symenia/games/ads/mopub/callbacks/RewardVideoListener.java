package com.symenia.games.ads.mopub.callbacks;

/**
 * The flag tells whether the video's reward was earned.
 */
public interface RewardVideoListener {
    void completedVideo(boolean rewarded);
    void closedVideo(boolean rewarded);
    void unavailableVideo();

}
