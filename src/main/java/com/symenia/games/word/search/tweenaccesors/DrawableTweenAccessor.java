/*
 * Registers Drawable as a tween target, but getValues reports zero values and setValues changes
 * nothing, so tweening a Drawable animates no property.
 */
package com.symenia.games.word.search.tweenaccesors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class DrawableTweenAccessor implements TweenAccessor<Drawable> {

	public static int ROTATION = 1;

	public DrawableTweenAccessor() {}

	@Override
	public int getValues(Drawable drawable, int tweenType, float[] returnValues) {
		return 0;
	}

	@Override
	public void setValues(Drawable drawable, int tweenType, float[] newValues) {

	}
}
