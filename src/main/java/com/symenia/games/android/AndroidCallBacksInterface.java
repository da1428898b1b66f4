/*
 * Callbacks the game uses to reach Android: open a link or app, or start an email.
 */
package com.symenia.games.android;

public interface AndroidCallBacksInterface {
     void openUrl(final String url, final String packageName, final String trackingId);
     void sendEmail(String address,String subject);
}
