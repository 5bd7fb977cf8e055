/*
 * Holds one notice read from JSON. It has text, link, link label, question and thanks strings,
 * each in an eu and an es variant, plus id, name, image URL, creation time, id_privacy and
 * expired. Gson fills the private fields directly through @SerializedName, and the getters and
 * setters only expose them. It implements Serializable so Java serialization can carry the whole
 * object.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataTransferContent implements Serializable{

    /**
     * id is the only numeric field. It stays 0 when the JSON has no id key.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("link_eu")
    private String linkEu;

    @SerializedName("link_es")
    private String linkEs;

    @SerializedName("link_text_es")
    private String linkTextEs;

    @SerializedName("link_text_eu")
    private String linkTextEu;

    @SerializedName("text_eu")
    private String textEu;

    @SerializedName("text_es")
    private String textEs;

    /**
     * created_at is kept as the raw string; this class does no date parsing.
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * id_privacy is text even though id is an int, so the two cannot be compared directly.
     */
    @SerializedName("id_privacy")
    private String idPrivacy;

    @SerializedName("name")
    private String name;

    /**
     * expired is stored as text rather than as a boolean, so the JSON value is kept exactly as
     * given.
     */
    @SerializedName("expired")
    private String expired;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("question_eu")
    private String questionEu;

    @SerializedName("question_es")
    private String questionEs;

    @SerializedName("thanks_eu")
    private String thanksEu;

    @SerializedName("thanks_es")
    private String thanksEs;

    public int getId() {
        return id;
    }

    /**
     * Each setter replaces one field and does no checking; null is accepted for every string
     * field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getLinkEu() {
        return linkEu;
    }

    public void setLinkEu(String linkEu) {
        this.linkEu = linkEu;
    }

    public String getLinkEs() {
        return linkEs;
    }

    public void setLinkEs(String linkEs) {
        this.linkEs = linkEs;
    }

    public String getLinkTextEu() {
        return linkTextEu;
    }

    public void setLinkTextEu(String linkTextEu) {
        this.linkTextEu = linkTextEu;
    }

    public String getLinkTextEs() {
        return linkTextEs;
    }

    public void setLinkTextEs(String linkTextEs) {
        this.linkTextEs = linkTextEs;
    }

    public String getTextEu() {
        return textEu;
    }

    public void setTextEu(String textEu) {
        this.textEu = textEu;
    }

    public String getTextEs() {
        return textEs;
    }

    public void setTextEs(String textEs) {
        this.textEs = textEs;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getIdPrivacy() {
        return idPrivacy;
    }

    public void setIdPrivacy(String idPrivacy) {
        this.idPrivacy = idPrivacy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getQuestionEu() {
        return questionEu;
    }

    public void setQuestionEu(String questionEu) {
        this.questionEu = questionEu;
    }

    public String getQuestionEs() {
        return questionEs;
    }

    public void setQuestionEs(String questionEs) {
        this.questionEs = questionEs;
    }

    public String getThanksEu() {
        return thanksEu;
    }

    public void setThanksEu(String thanksEu) {
        this.thanksEu = thanksEu;
    }

    public String getThanksEs() {
        return thanksEs;
    }

    public void setThanksEs(String thanksEs) {
        this.thanksEs = thanksEs;
    }
}
