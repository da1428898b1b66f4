package com.symenia.tracker;

import android.app.Activity;
import android.net.Uri;

/**
 * Reports the link the activity was opened with (its intent's data), or a failure when there is
 * none.
 */
public class FirebaseDynamicLinkManager implements DynamicLinkInterface {

    private Activity activity;

    public FirebaseDynamicLinkManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init(DynamicLinkListener linkListener) {
        // An activity started without an intent, or with an intent that carries no data, reports a
        // failure rather than a null link.
        Uri link = activity.getIntent() != null ? activity.getIntent().getData() : null;
        if (link != null) {
            linkListener.onSuccess(link.toString());
        } else {
            linkListener.onFailed();
        }
    }
}
