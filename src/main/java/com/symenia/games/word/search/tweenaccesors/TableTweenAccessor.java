/*
 * Drives a scene2d Table's visibility from a tween by mapping it to the floats 1 for visible and 0
 * for hidden.
 */
package com.symenia.games.word.search.tweenaccesors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TableTweenAccessor implements TweenAccessor<Table> {

    public static final int VISIBLE = 1;

    public TableTweenAccessor() {
    }

    @Override
    public int getValues(Table table, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case VISIBLE:
                returnValues[0] = table.isVisible() ? 1 : 0;
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Table table, int tweenType, float[] newValues) {
        switch (tweenType) {
            case VISIBLE:
                // Any value above 0 shows the table: a tween from 0 to 1 shows it on the first
                // update past 0, while one from 1 to 0 hides it only once the value reaches 0.
                table.setVisible(newValues[0] > 0 ? true : false);
                break;
            default:
                break;
        }
    }
}
