// Stand-in for Google Cast's SessionProvider (com.google.android.gms.cast.framework), which
// replaces the Cast SDK that loads its code from the Google Play services app and cannot run
// here. The app uses it only as the element type of OptionsProvider's extra providers.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
