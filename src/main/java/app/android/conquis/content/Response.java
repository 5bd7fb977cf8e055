/*
 * Gson model of one answer option for a question, with bilingual names, text, images and result
 * strings. It also holds three values tied to the user's answer: the UserAnswer text, the
 * right_answer flag and the UserAnsweredThis flag. Gson matches JSON keys case-sensitively, so the
 * capitalized keys must arrive exactly as written. It implements Serializable so it can travel
 * inside a serialized Question or Phase. The accessors only get and set the fields.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response implements Serializable {
    @SerializedName("id_response")
    private int responseId;
    @SerializedName("name_es")
    private String nameEs;
    @SerializedName("name_eu")
    private String nameEu;
    @SerializedName("texto_es")
    private String textoEs;
    @SerializedName("texto_eu")
    private String textoEu;
    @SerializedName("image_es")
    private String imageEs;
    @SerializedName("image_eu")
    private String imageEu;
    @SerializedName("result_es")
    private String resultEs;
    @SerializedName("result_eu")
    private String resultEu;
    @SerializedName("resultado_valor_es")
    private String resultadoValorEs;
    @SerializedName("resultado_valor_eu")
    private String resultadoValorEu;
    @SerializedName("UserAnswer")
    private String userAnswer;
    @SerializedName("right_answer")
    private int rightAnswer;
    @SerializedName("UserAnsweredThis")
    private int userAnswered;

    public int getResponseId() {
        return responseId;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public String getTextoEs() {
        return textoEs;
    }

    public void setTextoEs(String textoEs) {
        this.textoEs = textoEs;
    }

    public String getTextoEu() {
        return textoEu;
    }

    public void setTextoEu(String textoEu) {
        this.textoEu = textoEu;
    }

    public String getImageEs() {
        return imageEs;
    }

    public void setImageEs(String imageEs) {
        this.imageEs = imageEs;
    }

    public String getImageEu() {
        return imageEu;
    }

    public void setImageEu(String imageEu) {
        this.imageEu = imageEu;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(int rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getResultEs() {
        return resultEs;
    }

    public void setResultEs(String resultEs) {
        this.resultEs = resultEs;
    }

    public String getResultEu() {
        return resultEu;
    }

    public void setResultEu(String resultEu) {
        this.resultEu = resultEu;
    }

    public int getUserAnswered() {
        return userAnswered;
    }

    public void setUserAnswered(int userAnswered) {
        this.userAnswered = userAnswered;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getResultadoValorEs() {
        return resultadoValorEs;
    }

    public void setResultadoValorEs(String resultadoValorEs) {
        this.resultadoValorEs = resultadoValorEs;
    }

    public String getResultadoValorEu() {
        return resultadoValorEu;
    }

    public void setResultadoValorEu(String resultadoValorEu) {
        this.resultadoValorEu = resultadoValorEu;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getNameEu() {
        return nameEu;
    }

    public void setNameEu(String nameEu) {
        this.nameEu = nameEu;
    }
}
