// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): its init builder, which records
// the settings it is given. No notifications are received here.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static volatile OSInFocusDisplayOption inFocusDisplayType;
    public static volatile boolean unsubscribeWhenNotificationsAreDisabled;

    public static class Builder {
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribe;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribe = set;
            return this;
        }

        /**
         * Only copies settings into statics; no push registration.
         */
        public void init() {
            inFocusDisplayType = displayOption;
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }
}
