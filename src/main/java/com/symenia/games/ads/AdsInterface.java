package com.symenia.games.ads;

/**
 * Type of WordSearchGame.adsInterface, which nothing assigns or reads.
 */
public interface AdsInterface {
}
