/*
 * Wraps a libGDX Array of FamilyProgress entries that starts empty. The getter hands back the live
 * array, and the setter swaps in a new one.
 */
package com.symenia.games.word.search.dataAdapter;

import com.badlogic.gdx.utils.Array;
import com.symenia.games.word.search.dataObjects.FamilyProgress;

public class ProgressData {
    private Array<FamilyProgress> familyProgresses;

    public ProgressData() {
        familyProgresses = new Array<FamilyProgress>();
    }

    public Array<FamilyProgress> getFamilyProgresses() {
        return familyProgresses;
    }

    public void setFamilyProgresses(Array<FamilyProgress> familyProgresses) {
        this.familyProgresses = familyProgresses;
    }
}
