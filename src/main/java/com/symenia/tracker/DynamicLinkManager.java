/*
 * Wraps the platform dynamic link hook and turns its result into the game-side listener declared
 * below. When no platform hook was given, nothing happens and the listener is never called.
 */
package com.symenia.tracker;

import com.symenia.games.word.search.WordSearchGame;

public class DynamicLinkManager {
    DynamicLinkInterface dynamicLinkInterface;
    WordSearchGame game;

    public DynamicLinkManager(DynamicLinkInterface dynamicLinkInterface, WordSearchGame game) {
        this.dynamicLinkInterface = dynamicLinkInterface;
        this.game = game;
    }

    public void initDynamicLinks(final DynamicLinkListener linkListener) {
        if (dynamicLinkInterface != null) {
            // The fully qualified name picks the package listener, because the nested
            // DynamicLinkListener below has the same simple name.
            dynamicLinkInterface.init(new com.symenia.tracker.DynamicLinkListener() {
                @Override
                public void onSuccess(String link) {
                    // Success counts only for a non-null, non-empty link, and the link text itself
                    // is not passed on.
                    if (linkListener != null && link != null && !link.isEmpty()) {
                        linkListener.onSuccessLink();
                    }
                }

                @Override
                public void onFailed() {
                    if (linkListener != null) {
                        linkListener.onFailedLink();
                    }
                }
            });
        }
    }

    public interface DynamicLinkListener {
        void onSuccessLink();

        void onFailedLink();
    }
}
