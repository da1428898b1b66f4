/*
 * Lets the tween engine move a Vector2 by reading and writing its x and y together as two floats
 * under the single POSITION type.
 */
package com.symenia.games.word.search.tweenaccesors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class Vector2TweenAccessor implements TweenAccessor<Vector2> {

    public static final int POSITION = 0;

    public Vector2TweenAccessor() {
    }

    @Override
    public int getValues(Vector2 vector, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION:
                returnValues[0] = vector.x;
                returnValues[1] = vector.y;
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Vector2 vector, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION:
                // The fields are written in place, so every holder of this same Vector2 instance
                // sees the animated position on each update.
                vector.x = newValues[0];
                vector.y = newValues[1];
                break;
            default:
                break;
        }
    }
}
