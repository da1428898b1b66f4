package com.symenia.games.ads.ios;

/**
 * iOS e-mail hook handed to WordSearchGame; no method of it is called.
 */
public interface EmailInterface {
}
