/*
 * Gson model of a policy entry: an id plus text, link and link label in two languages, es and eu.
 * It reads the same JSON keys as PolicyResponse but keeps the fields private behind getters and
 * setters. Gson fills private fields directly through reflection, so the setters are not needed
 * for parsing. A missing id stays 0, and a missing string stays null.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class NireEitbPolicy {
    /**
     * Gson leaves this at 0 when the JSON has no id.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("text_es")
    private String textEs;
    @SerializedName("text_eu")
    private String textEu;
    @SerializedName("link_es")
    private String linkEs;
    @SerializedName("link_eu")
    private String linkEu;
    @SerializedName("link_text_es")
    private String linkTextEs;
    @SerializedName("link_text_eu")
    private String linkTextEu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinkEs() {
        return linkEs;
    }

    public void setLinkEs(String linkEs) {
        this.linkEs = linkEs;
    }

    public String getLinkEu() {
        return linkEu;
    }

    public void setLinkEu(String linkEu) {
        this.linkEu = linkEu;
    }

    public String getTextEs() {
        return textEs;
    }

    public void setTextEs(String textEs) {
        this.textEs = textEs;
    }

    public String getTextEu() {
        return textEu;
    }

    public void setTextEu(String textEu) {
        this.textEu = textEu;
    }

    public String getLinkTextEs() {
        return linkTextEs;
    }

    public void setLinkTextEs(String linkTextEs) {
        this.linkTextEs = linkTextEs;
    }

    public String getLinkTextEu() {
        return linkTextEu;
    }

    public void setLinkTextEu(String linkTextEu) {
        this.linkTextEu = linkTextEu;
    }

}
