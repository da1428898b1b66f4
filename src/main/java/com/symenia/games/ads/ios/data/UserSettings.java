/*
 * Abstract setters for a user's age and for a gender taken from three fixed values.
 */
package com.symenia.games.ads.ios.data;

public abstract class UserSettings {
    abstract public void setGender(Gender gender);
    abstract public void setAge(int age);

    public enum Gender{
        FEMALE, MALE, OTHER
    }
}
