/*
 * Callbacks that each deliver an int result for one of two permission requests: coarse location or
 * external storage writing.
 */
package com.symenia.games.ads.ios.callbacks;

public interface PermissionCallback {
    void accessCoarseLocationResponse(int permission);
    void writeExternalStorageResponse(int permission);

}
