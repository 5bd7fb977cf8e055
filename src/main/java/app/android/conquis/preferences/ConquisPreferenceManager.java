/*
 * Stores app settings and credentials in the default shared preferences, one key per value. These
 * are a config object serialized as JSON with Gson, a token with its expiry time, an auth token, a
 * user id, a notification language and a general notifications flag. Each setter writes one value
 * (setToken writes two) and returns the result of a synchronous commit. Getters fall back to null,
 * "es" or false. getToken hides a stored token once its expiry has passed. getAuthToken and
 * getUserToken read the same key, one with a "Bearer " prefix and one raw.
 */
package app.android.conquis.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.android.conquis.content.TokenResponse;
import app.android.conquis.content.configdata.ConfigResponse;

import com.google.gson.Gson;

public class ConquisPreferenceManager {

    /**
     * These key names are what is stored on disk, so renaming one makes previously saved values
     * unreachable.
     */
    private static final String PREFERENCE_CONFIG = "config";
    private static final String PREFERENCE_TOKEN = "token";
    private static final String PREFERENCE_TOKEN_EXPIRATION = "token_expiration";
    private static final String PREFERENCE_AUTH_TOKEN = "auth_token";
    private static final String PREFERENCE_USER_ID = "user_id";
    private static final String PREFERENCE_NOTIFICATION_LANGUAGE = "notif_lang";
    private static final String PREFERENCE_GENERAL_NOTIFICATIONS_ENABLED = "general_notifications";

    /**
     * Get the configuration object from the shared preferences file.
     */
    @Nullable
    public static ConfigResponse getConfig(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing is stored, the null string makes Gson return null rather than an empty
        // object.
        return new Gson().fromJson(sp.getString(PREFERENCE_CONFIG, null), ConfigResponse.class);
    }

    /**
     * Set the configuration object in the shared preferences file.
     */
    public static boolean setConfig(@NonNull Context context, @NonNull ConfigResponse config) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREFERENCE_CONFIG, new Gson().toJson(config));
        // commit writes synchronously and returns false if the write failed, so the caller waits
        // for the disk write.
        return editor.commit();
    }

    /**
     * Gets the conquis token from the shared preferences file.
     * Retorna null si la preferencia no es valida.
     */
    @Nullable
    public static String getToken(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long tokenExpiration = sp.getLong(PREFERENCE_TOKEN_EXPIRATION, 0);
        // 0 is the default when no expiry is stored, so a missing expiry also yields null. Expiry
        // is compared with System.currentTimeMillis, so it must be in epoch milliseconds. For
        // example, expiry 1000 at current time 2000 returns null; the token comes back only while
        // expiry is later than now.
        if (tokenExpiration <= 0 || tokenExpiration <= System.currentTimeMillis()) {
            return null;
        }
        return sp.getString(PREFERENCE_TOKEN, null);
    }

    /**
     * Sets the conquis token and its expiration in the shared preferences file.
     */
    public static boolean setToken(@NonNull Context context, @NonNull TokenResponse tokenResponse) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREFERENCE_TOKEN, tokenResponse.token);
        // Token and expiry go into one edit and one commit, so they are saved together.
        editor.putLong(PREFERENCE_TOKEN_EXPIRATION, tokenResponse.expirationDate());
        return editor.commit();
    }

    /**
     * Get the authorization token from the shared preferences file, as a Bearer header value.
     */
    @Nullable
    public static String getAuthToken(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String authToken = sp.getString(PREFERENCE_AUTH_TOKEN, null);
        if (authToken == null) {
            return null;
        }
        // For example, a stored "abc" becomes "Bearer abc".
        return String.format("Bearer %s", authToken);
    }

    public static String getUserToken(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same key as getAuthToken but returns the bare value without the Bearer prefix.
        return  sp.getString(PREFERENCE_AUTH_TOKEN, null);
    }

    /**
     * Set the auth token in the shared preferences file.
     */
    public static boolean setAuthToken(@NonNull Context context, @NonNull String authToken) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREFERENCE_AUTH_TOKEN, authToken);
        return editor.commit();
    }

    public static String getUserId(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREFERENCE_USER_ID, null);
    }

    public static boolean setUserId(@NonNull Context context, @NonNull String userId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREFERENCE_USER_ID, userId);
        return editor.commit();
    }

    public static String getNotifLanguage(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // "es" is returned until a language has been saved.
        return sp.getString(PREFERENCE_NOTIFICATION_LANGUAGE, "es");
    }

    public static boolean setNotifLanguage(@NonNull Context context, @NonNull String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREFERENCE_NOTIFICATION_LANGUAGE, language);
        return editor.commit();
    }

    public static boolean getGeneralNotifications(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREFERENCE_GENERAL_NOTIFICATIONS_ENABLED, false);
    }

    public static boolean setGeneralNotifications(@NonNull Context context, boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFERENCE_GENERAL_NOTIFICATIONS_ENABLED, enabled);
        return editor.commit();
    }
}
