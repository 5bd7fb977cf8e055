/*
 * Gson model of a policy with public fields for id, and text, link and link label in es and eu; a
 * missing id stays 0.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class PolicyResponse {

    @SerializedName("id")
    public int id;

    @SerializedName("text_es")
    public String text_es;

    @SerializedName("text_eu")
    public String text_eu;

    @SerializedName("link_es")
    public String link_es;

    @SerializedName("link_eu")
    public String link_eu;

    @SerializedName("link_text_es")
    public String link_text_es;

    @SerializedName("link_text_eu")
    public String link_text_eu;
}
