/*
 * Realm model holding one video's saved playback position and progress, which RealmUtils creates,
 * updates and deletes.
 */
package app.android.conquis.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WatchingVideo extends RealmObject {

    /**
     * As primary key there is at most one row per id, and RealmUtils queries this field by the
     * name "webMediaId".
     */
    @PrimaryKey
    private int webMediaId;
    private int currentMs;
    /**
     * Percentage from 0 to 100 as written by RealmUtils.
     */
    private float progress;

    public int getWebMediaId() {
        return webMediaId;
    }

    public void setWebMediaId(int webMediaId) {
        this.webMediaId = webMediaId;
    }

    public int getCurrentMs() {
        return currentMs;
    }

    public void setCurrentMs(int currentMs) {
        this.currentMs = currentMs;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
