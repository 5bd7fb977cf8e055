// Stand-in for Google Cast's CastSession (com.google.android.gms.cast.framework), which replaces
// the Cast SDK that loads its code from the Google Play services app and cannot run here. A
// session with a receiver; it has a media client only while connected. No cast device is ever
// found here, so the SessionManager never creates one.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient;

    CastSession(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    public boolean isConnected() {
        return remoteMediaClient != null;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
