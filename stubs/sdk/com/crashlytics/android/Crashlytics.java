// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): it keeps the user identifier and
// the custom keys it is sent, to go with later crash reports. Needs no initialisation.
package com.crashlytics.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    public static volatile String userIdentifier;
    public static final Map<String, Object> keys = Collections.synchronizedMap(new HashMap<String, Object>());

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void setInt(String key, int value) {
        keys.put(key, value);
    }
}
