/*
 * Callbacks for rewarded video events; the finish event carries the reward amount and the currency
 * name.
 */
package com.symenia.games.ads.ios.callbacks;

public interface RewardedVideoCallback {

    void onRewardedVideoLoaded();
    void onRewardedVideoFailedToLoad();
    void onRewardedVideoFinished(int amount, String currencyName);
    void onRewardedVideoClosed();
    void onRewardedVideoShown();

}
