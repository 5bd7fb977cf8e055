/*
 * Gson model holding one string per language key, es and eu.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class LangsResponse {

    @SerializedName("es")
    public String es;

    @SerializedName("eu")
    public String eu;
}
