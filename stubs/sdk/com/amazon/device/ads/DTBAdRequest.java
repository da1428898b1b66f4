// Stand-in for the Amazon APS SDK's bid request (com.amazon.device.ads.DTBAdRequest). A bid always
// comes back, once, later on the main looper; its keywords name the first slot asked for.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DTBAdSize[] sizes;

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    // The stand-in bids once per loadAd; it does not refresh by itself.
    public void setAutoRefresh(int seconds) {
    }

    public void loadAd(final DTBAdCallback callback) {
        final DTBAdSize size = sizes[0];
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new DTBAdResponse("amzn_slot:" + size.slotUUID + ",amzn_size:" + size.width + "x" + size.height));
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
