/*
 * Lets the tween engine animate a scene2d Image's width, alpha, scale, RGB color or rotation,
 * chosen by the int constants below. The engine reads start values through getValues, whose return
 * count says how many floats each type uses, then writes interpolated values back through
 * setValues.
 */
package com.symenia.games.word.search.tweenaccesors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageTweenAccessor implements TweenAccessor<Image> {

    public static final int WIDTH = 0;
    public static final int ALPHA = 1;
    public static final int SCALE = 2;
    public static final int COLOR = 3;
    public static final int ROTATION = 4;

    public ImageTweenAccessor() {
    }

    @Override
    public int getValues(Image image, int tweenType, float[] returnValues) {
        // Unknown types fill nothing and return 0, so a tween on them has no values to
        // interpolate.
        switch (tweenType) {
            case WIDTH:
                returnValues[0] = image.getWidth();
                return 1;
            case ALPHA:
                returnValues[0] = image.getColor().a;
                return 1;
            case SCALE:
                returnValues[0] = image.getScaleX();
                returnValues[1] = image.getScaleY();
                return 2;
            case COLOR:
                returnValues[0] = image.getColor().r;
                returnValues[1] = image.getColor().g;
                returnValues[2] = image.getColor().b;
                return 3;
            case ROTATION:
                returnValues[0] = image.getRotation();
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Image image, int tweenType, float[] newValues) {
        switch (tweenType) {
            case WIDTH:
                image.setWidth(newValues[0]);
                break;
            case ALPHA:
                // getColor returns the actor's own Color, so changing alpha in place fades the
                // image and leaves r, g and b as they were.
                image.getColor().a = newValues[0];
                break;
            case SCALE:
                image.setScale(newValues[0], newValues[1]);
                break;
            case COLOR:
                // Alpha is forced to 1, so a COLOR tween undoes any fade: an image at alpha 0.3
                // becomes opaque on the first update.
                image.setColor(newValues[0], newValues[1], newValues[2], 1.0f);
                break;
            case ROTATION:
                image.setRotation(newValues[0]);
                break;
        }
    }
}
