/*
 * Carries one episode's id, title, program, image and video URL between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds instances from a Parcel.
 */
package app.android.conquis.cast;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodeCastData implements Parcelable {
    public int id;
    public String title;
    public String program;
    public String image;
    public String videoUrl;
    public EpisodeCastData(int id, String title, String program, String image, String videoUrl) {
        this.id = id;
        this.title = title;
        this.program = program;
        this.image = image;
        this.videoUrl = videoUrl;
    }

    /**
     * The read order must match writeToParcel field for field. Reordering either side shifts every
     * later value into the wrong field.
     */
    protected EpisodeCastData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        program = in.readString();
        image = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(program);
        dest.writeString(image);
        dest.writeString(videoUrl);
    }

    /**
     * The no-argument constructor leaves id at 0 and every string null.
     */
    public EpisodeCastData(){}

    public static final Parcelable.Creator<EpisodeCastData> CREATOR = new Parcelable.Creator<EpisodeCastData>() {
        @Override
        public EpisodeCastData createFromParcel(Parcel in) {
            return new EpisodeCastData(in);
        }

        @Override
        public EpisodeCastData[] newArray(int size) {
            return new EpisodeCastData[size];
        }
    };
}
