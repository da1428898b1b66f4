// Stand-in for the MoPub SDK's rewarded-video manager (com.mopub.mobileads.MoPubRewardedVideoManager):
// the activity update and the request parameters the game passes.
package com.mopub.mobileads;

import android.app.Activity;
import android.location.Location;

public class MoPubRewardedVideoManager {

    public static class RequestParameters {
        public final String keywords;

        /**
         * Drops userDataKeywords and location, which MoPub keeps.
         */
        public RequestParameters(String keywords, String userDataKeywords, Location location) {
            this.keywords = keywords;
        }
    }

    // The stand-in shows nothing on screen, so it needs no activity.
    public static void updateActivity(Activity activity) {
    }
}
