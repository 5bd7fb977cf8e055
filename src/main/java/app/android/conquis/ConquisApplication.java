/*
 * Sets up process-wide state at startup: on Android 10 and later it forces the light theme, and it
 * initialises Realm before any component runs.
 */
package app.android.conquis;

import android.app.Application;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import io.realm.Realm;

public class ConquisApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Realm.init(this);
    }
}
