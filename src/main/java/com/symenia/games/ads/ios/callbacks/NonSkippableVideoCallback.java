/*
 * Callbacks for a non-skippable video's load, load failure, display, finish and close events.
 */
package com.symenia.games.ads.ios.callbacks;

public interface NonSkippableVideoCallback {

    void onNonSkippableVideoLoaded();
    void onNonSkippableVideoFailedToLoad();
    void onNonSkippableVideoClosed();
    void onNonSkippableVideoShown();
    void onNonSkippableVideoFinished();

}
