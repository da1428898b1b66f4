/*
 * Backend operations for a banner-style view, used by both the banner and the MREC managers.
 */
package com.symenia.games.ads.mopub.callbacks;

public interface BannerInterface {
    void init();
    void initializeAdsView(BannerListener listener);
    void setBannerVisibility(boolean show);
    void hideBanner();
}
