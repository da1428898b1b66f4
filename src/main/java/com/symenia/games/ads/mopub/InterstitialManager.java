/*
 * Keeps one interstitial ready through an optional backend and retries failed requests on a libGDX
 * timer. requestInterstitial asks the backend for an ad through a shared listener. That listener
 * marks the ad loaded, or on error schedules requestInterstitialTask to call requestInterstitial
 * again. showInterstitial shows and consumes a loaded ad; otherwise it asks the backend to load
 * one.
 */
package com.symenia.games.ads.mopub;

import com.badlogic.gdx.utils.Timer;
import com.symenia.games.ads.mopub.callbacks.InterstitialInterface;
import com.symenia.games.ads.mopub.callbacks.InterstitialRequestListener;
import com.symenia.games.word.search.WordSearchGame;

public class InterstitialManager {

    private WordSearchGame game;
    private InterstitialInterface interstitialInterface;

    private boolean interstitialLoaded;
    private boolean requestingInterstitial;

    /**
     * Delay in seconds, the unit libGDX Timer.schedule takes, so a failed request is retried 10
     * seconds later.
     */
    private final static int REQUEST_RETRY_TIME = 10;

    private InterstitialRequestListener interstitialRequestListener;
    private Timer.Task requestInterstitialTask;

    public InterstitialManager(InterstitialInterface interstitialInterface, WordSearchGame game) {
        this.game = game;
        this.interstitialInterface = interstitialInterface;

        interstitialRequestListener = new InterstitialRequestListener() {

            @Override
            public void interstitialLoaded() {
                interstitialLoaded = true;
                requestingInterstitial = false;
            }

            @Override
            public void error() {
                interstitialLoaded = false;
                // Because a task that is already scheduled is skipped, five errors within 10
                // seconds still lead to only one retry.
                if (!requestInterstitialTask.isScheduled()) {
                    Timer.schedule(requestInterstitialTask, REQUEST_RETRY_TIME);
                }
            }
        };

        // The task is assigned before init() runs, so the listener's error path finds it set.
        requestInterstitialTask = new Timer.Task() {
            @Override
            public void run() {
                requestInterstitial();
            }
        };

        if (interstitialInterface != null) {
            interstitialInterface.init();
        }
    }

    public void requestInterstitial() {
        // Does nothing while an ad is loaded, so a repeated call cannot replace a ready ad.
        if (interstitialInterface != null && !interstitialLoaded) {
            requestingInterstitial = true;
            interstitialInterface.requestInterstitial(interstitialRequestListener);
        }
    }

    public void showInterstitial() {
        if (interstitialInterface != null) {
            if (interstitialLoaded) {
                interstitialInterface.showInterstitial();
                // Cleared after showing, so the next show call goes to loadInterstitial until a
                // later request succeeds.
                interstitialLoaded = false;
            } else {
                interstitialInterface.loadInterstitial();
            }
        }
    }
}
