/*
 * Backend rewarded video operations; showRewardVideo reports to a listener, and resetReward is
 * called on each close.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface RewardVideoInterface {
    void init();
    void showRewardVideo(RewardVideoListener listener);
    void requestRewardVideo();
    void resetReward();
}
