// Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient)
// and its builder. Sign-in always succeeds: connect() reports onConnected later on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connects without Play services: connect() posts one onConnected to the main looper, a repeat
 * call before it runs does nothing, and disconnect() drops it.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        // Sign-in never fails here, so the failure listener is never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The API is ignored here, unlike the real builder, which adds it to the client it builds.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks callbacks;
    private volatile boolean connected;
    private volatile boolean connecting;

    GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = true;
                if (callbacks != null)
                    callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
