/*
 * Gson model of the reply to submitted answers: a message, a kind, a numeric code, an optional
 * error object, a result label and a thanks text. resultLabel and thanksEs are read-only from
 * outside, since only Gson sets them.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class SetAnswersResponse {

    @SerializedName("mezua")
    private String mezua;
    @SerializedName("mota")
    private String mota;
    @SerializedName("kodea")
    private int kodea;
    @SerializedName("errorea")
    private ErrorResponse errorea;
    @SerializedName("result_label")
    private String resultLabel;
    @SerializedName("thanks_es")
    private String thanksEs;

    public String getMezua() {
        return mezua;
    }

    public void setMezua(String mezua) {
        this.mezua = mezua;
    }

    public String getMota() {
        return mota;
    }

    public void setMota(String mota) {
        this.mota = mota;
    }

    public int getKodea() {
        return kodea;
    }

    public void setKodea(int kodea) {
        this.kodea = kodea;
    }

    public ErrorResponse getErrorea() {
        return errorea;
    }

    public void setErrorea(ErrorResponse errorea) {
        this.errorea = errorea;
    }

    public String getResultLabel() {
        return resultLabel;
    }

    public String getThanksEs() {
        return thanksEs;
    }
}
