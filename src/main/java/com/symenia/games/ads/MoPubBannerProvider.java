/*
 * Puts a MoPub phone banner into the launcher's layout and shows or hides it on request.
 * initializeAdsView builds the view at most once and reports viewInitialized on every call.
 * setBannerVisibility toggles the view and issues its first load, and onDestroy removes it. Every
 * step that touches the view runs in a runOnUiThread runnable, so moPubView, layout and
 * adRequested are only changed on the UI thread.
 */
package com.symenia.games.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.symenia.games.ads.mopub.callbacks.BannerInterface;
import com.symenia.games.ads.mopub.callbacks.BannerListener;
import com.symenia.games.word.search.AndroidLauncher;
import com.symenia.games.word.search.puzzle.connect.BuildConfig;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Shows the phone banner at the bottom centre of the launcher layout; the activity must be an
 * AndroidLauncher. onDestroy removes the view, and initializeAdsView then builds a new one.
 */
public class MoPubBannerProvider implements BannerInterface, MoPubView.BannerAdListener {

    private Activity mActivity;
    private BannerListener mBannerListener;
    private MoPubView moPubView;
    private RelativeLayout layout;
    /**
     * Set when loadAd is issued for the current view and reset when a new view is built, so each
     * view is loaded once and then refreshed by autorefresh.
     */
    private boolean adRequested;

    public MoPubBannerProvider(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void init() {

    }

    @Override
    public void initializeAdsView(BannerListener listener) {
        this.mBannerListener = listener;
        // Captured because inside the anonymous Runnable "this" would be the Runnable, not the
        // provider that must be registered as banner listener.
        final MoPubBannerProvider callBacks = this;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing view is reused, so repeated calls add no second banner, yet the
                // listener is still told viewInitialized each time.
                if (moPubView == null) {
                    // layout is kept in a field so onDestroy removes the view from the same parent
                    // it was added to.
                    layout = ((AndroidLauncher) mActivity).getLayout();
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    adRequested = false;
                    moPubView = new MoPubView(mActivity.getApplicationContext());
                    moPubView.setAdUnitId(BuildConfig.MOPUB_PHONE_BANNER);
                    moPubView.setAutorefreshEnabled(true);
                    moPubView.setBannerAdListener(callBacks);
                    // Starts hidden; only setBannerVisibility(true) reveals it and triggers the
                    // first load.
                    moPubView.setVisibility(View.GONE);
                    layout.addView(moPubView, relativeParams);
                }
                mBannerListener.viewInitialized();
            }
        });
    }

    /**
     * Hiding keeps the view, so the screens can show it again; the first show after the SDK is
     * initialized loads it, and MoPub refreshes it from then on.
     */
    @Override
    public void setBannerVisibility(final boolean show) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (moPubView != null) {
                    moPubView.setVisibility(show ? View.VISIBLE : View.GONE);
                    // If the SDK is not initialized yet the flag stays false, so a later show call
                    // retries the load instead of losing it.
                    if (show && !adRequested && MoPub.isSdkInitialized()) {
                        adRequested = true;
                        moPubView.loadAd();
                    }
                }
            }
        });
    }

    @Override
    public void hideBanner() {
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        // Failures are only logged under the MoPub-Banner tag; the banner listener is not told.
        Log.d("MoPub-Banner", moPubErrorCode.toString());
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
    }

    /**
     * Removes and destroys the view and reports viewRemoved; the next initializeAdsView builds a
     * new one.
     */
    public void onDestroy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call, or one before any view was built, finds null and does nothing, so
                // viewRemoved is reported at most once per built view.
                if (moPubView != null) {
                    layout.removeView(moPubView);
                    moPubView.destroy();
                    moPubView = null;
                    if (mBannerListener != null)
                        mBannerListener.viewRemoved();
                }
            }
        });
    }
}
