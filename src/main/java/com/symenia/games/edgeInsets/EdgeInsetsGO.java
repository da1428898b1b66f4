package com.symenia.games.edgeInsets;

/**
 * Screen safe-area insets (iOS only).
 */
public class EdgeInsetsGO {
    /**
     * There is no setter, so getTopEdge returns 0 unless something outside this class fills the
     * field.
     */
    private float topEdge;

    public EdgeInsetsGO(){}

    public float getTopEdge() {
        return topEdge;
    }
}
