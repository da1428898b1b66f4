/*
 * Reports when the ad view is built or removed; the managers track readiness from it.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface BannerListener {
    void viewInitialized();
    void viewRemoved();
}
