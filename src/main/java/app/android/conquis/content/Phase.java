/*
 * Gson model of a phase holding its questions, with bilingual names and several date- or size-like
 * values kept as raw strings; nothing here parses or checks them. It implements Serializable, so
 * the questions list and every Question and Response in it go along when a Phase is serialized.
 * Serialization succeeds only if the List implementation is itself serializable. The ArrayList
 * Gson builds for a List field is serializable.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Phase implements Serializable {

    @SerializedName("id_phase")
    private int phaseId;

    @SerializedName("name_es")
    private String nameEs;

    @SerializedName("name_eu")
    private String nameEu;

    @SerializedName("start")
    private String start;

    @SerializedName("end")
    private String end;

    @SerializedName("questions")
    private List<Question> questions;

    @SerializedName("result_label")
    private String resultLabel;

    @SerializedName("resultados_visibles")
    private String resultadosVisibles;

    @SerializedName("window_size")
    private String windowSize;

    @SerializedName("period_init")
    private String periodInit;

    @SerializedName("last_answer_date")
    private String lastAnswerDate;

    public int getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(int phaseId) {
        this.phaseId = phaseId;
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

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public String getResultLabel() {
        return resultLabel;
    }

    public void setResultLabel(String resultLabel) {
        this.resultLabel = resultLabel;
    }

    public String getResultadosVisibles() {
        return resultadosVisibles;
    }

    public void setResultadosVisibles(String resultadosVisibles) {
        this.resultadosVisibles = resultadosVisibles;
    }

    public String getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(String windowSize) {
        this.windowSize = windowSize;
    }

    public String getPeriodInit() {
        return periodInit;
    }

    public void setPeriodInit(String periodInit) {
        this.periodInit = periodInit;
    }

    public String getLastAnswerDate() {
        return lastAnswerDate;
    }

    public void setLastAnswerDate(String lastAnswerDate) {
        this.lastAnswerDate = lastAnswerDate;
    }
}
