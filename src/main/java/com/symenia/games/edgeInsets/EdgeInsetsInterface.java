/*
 * Supplies the screen's edge insets to shared code as an EdgeInsetsGO.
 */
package com.symenia.games.edgeInsets;

public interface EdgeInsetsInterface {
    EdgeInsetsGO getScreenEdgeInsets();
}
