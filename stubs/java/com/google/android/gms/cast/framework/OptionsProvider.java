// Stand-in for Google Cast's OptionsProvider (com.google.android.gms.cast.framework), which
// replaces the Cast SDK that loads its code from the Google Play services app and cannot run
// here. The app implements it and names it in the manifest; CastContext reads its options.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
