// Stand-in for the Amazon APS SDK's bid answer (com.amazon.device.ads.DTBAdResponse): the
// keywords that carry the bid on to the MoPub request.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String moPubKeywords;

    public DTBAdResponse(String moPubKeywords) {
        this.moPubKeywords = moPubKeywords;
    }

    public String getMoPubKeywords() {
        return moPubKeywords;
    }
}
