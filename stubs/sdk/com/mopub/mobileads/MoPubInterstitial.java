// Stand-in for the MoPub SDK's full-screen interstitial ad (com.mopub.mobileads.MoPubInterstitial).
// Loads always succeed; every callback comes later on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private String keywords;
    private volatile boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * This stub always reports a load, with no ad request; in MoPub a load can fail through
     * onInterstitialFailed.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null)
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad, which the player then closes: shown, then dismissed. */
    public boolean show() {
        if (!ready)
            return false;
        ready = false;
        // This stub sends dismissed right after shown; MoPub sends it only when the player closes
        // the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onInterstitialShown(MoPubInterstitial.this);
                if (listener != null)
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }
}
