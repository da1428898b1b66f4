/*
 * Animates a scene2d Label's RGB color or its alpha for the tween engine, returning 3 or 1 floats
 * so the engine knows how many values to interpolate.
 */
package com.symenia.games.word.search.tweenaccesors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Tween types start at 1, and the same numbers mean other types in ImageTweenAccessor, so
 * constants from different accessors are not interchangeable.
 */
public class LabelTweenAccessor implements TweenAccessor<Label> {

    public static final int COLOR = 1;
    public static final int ALPHA = 2;

    public LabelTweenAccessor() {
    }

    @Override
    public int getValues(Label label, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case COLOR:
                returnValues[0] = label.getColor().r;
                returnValues[1] = label.getColor().g;
                returnValues[2] = label.getColor().b;
                return 3;
            case ALPHA:
                returnValues[0] = label.getColor().a;
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Label label, int tweenType, float[] newValues) {
        switch (tweenType) {
            case COLOR:
                // Alpha is reset to 1 here, so a COLOR tween on a faded label makes it fully
                // opaque again.
                label.setColor(newValues[0], newValues[1], newValues[2], 1.0f);
                break;
            case ALPHA:
                // The current r, g and b are read back and passed unchanged, so only alpha moves
                // and a color set earlier by a COLOR tween is kept.
                label.setColor(label.getColor().r, label.getColor().g, label.getColor().b, newValues[0]);
                break;
            default:
                break;
        }
    }
}
