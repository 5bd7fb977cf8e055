/*
 * Gson model of a subtitle track: its URL, an audio language id, a language code and a subtitle
 * type id.
 */
package app.android.conquis.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subtitle {

    @SerializedName("URL")
    @Expose
    private String url;

    @SerializedName("AUDIO_LANG_ID")
    @Expose
    private Integer audioLangId;

    @SerializedName("DVB_LANG")
    @Expose
    private String dvbLang;

    @SerializedName("ID_WEB_SUBTITLE_TYPE")
    @Expose
    private Integer idWebSubtitleType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getAudioLangId() {
        return audioLangId;
    }

    public void setAudioLangId(Integer audioLangId) {
        this.audioLangId = audioLangId;
    }

    public String getDvbLang() {
        return dvbLang;
    }

    public void setDvbLang(String dvbLang) {
        this.dvbLang = dvbLang;
    }

    public Integer getIdWebSubtitleType() {
        return idWebSubtitleType;
    }

    public void setIdWebSubtitleType(Integer idWebSubtitleType) {
        this.idWebSubtitleType = idWebSubtitleType;
    }
}
