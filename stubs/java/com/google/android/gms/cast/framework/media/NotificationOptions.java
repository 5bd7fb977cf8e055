// Stand-in for Google Cast's NotificationOptions (com.google.android.gms.cast.framework.media),
// which replaces the Cast SDK that loads its code from the Google Play services app and cannot
// run here. The activity a tap on the cast media notification opens.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    private String targetActivityClassName;

    private NotificationOptions() {
    }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
