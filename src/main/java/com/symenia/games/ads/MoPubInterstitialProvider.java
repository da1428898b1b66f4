/*
 * Wraps a MoPub interstitial ad, first running a DTBAdRequest whose response keywords are attached
 * to the MoPub request before it loads. The ad is created by init, which runs on the UI thread and
 * does nothing until the MoPub SDK reports it is initialized, so loadInterstitial and
 * requestInterstitial fall back to init while the ad is still null. The MoPub listener callbacks
 * keep isInterstitialLoaded in step and start a new load after each failure or dismissal, so one
 * ad is kept ready. onDestroy stops the bid request and destroys the interstitial.
 */
package com.symenia.games.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.symenia.games.ads.mopub.callbacks.InterstitialInterface;
import com.symenia.games.ads.mopub.callbacks.InterstitialRequestListener;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialProvider implements InterstitialInterface, MoPubInterstitial.InterstitialAdListener {

    /**
     * Used both to post work to the UI thread and as the context of the MoPubInterstitial.
     */
    private Activity mActivity;
    /**
     * Null until init runs while the SDK is initialized; each method checks for null before using
     * it.
     */
    private MoPubInterstitial moPubInterstitial;
    /**
     * Set by onInterstitialLoaded and cleared on dismiss or on a failed load.
     */
    private boolean isInterstitialLoaded;
    /**
     * Only one listener is held, replaced by each requestInterstitial call; it is told about loads
     * and failures.
     */
    private InterstitialRequestListener interstitialRequestListener;
    /**
     * Kept so onDestroy can stop the bid request.
     */
    private DTBAdRequest adRequest;

    public MoPubInterstitialProvider(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void init() {
        // Inside the anonymous Runnable, this would refer to the Runnable, so the provider is
        // captured here to register as the ad listener.
        final MoPubInterstitialProvider callbacks = this;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // If MoPub is not initialized yet nothing is created and moPubInterstitial
                    // stays null; a later loadInterstitial or requestInterstitial call will run
                    // init again.
                    if(MoPub.isSdkInitialized()) {
                        moPubInterstitial = new MoPubInterstitial(mActivity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
                        moPubInterstitial.setInterstitialAdListener(callbacks);
                        adRequest = new DTBAdRequest();
                        adRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize("YOUR_APS_INTERSTITIAL_SLOT_UUID"));
                        // Both outcomes end in a MoPub load: on success the bid response's
                        // keywords are set first, on failure the load goes ahead without them.
                        adRequest.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(@NonNull AdError adError) {
                               moPubInterstitial.load();
                            }

                            @Override
                            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                                moPubInterstitial.setKeywords(dtbAdResponse.getMoPubKeywords());
                                moPubInterstitial.load();
                            }
                        });

                    }
            }
        });

    }

    @Override
    public void showInterstitial() {
        // Readiness is checked on the calling thread, and the show itself is posted to the UI
        // thread.
        if(moPubInterstitial != null && moPubInterstitial.isReady()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(moPubInterstitial != null)
                        moPubInterstitial.show();
                }
            });
        }
    }

    @Override
    public void loadInterstitial() {
        // With no ad yet, init is used instead, and it loads through its bid callbacks; if the SDK
        // is still not initialized, nothing happens.
        if(moPubInterstitial == null)
            init();
        else {
            // This path loads directly and makes no new bid request.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moPubInterstitial.load();
                }
            });
        }
    }

    /**
     * Stores the listener, replacing any earlier one. If an ad is already loaded it reports right
     * away; otherwise the callback comes from onInterstitialLoaded or onInterstitialFailed, or is
     * an error while the SDK is not ready to create the ad.
     */
    @Override
    public void requestInterstitial(InterstitialRequestListener interstitialRequestListener) {
        // A null listener is stored and nothing else is done.
        this.interstitialRequestListener = interstitialRequestListener;
        if(this.interstitialRequestListener != null){
            // An ad that is already loaded is reported at once, on the calling thread.
            if(isInterstitialLoaded)
                this.interstitialRequestListener.interstitialLoaded();
            else if(moPubInterstitial != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (moPubInterstitial != null) {
                            moPubInterstitial.load();
                        }
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after any init already queued, which may have created the ad.
                        if (moPubInterstitial == null)
                            init();
                        // When called on the UI thread, Activity.runOnUiThread runs init's
                        // runnable immediately, so this check sees its result; the ad is still
                        // null only when the SDK was not initialized, and the listener passed to
                        // this call gets the error.
                        if (moPubInterstitial == null)
                            interstitialRequestListener.error();
                    }
                });
            }
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.d("MoPub-I", "+++ Mopub Interstitial Loaded ++");
        // The flag is set before the listener is told, so a requestInterstitial made from inside
        // interstitialLoaded reports straight away.
        isInterstitialLoaded =  true;
        if(interstitialRequestListener != null)
            interstitialRequestListener.interstitialLoaded();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d("MoPub-I", "+++ Mopub Interstitial failed ++ " + errorCode.toString());
        isInterstitialLoaded = false;
        // Each failure reports an error and then starts another load, so the same listener can get
        // error and later interstitialLoaded.
        if(interstitialRequestListener != null)
            interstitialRequestListener.error();
        if(moPubInterstitial != null)
            moPubInterstitial.load();

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.d("MoPub-I", "+++ Mopub Interstitial Shown ++ ");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.d("MoPub-I", "+++ Mopub Interstitial Clicked ++ ");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.d("MoPub-I", "+++ Mopub Interstitial Dismissed ++ ");
        // Clearing the flag keeps requestInterstitial from reporting the ad that was just shown.
        isInterstitialLoaded = false;
        if(moPubInterstitial != null)
            moPubInterstitial.load(); // start loading new ad when current was dismissed.
    }

    /**
     * Fields are left set after this, so later calls still reach the destroyed objects.
     */
    public void onDestroy() {
        if (adRequest != null)
            adRequest.stop();
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
        }
    }
}
