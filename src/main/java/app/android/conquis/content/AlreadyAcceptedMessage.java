/*
 * Gson model with eu and es texts plus a thanks text read from the key thanks_es. Only thanksEs
 * has a setter.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class AlreadyAcceptedMessage {
    private String eu;
    private String es;
    @SerializedName("thanks_es")
    private String thanksEs;

    public String getEu() {
        return eu;
    }

    public String getEs() {
        return es;
    }

    public String getThanksEs() {
        return thanksEs;
    }

    public void setThanksEs(String thanksEs) {
        this.thanksEs = thanksEs;
    }
}
