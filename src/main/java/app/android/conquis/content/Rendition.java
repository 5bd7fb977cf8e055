/*
 * Gson model for one rendition, mapping PMD_URL to pmdUrl.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class Rendition {

    @SerializedName("PMD_URL")
    public String pmdUrl;

}
