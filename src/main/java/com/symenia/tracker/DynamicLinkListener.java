/*
 * Callback for the platform link result: a link string on success, else failure.
 */
package com.symenia.tracker;

public interface DynamicLinkListener {
    void onSuccess(String link);
    void onFailed();
}
