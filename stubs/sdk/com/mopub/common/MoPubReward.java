// Stand-in for the MoPub SDK's rewarded-video reward (com.mopub.common.MoPubReward).
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;

    /**
     * Holds only success; MoPub's reward also carries a label and amount.
     */
    public MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
