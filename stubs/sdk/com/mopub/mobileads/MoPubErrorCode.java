// Stand-in for the MoPub SDK's ad error codes (com.mopub.mobileads.MoPubErrorCode). The stand-in
// ads never fail, so nothing reports one; the callers only need the type.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only one code; MoPub defines many more.
     */
    NO_FILL
}
