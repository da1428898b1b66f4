// Stand-in for Google Play services' failed-connection result (com.google.android.gms.common.ConnectionResult).
// The stand-in client always connects, so nothing creates one; the callers read its resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
