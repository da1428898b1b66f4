/*
 * Callback interface declaring one no-argument method, videoAdFinished.
 */
package com.symenia.games.ads;

public interface ShowRewardedVideoListener {
    void videoAdFinished();

}
