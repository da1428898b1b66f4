/*
 * Analytics contract: a setup call, named events with parameter maps, and screen views.
 */
package com.symenia.tracker;

import java.util.Map;

public interface TrackerInterface {

    void initTracker();
    void sendEvent(String eventName, Map<String, Object> params);
    void sendScreenView(String screenName);
}
