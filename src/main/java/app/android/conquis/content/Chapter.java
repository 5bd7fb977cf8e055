/*
 * Represents one chapter of a program. Gson fills it from upper-case JSON keys, and it travels
 * between components as a Parcelable. Only twelve fields survive parcelling, so chapterEu,
 * chapterEn, chapterFr, chapterEs and idioma come back null after a round trip. getImage picks one
 * of the two image URLs by screen density, getLength formats lengthMs, and compareTo orders
 * chapters by playOrden from highest to lowest.
 */
package app.android.conquis.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;

/**
 * Capítulos de cada programa
 */
public class Chapter implements Parcelable, Comparable<Chapter>  {

    @SerializedName("ID")
    public  long id;
    @SerializedName("START_DATE")
    public  String startDate;
    @SerializedName("END_DATE")
    public  String endDate;
    @SerializedName("STILL_URL")
    public  String stillImage;
    @SerializedName("THUMBNAIL_URL")
    public  String thumbnailImage;
    @SerializedName("NAME_EU")
    public  String nameEu;
    @SerializedName("CHAPTER")
    public  int chapter;
    @SerializedName("PUB_DATE")
    public  String pubDate;
    @SerializedName("ID_WEB_MEDIA")
    public  int idWebMedia;
    @SerializedName("PLAY_ORDEN")
    public  int playOrden;
    /**
     * The length is in milliseconds; getLength drops any remainder below one whole second.
     */
    @SerializedName("LENGTH")
    public  long lengthMs;
    @SerializedName("ASSET_ID")
    public  int assetId;
    @SerializedName("CHAPTER_EU")
    public String chapterEu;
    @SerializedName("CHAPTER_EN")
    public String chapterEn;
    @SerializedName("CHAPTER_FR")
    public String chapterFr;
    @SerializedName("CHAPTER_ES")
    public String chapterEs;
    @SerializedName("IDIOMA")
    public String idioma;

    public Chapter() {

    }

    /**
     * Reads in the same order writeToParcel writes, from idWebMedia through to playOrden. Both
     * methods must change together.
     */
    public Chapter(Parcel in) {
        idWebMedia = in.readInt();
        id = in.readLong();
        startDate = in.readString();
        endDate = in.readString();
        stillImage = in.readString();
        thumbnailImage = in.readString();
        lengthMs = in.readLong();
        assetId = in.readInt();
        nameEu = in.readString();
        pubDate = in.readString();
        chapter = in.readInt();
        playOrden = in.readInt();
    }

    /**
     * Because Creator is used as a raw type, calls made through CREATOR return Object or Object[]
     * unless the caller casts the result.
     */
    public static final Creator CREATOR = new Creator() {
       @Override
       public Chapter createFromParcel(Parcel in) {
         return new Chapter(in);
        }
        @Override
         public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idWebMedia);
        dest.writeLong(id);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(stillImage);
        dest.writeString(thumbnailImage);
        dest.writeLong(lengthMs);
        dest.writeInt(assetId);
        dest.writeString(nameEu);
        dest.writeString(pubDate);
        dest.writeInt(chapter);
        dest.writeInt(playOrden);
    }

    /**
     * Devuelve la imagen el capítulo según Density del dispositivo
     * @param context Contexto de la app para conocer la densidad del dispositivo
     * @return URL de la imagen tamaño grande o pequeño
     */
    public String getImage(Context context) {
        // Screens above medium density (160 dpi), such as a 320 dpi phone, get stillImage. Medium
        // and lower densities get thumbnailImage.
        if (context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
            return stillImage;
        } else {
            return thumbnailImage;
        }
    }
    /**
     * Devuelve la duración del capítulo en formatoo HH:mm:ss
     * @return duración formateada
     */
    public String getLength() {
        // lengthMs is divided by 1000 to get whole seconds. For example, 3725000
        // gives 3725 s, shown as "01:02:05". Hours are not capped, so 360000000 prints
        // "100:00:00".
        long realSeconds = lengthMs /1000L;
        long hours = realSeconds / 3600;
        long minutes = (realSeconds % 3600) / 60;
        long seconds = realSeconds % 60;
        // %02d pads each value to at least two digits, so 5 seconds shows as 05. Wider values are
        // printed in full.
        return String.format("%02d:%02d:%02d", hours,minutes,seconds);
    }


    @Override
    public int compareTo(Chapter o) {
        // The arguments are swapped so the larger playOrden sorts first. With playOrden 3 and 5,
        // the chapter with 5 comes first.
        return Integer.compare(o.playOrden, this.playOrden);
    }
}
