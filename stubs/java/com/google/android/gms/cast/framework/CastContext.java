// Stand-in for Google Cast's CastContext (com.google.android.gms.cast.framework), which replaces
// the Cast SDK that loads its code from the Google Play services app and cannot run here. As the
// real one does, it reads the app's OptionsProvider from the manifest meta-data and builds the
// CastOptions from it; its SessionManager never finds a cast device, so no session connects.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {
    static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final Context context;
    private final CastOptions options;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context context, CastOptions options) {
        this.context = context;
        this.options = options;
    }

    /** One instance per application (a new one when the application changes, as between tests). */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new CastContext(app, loadOptions(app));
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    private static CastOptions loadOptions(Context context) {
        String name = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
        } catch (PackageManager.NameNotFoundException ignored) {
            // Falls through to the missing meta-data error below.
        }
        if (name == null) {
            throw new IllegalStateException("The fully qualified name of the OptionsProvider implementation must be"
                    + " given as meta-data " + OPTIONS_PROVIDER_KEY + " in the manifest");
        }
        try {
            Class<?> type = Class.forName(name, true, context.getClassLoader());
            OptionsProvider provider = (OptionsProvider) type.getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Failed to initialize CastContext from " + name, e);
        }
    }
}
