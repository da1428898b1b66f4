/*
 * Mutable holder that pairs a reward amount with its currency name.
 */
package com.symenia.games.ads.ios.data;

public class RewardParameters {
    public int amount;
    public String currencyName;
}
