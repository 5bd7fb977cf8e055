package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The media of a live playlist, under the "web_media" key of the response.
 */
public class StreamResponse {

    @SerializedName("web_media")
    private List<WebMedium> webMedia;

    public List<WebMedium> getWebMedia() {
        return webMedia;
    }
}
