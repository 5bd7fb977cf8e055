// Stand-in for Google Cast's MediaMetadata (com.google.android.gms.cast), which replaces the Cast
// SDK that loads its code from the Google Play services app and cannot run here. It holds the
// text fields (such as the title) shown by a receiver for one media item.
package com.google.android.gms.cast;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaMetadata {
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    private final Map<String, String> strings = new LinkedHashMap<>();

    public MediaMetadata() {
    }

    public void putString(String key, String value) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("null and empty keys are not allowed");
        }
        strings.put(key, value);
    }
}
