/*
 * Wraps a libGDX Array of BonusData so it can be stored as one object. The array starts empty, and
 * the getter returns the live array, so callers' changes apply in place.
 */
package com.symenia.games.word.search.dataAdapter;

import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.dataObjects.BonusData;

public class BonusDataList {
    private Array<BonusData> bonusData;

    public BonusDataList() {
        bonusData = new Array<BonusData>();
    }

    public Array<BonusData> getBonusData() {
        return bonusData;
    }

    public void setBonusData(Array<BonusData> bonusData) {
        this.bonusData = bonusData;
    }
}
