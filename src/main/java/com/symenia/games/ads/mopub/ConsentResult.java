/*
 * Integer codes for the consent outcome, as passed to ConsentInfoListener and updateConsent.
 */
package com.symenia.games.ads.mopub;

public class ConsentResult {
    public static final int NON_EU = 0;
    public static final int UNKNOWN = 1;
    public static final int PERSONALIZED = 2;
    public static final int NON_PERSONALIZED = 3;
}
