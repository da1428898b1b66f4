// Stand-in for the MoPub SDK entry point (com.mopub.common.MoPub): SDK initialisation and the
// activity lifecycle calls the game makes.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    private static volatile boolean sdkInitialized;

    /**
     * Marks the SDK initialised at once, so ad providers created afterwards load; the listener,
     * if any, is told later on the main looper.
     */
    public static void initializeSdk(Context context, String adUnitId, final SdkInitializationListener listener) {
        sdkInitialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }

    /**
     * True straight after initializeSdk, unlike MoPub, which finishes initialising later.
     */
    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    // The lifecycle calls have nothing to track in this stand-in.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
