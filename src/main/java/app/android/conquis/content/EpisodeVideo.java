/*
 * Gson model for one video item, mapped from upper-case JSON keys. Alongside its names,
 * descriptions, dates and image URLs, it carries an HLS_SURL string, a tag list, renditions and
 * subtitles.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpisodeVideo {

    /**
     * ID is a double here, while Chapter reads ID as a long. A whole-number id therefore prints
     * as, for example, 12345.0.
     */
    @SerializedName("ID")
    public double id;
    @SerializedName("START_DATE")
    public String startDate;
    @SerializedName("END_DATE")
    public String endDate;
    @SerializedName("PUB_DATE")
    public String pubDate;
    @SerializedName("NAME_EU")
    public String nameEu;
    @SerializedName("NAME_ES")
    public String nameEs;
    @SerializedName("SHORT_DESC_EU")
    public String shortDescEu;
    @SerializedName("SHORT_DESC_ES")
    public String shortDescEs;
    /**
     * LENGTH is an int here, while Chapter reads the same key into a long.
     */
    @SerializedName("LENGTH")
    public int length;
    @SerializedName("ITEM_STATE")
    public int itemState;
    @SerializedName("IS_ARCHIVE")
    public String isArchive;
    @SerializedName("BROADCST_DATE")
    public String broadcstDate;
    @SerializedName("CLASIF_AGE_ID")
    public String clasifAgeId;
    @SerializedName("ID_GEO_TYPE")
    public String idGeoType;
    @SerializedName("AUDIO_LANG_ID")
    public int audioLangId;
    /**
     * CHAPTER is a string here but an int in Chapter.
     */
    @SerializedName("CHAPTER")
    public String chapter;
    @SerializedName("ID_WEB_PLAYLIST")
    public int idWebPlaylist;
    @SerializedName("ASSET_ID")
    public int assetId;
    @SerializedName("ID_WEB_MEDIA")
    public int idWebMedia;
    @SerializedName("IDIOMA")
    public String idioma;
    @SerializedName("STILL_URL")
    public String stillUrl;
    @SerializedName("THUMBNAIL_URL")
    public String thumbnailUrl;

    @SerializedName("HLS_SURL") public String hlsSurl;

    @SerializedName("TAGS") public List<String> tags;

    @SerializedName("RENDITIONS")
    public List<Rendition> renditions;

    @SerializedName("SUBTITLES")
    public List<Subtitle> subtitles;
}
