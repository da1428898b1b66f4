/*
 * Shows a 300x250 MoPub medium-rectangle view at the bottom centre of the launcher's
 * RelativeLayout, with a DTBAdRequest supplying keywords before each load. initializeAdsView
 * builds the view, hidden, on the UI thread and then calls viewInitialized;
 * setBannerVisibility(true) makes it visible and starts the bid and load;
 * setBannerVisibility(false) removes and destroys it and calls viewRemoved. initializeAdsView has
 * to run first, because loadMrecsAds uses the adRequest created there.
 */
package com.symenia.games.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.symenia.games.ads.mopub.callbacks.BannerInterface;
import com.symenia.games.ads.mopub.callbacks.BannerListener;
import com.symenia.games.word.search.AndroidLauncher;
import com.symenia.games.word.search.puzzle.connect.R;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubMrecProvider implements BannerInterface, MoPubView.BannerAdListener {

    private Activity mActivity;
    /**
     * Set by initializeAdsView; viewInitialized is called on it without a null check.
     */
    private BannerListener mBannerListener;
    private MoPubView moPubView;
    private RelativeLayout layout;
    /**
     * Read from the is_tablet boolean resource each time the view is built; it chooses the bottom
     * margin.
     */
    private boolean isTablet;
    /**
     * Created with the view, configured and loaded in loadMrecsAds, and stopped on hide and
     * destroy.
     */
    DTBAdRequest adRequest;

    public MoPubMrecProvider(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Empty; all setup happens in initializeAdsView.
     */
    @Override
    public void init() {

    }

    @Override
    public void initializeAdsView(BannerListener listener) {
        this.mBannerListener = listener;
        initMrecAdView();
    }

    private void initMrecAdView() { // 300x250 MRec
        final MoPubMrecProvider callBacks = this;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The cast requires the activity to be an AndroidLauncher, and throws
                // ClassCastException otherwise.
                layout = ((AndroidLauncher) mActivity).getLayout();
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The bottom margin is a fraction of the screen height: a 1920 px phone gets
                // (int)(1920 * 0.09) = 172 px, and a 2048 px tablet gets (int)(2048 * 0.06) = 122
                // px.
                int screenHeight = mActivity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
                isTablet = mActivity.getApplicationContext().getResources().getBoolean(R.bool.is_tablet);

                if (isTablet)
                    relativeParams.bottomMargin = (int) (screenHeight * 0.06);
                else
                    relativeParams.bottomMargin = (int) (screenHeight * 0.09);


                adRequest = new DTBAdRequest();

                moPubView = new MoPubView(mActivity.getApplicationContext());
                moPubView.setAdUnitId("YOUR_MOPUB_MREC_AD_UNIT_ID");
                moPubView.setAutorefreshEnabled(true);

                moPubView.setBannerAdListener(callBacks);

                // The view stays hidden until setBannerVisibility(true).
                moPubView.setVisibility(View.GONE);

                layout.addView(moPubView, relativeParams);

                // The size is set after addView, replacing the WRAP_CONTENT size while keeping the
                // bottom and centre rules.
                ViewGroup.LayoutParams lp = moPubView.getLayoutParams();
                lp.height = getHeight();
                lp.width = getWidth();

                moPubView.setLayoutParams(lp);

                // The listener is told only after the view is in the layout.
                mBannerListener.viewInitialized();
            }
        });
    }

    private int getHeight() {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        return (int) mActivity.getResources().getDimension(R.dimen.mrec_banner_height);
    }

    private int getWidth() {
        return (int) mActivity.getResources().getDimension(R.dimen.mrec_banner_width);
    }

    private void loadMrecsAds(){
        // Each call sets the size again on the same request and starts a new loadAd.
        adRequest.setSizes(new DTBAdSize(300, 250, "YOUR_APS_MREC_SLOT_UUID"));
        adRequest.setAutoRefresh(30);
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                // Only the failure path checks that the SDK is initialized before loading without
                // keywords.
                if(MoPub.isSdkInitialized()) {
                    if (moPubView != null) {
                        moPubView.loadAd();
                    }
                }
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                if (moPubView != null) {
                    moPubView.setKeywords(dtbAdResponse.getMoPubKeywords());
                    // After a successful bid, the view's own autorefresh, which was enabled at
                    // creation, is turned off before it loads with the keywords.
                    moPubView.setAutorefreshEnabled(false);
                    moPubView.loadAd();
                }
            }
        });
    }

    @Override
    public void setBannerVisibility(boolean show) {
        if(show)
        {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (moPubView != null) {
                        moPubView.setVisibility(View.VISIBLE);
                        // Each show starts a new bid, so showing twice loads twice.
                        loadMrecsAds();
                    }
                }
            });
        } else
            {
                // Hiding removes, destroys and nulls the view, so showing again does nothing
                // until initializeAdsView builds a new one.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (moPubView != null) {
                            moPubView.setVisibility(View.GONE);
                            // The view is detached from the layout before it is destroyed and
                            // nulled.
                            layout.removeView(moPubView);
                            moPubView.destroy();
                            moPubView = null;
                            if (adRequest != null)
                                adRequest.stop();
                            if (mBannerListener != null)
                                mBannerListener.viewRemoved();
                        }
                    }
                });
            }
    }

    /**
     * Empty; hiding goes through setBannerVisibility(false).
     */
    @Override
    public void hideBanner() {
    }
    @Override
    public void onBannerLoaded(MoPubView moPubView) {
    }

    /**
     * Failures are only logged; no reload is started here.
     */
    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        Log.d("MoPub-MREC", moPubErrorCode.toString());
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
     * Unlike hiding, this runs on the calling thread, leaves the view in the layout and keeps the
     * field set.
     */
    public void destroy() {
        if (moPubView != null)
            moPubView.destroy();
        if (adRequest != null)
            adRequest.stop();
    }
}
