/*
 * Mirrors one media record from a JSON feed whose keys are upper-case, so each field carries an
 * explicit SerializedName for Gson to map it. Most values arrive as raw strings, including dates
 * and flags, and nothing here parses, validates or derives them. Numeric keys use boxed Integer
 * and collections default to null, so a key absent from the JSON leaves the field null rather than
 * 0 or an empty list. Setters overwrite fields directly, and getters hand back the stored objects,
 * lists included, without copying.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebMedium {

    /**
     * ID_WEB_MEDIA and ID are two separate keys; nothing in this class links one to the other.
     */
    @SerializedName("ID_WEB_MEDIA")
    private String idWebMedia;

    @SerializedName("ID")
    private String id;

    /**
     * Start, end and the other date keys stay strings, so any conversion to a Date has to happen
     * in the caller.
     */
    @SerializedName("START_DATE")
    private String startDate;

    @SerializedName("END_DATE")
    private String endDate;

    @SerializedName("STILL_URL")
    private String stillUrl;

    @SerializedName("THUMBNAIL_URL")
    private String thumbnailUrl;

    /**
     * Boxed so that a missing LENGTH stays null; unboxing getLength() into an int in that case
     * throws a NullPointerException.
     */
    @SerializedName("LENGTH")
    private Integer length;

    @SerializedName("ASSET_ID")
    private String assetId;

    @SerializedName("AUDIO_LANG_ID")
    private String audioLangId;

    @SerializedName("IDIOMA")
    private String idioma;

    @SerializedName("PRODUCT_CODE")
    private String productCode;

    @SerializedName("ITEM_STATE")
    private String itemState;

    /**
     * Each NAME_ suffix maps to its own field, and the class offers no fallback when one is null,
     * so callers pick a variant and handle nulls themselves.
     */
    @SerializedName("NAME_EU")
    private String nameEu;

    @SerializedName("NAME_ES")
    private String nameEs;

    @SerializedName("NAME_EN")
    private String nameEn;

    @SerializedName("NAME_FR")
    private String nameFr;

    @SerializedName("PARENTAL_RATING")
    private String parentalRating;

    @SerializedName("CHAPTER_EU")
    private String chapterEu;

    @SerializedName("CHAPTER_ES")
    private String chapterEs;

    @SerializedName("CHAPTER_EN")
    private String chapterEn;

    @SerializedName("CHAPTER_FR")
    private String chapterFr;

    /**
     * Only the EU and ES variants of SHORT_DESC are mapped; Gson by default ignores any JSON key
     * without a matching field.
     */
    @SerializedName("SHORT_DESC_EU")
    private String shortDescEu;

    @SerializedName("SHORT_DESC_ES")
    private String shortDescEs;

    /**
     * IS_ARCHIVE is kept as text, not a boolean, so comparisons must match the exact string the
     * feed sends.
     */
    @SerializedName("IS_ARCHIVE")
    private String isArchive;

    @SerializedName("ID_GEO_TYPE")
    private String idGeoType;

    @SerializedName("CLASIF_AGE_ID")
    private String clasifAgeId;

    @SerializedName("PUB_DATE")
    private String pubDate;

    /**
     * The explicit null initialiser matches Java's default, so an absent TAGS key leaves getTags()
     * returning null, not an empty list.
     */
    @SerializedName("TAGS")
    private List<String> tags = null;

    /**
     * The BROADCST spelling belongs to the JSON key and must stay as written for Gson to match it.
     */
    @SerializedName("BROADCST_DATE")
    private String broadcstDate;

    @SerializedName("BROADCST_CHANNEL")
    private String broadcstChannel;

    @SerializedName("LAST_BROADCST_DATE")
    private String lastBroadcstDate;

    @SerializedName("LAST_BROADCST_CHANNEL")
    private String lastBroadcstChannel;

    /**
     * STR_HLS_URL, STR_DSH_URL and STR_DASH_URL are three distinct keys; a mistyped annotation
     * produces no error, because Gson just leaves an unmatched field at its default.
     */
    @SerializedName("STR_HLS_URL")
    private String strHlsUrl;

    @SerializedName("STR_DSH_URL")
    private String strDshUrl;

    @SerializedName("STR_MOD")
    private String strMod;

    /**
     * If the feed sends non-numeric text for an Integer-typed key, Gson fails the whole
     * deserialisation with a JsonSyntaxException.
     */
    @SerializedName("STR_DSH_AST")
    private Integer strDshAst;

    @SerializedName("STR_DVR")
    private Integer strDvr;

    @SerializedName("STR_START")
    private String strStart;

    @SerializedName("STR_END")
    private String strEnd;

    @SerializedName("STR_DELAY")
    private Integer strDelay;

    @SerializedName("STR_START_DSH")
    private Integer strStartDsh;

    @SerializedName("STR_DASH_URL")
    private String strDashUrl;

    @SerializedName("CHAPTER")
    private String chapter;

    @SerializedName("ID_WEB_PLAYLIST")
    private String idWebPlaylist;

    /**
     * PLAY_ORDEN is boxed like the other numbers, so sorting by it must handle null entries.
     */
    @SerializedName("PLAY_ORDEN")
    private Integer playOrden;

    /**
     * Typed as List<Object>, so Gson builds the elements generically as strings, doubles,
     * booleans, maps or lists, and callers must check types before casting.
     */
    @SerializedName("BALIOAK")
    private List<Object> balioak = null;

    @SerializedName("HLS_SURL")
    private String hlsSurl;

    @SerializedName("HDS_SURL")
    private String hdsSurl;
    /**
     * Each array entry is deserialised into a Rendition using that class's own mappings; the
     * SUBTITLES entries are handled the same way with Subtitle.
     */
    @SerializedName("RENDITIONS")
    private List<Rendition> renditions = null;
    @SerializedName("SUBTITLES")
    private List<Subtitle> subtitles = null;

    /**
     * The accessor pairs that follow only read or assign the backing field; none transform or
     * check values.
     */
    public String getIdWebMedia() {
        return idWebMedia;
    }

    public void setIdWebMedia(String idWebMedia) {
        this.idWebMedia = idWebMedia;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStillUrl() {
        return stillUrl;
    }

    public void setStillUrl(String stillUrl) {
        this.stillUrl = stillUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns null, not 0, when LENGTH was missing from the JSON.
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAudioLangId() {
        return audioLangId;
    }

    public void setAudioLangId(String audioLangId) {
        this.audioLangId = audioLangId;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }

    public String getNameEu() {
        return nameEu;
    }

    public void setNameEu(String nameEu) {
        this.nameEu = nameEu;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameFr() {
        return nameFr;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public String getParentalRating() {
        return parentalRating;
    }

    public void setParentalRating(String parentalRating) {
        this.parentalRating = parentalRating;
    }

    public String getChapterEu() {
        return chapterEu;
    }

    public void setChapterEu(String chapterEu) {
        this.chapterEu = chapterEu;
    }

    public String getChapterEs() {
        return chapterEs;
    }

    public void setChapterEs(String chapterEs) {
        this.chapterEs = chapterEs;
    }

    public String getChapterEn() {
        return chapterEn;
    }

    public void setChapterEn(String chapterEn) {
        this.chapterEn = chapterEn;
    }

    public String getChapterFr() {
        return chapterFr;
    }

    public void setChapterFr(String chapterFr) {
        this.chapterFr = chapterFr;
    }

    public String getShortDescEu() {
        return shortDescEu;
    }

    public void setShortDescEu(String shortDescEu) {
        this.shortDescEu = shortDescEu;
    }

    public String getShortDescEs() {
        return shortDescEs;
    }

    public void setShortDescEs(String shortDescEs) {
        this.shortDescEs = shortDescEs;
    }

    public String getIsArchive() {
        return isArchive;
    }

    public void setIsArchive(String isArchive) {
        this.isArchive = isArchive;
    }

    public String getIdGeoType() {
        return idGeoType;
    }

    public void setIdGeoType(String idGeoType) {
        this.idGeoType = idGeoType;
    }

    public String getClasifAgeId() {
        return clasifAgeId;
    }

    public void setClasifAgeId(String clasifAgeId) {
        this.clasifAgeId = clasifAgeId;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by every other holder
     * of this object.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's reference as it is, so later changes to that list show up here too.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getBroadcstDate() {
        return broadcstDate;
    }

    public void setBroadcstDate(String broadcstDate) {
        this.broadcstDate = broadcstDate;
    }

    public String getBroadcstChannel() {
        return broadcstChannel;
    }

    public void setBroadcstChannel(String broadcstChannel) {
        this.broadcstChannel = broadcstChannel;
    }

    public String getLastBroadcstDate() {
        return lastBroadcstDate;
    }

    public void setLastBroadcstDate(String lastBroadcstDate) {
        this.lastBroadcstDate = lastBroadcstDate;
    }

    public String getLastBroadcstChannel() {
        return lastBroadcstChannel;
    }

    public void setLastBroadcstChannel(String lastBroadcstChannel) {
        this.lastBroadcstChannel = lastBroadcstChannel;
    }

    public String getStrHlsUrl() {
        return strHlsUrl;
    }

    public void setStrHlsUrl(String strHlsUrl) {
        this.strHlsUrl = strHlsUrl;
    }

    public String getStrDshUrl() {
        return strDshUrl;
    }

    public void setStrDshUrl(String strDshUrl) {
        this.strDshUrl = strDshUrl;
    }

    /**
     * This Integer getter and the others like it return null for absent keys; callers that unbox
     * them need a null check first.
     */
    public Integer getStrDshAst() {
        return strDshAst;
    }

    public void setStrDshAst(Integer strDshAst) {
        this.strDshAst = strDshAst;
    }

    public Integer getStrDvr() {
        return strDvr;
    }

    public void setStrDvr(Integer strDvr) {
        this.strDvr = strDvr;
    }

    public String getStrStart() {
        return strStart;
    }

    public void setStrStart(String strStart) {
        this.strStart = strStart;
    }

    public String getStrEnd() {
        return strEnd;
    }

    public void setStrEnd(String strEnd) {
        this.strEnd = strEnd;
    }

    public Integer getStrDelay() {
        return strDelay;
    }

    public void setStrDelay(Integer strDelay) {
        this.strDelay = strDelay;
    }

    public Integer getStrStartDsh() {
        return strStartDsh;
    }

    public void setStrStartDsh(Integer strStartDsh) {
        this.strStartDsh = strStartDsh;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getIdWebPlaylist() {
        return idWebPlaylist;
    }

    public void setIdWebPlaylist(String idWebPlaylist) {
        this.idWebPlaylist = idWebPlaylist;
    }

    public Integer getPlayOrden() {
        return playOrden;
    }

    public void setPlayOrden(Integer playOrden) {
        this.playOrden = playOrden;
    }

    /**
     * Elements come back as whatever generic types Gson produced for this untyped list.
     */
    public List<Object> getBalioak() {
        return balioak;
    }

    public void setBalioak(List<Object> balioak) {
        this.balioak = balioak;
    }

    public String getHlsSurl() {
        return hlsSurl;
    }

    public void setHlsSurl(String hlsSurl) {
        this.hlsSurl = hlsSurl;
    }

    public String getHdsSurl() {
        return hdsSurl;
    }

    public void setHdsSurl(String hdsSurl) {
        this.hdsSurl = hdsSurl;
    }

    /**
     * Like getTags, this exposes the internal list directly, or null when RENDITIONS was absent.
     */
    public List<Rendition> getRenditions() {
        return renditions;
    }

    public void setRenditions(List<Rendition> renditions) {
        this.renditions = renditions;
    }

    /**
     * Returns the internal subtitle list, or null when the JSON had no SUBTITLES key.
     */
    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * The STR_DASH_URL accessors sit apart from the other STR_ fields but behave the same;
     * STR_DSH_URL is read through getStrDshUrl instead.
     */
    public String getStrDashUrl() {
        return strDashUrl;
    }

    public void setStrDashUrl(String strDashUrl) {
        this.strDashUrl = strDashUrl;
    }

    /**
     * The STR_MOD accessors close the class and, like the rest, only read and write the field.
     */
    public String getStrMod() {
        return strMod;
    }

    public void setStrMod(String strMod) {
        this.strMod = strMod;
    }


}
