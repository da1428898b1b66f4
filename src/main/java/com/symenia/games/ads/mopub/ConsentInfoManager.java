/*
 * Forwards consent requests and updates to an optional consent backend. It also keeps a separate
 * flag saying whether consent should be requested. With no backend, requestConsentInfo answers the
 * listener at once with ConsentResult.NON_EU, so callers always get a result.
 */
package com.symenia.games.ads.mopub;

import com.symenia.games.ads.mopub.callbacks.ConsentInfoInterface;
import com.symenia.games.ads.mopub.callbacks.ConsentInfoListener;

public class ConsentInfoManager {

    ConsentInfoInterface consentInfoInterface;

    /**
     * Only stored and read back here; nothing in this class acts on it.
     */
    boolean requestConsent;

    public ConsentInfoManager(ConsentInfoInterface consentInfoInterface) {
        this.consentInfoInterface = consentInfoInterface;
    }

    public void requestConsentInfo(final ConsentInfoListener listener) {
        if (consentInfoInterface != null) {
            consentInfoInterface.requestConsentInfo(listener);
        } else {
            // The listener is called synchronously on this path, before requestConsentInfo
            // returns.
            listener.consentResult(ConsentResult.NON_EU);
        }
    }

    public void updateConsent(int consentType) {
        if (consentInfoInterface != null) {
            consentInfoInterface.updateConsent(consentType);
        }
    }

    public void setRequestConsent(boolean show) {
        this.requestConsent = show;
    }

    public boolean getRequestConsent() {
        return this.requestConsent;
    }
}
