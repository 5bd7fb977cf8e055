package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Clases controladora para parsear la lista de capítulos
 */


public class ChapterResponse {

    /**
     * The chapter list sits under the "web_media" key of the response.
     */
    @SerializedName("web_media")
    public List<Chapter> chapters;
}
