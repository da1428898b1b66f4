/*
 * Platform side that starts dynamic link handling and reports to a listener.
 */
package com.symenia.tracker;

public interface DynamicLinkInterface {
    void init(DynamicLinkListener linkListener);
}
