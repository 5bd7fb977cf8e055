/*
 * Saves and reads each video's playback position in the app's local Realm database, keyed by web
 * media id. Each method opens the default Realm through getDefaultRealm, looks up the
 * WatchingVideo whose webMediaId matches, and then either reads its fields or changes them inside
 * a transaction. Progress is stored as the caller's fraction times 100 and read back rounded to a
 * whole percent.
 */
package app.android.conquis.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmUtils {

    public static RealmConfiguration getDefaultConfiguration() {
        // Schema version 0 with deleteRealmIfMigrationNeeded means a change to the model that
        // needs a migration wipes the whole file, so saved positions are lost rather than
        // migrated. allowWritesOnUiThread lets the executeTransaction calls below run on the main
        // thread.
        return new RealmConfiguration.Builder().schemaVersion(0).deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
    }

    public static Realm getDefaultRealm(){
        return Realm.getInstance(getDefaultConfiguration());
    }

    public static boolean isWatchingVideo(int webMediaId) {
        WatchingVideo webMedia = getDefaultRealm().where(WatchingVideo.class).equalTo("webMediaId", webMediaId).findFirst();
        return webMedia != null;
    }

    public static void addOrUpdateWatchingVideo(final int webmediaId, final int ms, final float progress) {
        Realm realm = getDefaultRealm();
        final WatchingVideo video = realm.where(WatchingVideo.class).equalTo("webMediaId", webmediaId).findFirst();
        // The branch matters because createObject with a primary key value that already exists
        // throws, so an existing row is edited in place instead.
        if (video != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                   video.setCurrentMs(ms);
                   // The fraction is scaled to a percentage, so 0.5 is stored as 50.
                   video.setProgress(progress*100);
                }
            });
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The primary key is passed to createObject because a model with a @PrimaryKey
                    // field must get its key at creation.
                    WatchingVideo mWatchingVideo = realm.createObject(WatchingVideo.class, webmediaId);
                    mWatchingVideo.setCurrentMs(ms);
                    mWatchingVideo.setProgress(progress * 100);
                    realm.insertOrUpdate(mWatchingVideo);
                }
            });
        }
        realm.close();
    }

    /**
     * Returns 0 when nothing is saved for the id, so playback starts from the beginning.
     */
    public static int getCurrentVideoMs(int webMediaId) {
        WatchingVideo webMedia = getDefaultRealm().where(WatchingVideo.class).equalTo("webMediaId", webMediaId).findFirst();
        if (webMedia != null) {
            return webMedia.getCurrentMs();
        }
        return 0;
    }

    public static int getCurrentVideoProgress(int webMediaId) {
        WatchingVideo webMedia = getDefaultRealm().where(WatchingVideo.class).equalTo("webMediaId", webMediaId).findFirst();
        if (webMedia != null) {
            // Rounds the stored percentage, so 49.6 becomes 50 and 49.4 becomes 49.
            return Math.round(webMedia.getProgress());
        }
        return 0;
    }

    public static void removeWatchingVideo(final int webMediaId) {
        final Realm realm = getDefaultRealm();
        final WatchingVideo video = realm.where(WatchingVideo.class).equalTo("webMediaId", webMediaId).findFirst();
        // An unknown id does nothing, and no transaction is opened.
        if (video != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    video.deleteFromRealm();
                }
            });
        }
        realm.close();
    }

}
