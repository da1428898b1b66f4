package com.symenia.games.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.symenia.games.ads.mopub.ConsentResult;
import com.symenia.games.ads.mopub.callbacks.ConsentInfoInterface;
import com.symenia.games.ads.mopub.callbacks.ConsentInfoListener;
import com.symenia.games.word.search.puzzle.connect.BuildConfig;
import com.mopub.common.MoPub;

/**
 * Android consent handling. Creating it initializes the MoPub SDK, which every ad provider waits
 * for. The consent given through updateConsent is kept in the activity's preferences; there is no
 * EU check, so until then every user is UNKNOWN.
 */
public class ConsentInfoManager implements ConsentInfoInterface {

    /**
     * Preference key for the last ConsentResult value passed to updateConsent.
     */
    private static final String KEY_CONSENT = "consent";
    private SharedPreferences prefs;

    /**
     * sdkVersion (Build.VERSION.SDK_INT) is not used.
     */
    public ConsentInfoManager(Activity activity, int sdkVersion) {
        prefs = activity.getSharedPreferences("com.symenia.games.ads.consent", Context.MODE_PRIVATE);
        // Initialization uses the phone banner unit id. MoPubBannerProvider loads no banner until
        // MoPub.isSdkInitialized turns true.
        MoPub.initializeSdk(activity, BuildConfig.MOPUB_PHONE_BANNER, null);
    }

    @Override
    public void requestConsentInfo(ConsentInfoListener listener) {
        // The listener is answered at once, on the calling thread. A user who never answered gets
        // UNKNOWN.
        listener.consentResult(prefs.getInt(KEY_CONSENT, ConsentResult.UNKNOWN));
    }

    /**
     * consentType is one of the ConsentResult constants.
     */
    @Override
    public void updateConsent(int consentType) {
        // apply writes to disk later, but the in-memory value changes at once, so the next
        // requestConsentInfo already reads it.
        prefs.edit().putInt(KEY_CONSENT, consentType).apply();
    }
}
