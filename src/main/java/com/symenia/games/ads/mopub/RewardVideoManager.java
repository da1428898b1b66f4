/*
 * Shows rewarded videos through an optional backend and relays the outcome to a listener the
 * caller supplies. showRewardVideo wraps that listener. Completion is passed on only when a reward
 * was earned. On close, the backend's resetReward runs before the caller's closedVideo.
 * Unavailable-video notices are dropped here. requestRewardVideo asks the backend for a video
 * ahead of showing.
 */
package com.symenia.games.ads.mopub;

import com.symenia.games.ads.mopub.callbacks.RewardVideoInterface;
import com.symenia.games.ads.mopub.callbacks.RewardVideoListener;
import com.symenia.games.word.search.WordSearchGame;

public class RewardVideoManager {
    WordSearchGame game;
    private RewardVideoInterface mRewardVideoInterface;

    public boolean removeAdsPurchased;

    public RewardVideoManager(RewardVideoInterface mRewardVideoInterface, WordSearchGame game) {
        this.mRewardVideoInterface = mRewardVideoInterface;
        this.game = game;

        // Nothing can set removeAdsPurchased before this constructor body runs, so here it is
        // still false and only the null check decides.
        if (mRewardVideoInterface != null && !removeAdsPurchased) {
            mRewardVideoInterface.init();
        }
    }

    public void showRewardVideo(final ShowRewardVideoListenerInterface listenerInterface) {
        if (mRewardVideoInterface != null) {
            mRewardVideoInterface.showRewardVideo(new RewardVideoListener() {
                @Override
                public void completedVideo(boolean rewarded) {
                    // A completion without a reward never reaches the caller.
                    if (rewarded) {
                        listenerInterface.completedVideo(rewarded);
                    }
                }

                @Override
                public void closedVideo(boolean rewarded) {
                    // The reset runs first, so the backend's reward state is already reset by the
                    // time the caller reacts to the close.
                    mRewardVideoInterface.resetReward();
                    listenerInterface.closedVideo(rewarded);
                }

                @Override
                public void unavailableVideo() {

                }
            });
        }
    }

    public void requestRewardVideo() {
        if (mRewardVideoInterface != null) {
            mRewardVideoInterface.requestRewardVideo();
        }
    }

    /**
     * Caller-side callbacks: completedVideo arrives only with true, while closedVideo passes the
     * backend's flag through unchanged.
     */
    public interface ShowRewardVideoListenerInterface {
        void completedVideo(boolean rewarded);

        void closedVideo(boolean rewarded);
    }
}
