package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The video of one chapter, under the "web_media" key of the response.
 */
public class EpisodeVideoResponse {

    @SerializedName("web_media")
    public List<EpisodeVideo> videos;
}
