/*
 * Sends game analytics to Firebase: events, with their parameter maps converted to a Bundle, and
 * screen names posted on the UI thread. initTracker must run before any send, because the
 * analytics field stays null until then.
 */
package com.symenia.tracker;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseTrackerManager implements TrackerInterface {

    private Activity activity;
    private FirebaseAnalytics analytics;

    public FirebaseTrackerManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initTracker() {
        analytics = FirebaseAnalytics.getInstance(activity);

    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> params) {
        analytics.logEvent(eventName, createBundle(params));
    }

    @Override
    public void sendScreenView(final String screenName) {
        // The screen update is posted to the activity's UI thread; the runnable reads analytics
        // when it runs, not when it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                analytics.setCurrentScreen(activity, screenName, null /* class override */);
            }
        });
    }

    private Bundle createBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        // A null map yields an empty bundle, so the event is logged with no parameters.
        if (params != null) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                // Only these six types are copied; null values and any other type, such as a
                // Double from a literal 0.5, are skipped silently.
                if (object instanceof Integer) {
                    bundle.putInt(key, (Integer) object);
                } else if (object instanceof String) {
                    bundle.putString(key, (String) object);
                } else if (object instanceof Long) {
                    bundle.putLong(key, (Long) object);
                } else if (object instanceof Float) {
                    bundle.putFloat(key, (Float) object);
                } else if (object instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) object);
                } else if (object instanceof Character) {
                    bundle.putChar(key, (Character) object);
                }
            }
        }

        return bundle;
    }
}
