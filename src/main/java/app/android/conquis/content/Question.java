/*
 * Gson model of a question with bilingual text and images, its answer options, and answer state
 * set by the app. The annotated fields come from JSON. selection, multipleSelection, freeText,
 * freeTextId and canAnswer take their starting values from their initializers and are changed
 * through setters. Gson builds the object through the implicit no-arg constructor, so these
 * initial values hold unless the JSON carries keys with the same names. The class implements
 * Serializable, and its Response list travels with it.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable {
    @SerializedName("id_question")
    private int questionId;
    @SerializedName("name_es")
    private String nameEs;
    @SerializedName("name_eu")
    private String nameEu;
    @SerializedName("texto_es")
    private String textoEs;
    @SerializedName("texto_eu")
    private String textoEu;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("question_style")
    private String questionStyle;
    @SerializedName("responses")
    private List<Response> responses;
    @SerializedName("image_es")
    private String imageEs;
    @SerializedName("image_eu")
    private String imageEu;
    @SerializedName("respuesta_obligatoria")
    private int respuestaObligatoria;

    /**
     * Starts at -1 until setSelection is called.
     */
    private int selection = -1;
    /**
     * Starts empty rather than null. getMultipleSelection returns this same list, so adding to the
     * result changes the question directly.
     */
    private List<Integer> multipleSelection = new ArrayList<>();
    /**
     * Starts as an empty string, not null, so callers can read it before anything is set.
     */
    private String freeText = "";

    /**
     * Starts at -1 until setFreeTextId is called.
     */
    private int freeTextId = -1;

    /**
     * Starts true until setCanAnswer changes it.
     */
    private boolean canAnswer = true;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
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

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionStyle() {
        return questionStyle;
    }

    public void setQuestionStyle(String questionStyle) {
        this.questionStyle = questionStyle;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public List<Integer> getMultipleSelection() {
        // Returns the live list, not a copy.
        return multipleSelection;
    }

    public void setMultipleSelection(List<Integer> multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public int getFreeTextId() {
        return freeTextId;
    }

    public void setFreeTextId(int freeTextId) {
        this.freeTextId = freeTextId;
    }

    public boolean isCanAnswer() {
        return canAnswer;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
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

    public int getRespuestaObligatoria() {
        return respuestaObligatoria;
    }

    public void setRespuestaObligatoria(int respuestaObligatoria) {
        this.respuestaObligatoria = respuestaObligatoria;
    }
}
