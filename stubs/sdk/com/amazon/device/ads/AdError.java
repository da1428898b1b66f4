// Stand-in for the Amazon APS SDK's bid error (com.amazon.device.ads.AdError). The stand-in bids
// never fail, so nothing creates one; the callers only need the type.
package com.amazon.device.ads;

public class AdError {
}
