// Stand-in for Google Cast's MediaQueueItem (com.google.android.gms.cast), which replaces the Cast
// SDK that loads its code from the Google Play services app and cannot run here. It is one entry
// of a receiver queue: the media, whether it plays by itself and how early it is preloaded.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;
    private boolean autoplay = true;
    private double preloadTime;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public static class Builder {
        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            if (media == null) {
                throw new IllegalArgumentException("media cannot be null");
            }
            item = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            if (Double.isNaN(preloadTime) || preloadTime < 0) {
                throw new IllegalArgumentException("preloadTime cannot be negative or NaN");
            }
            item.preloadTime = preloadTime;
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
