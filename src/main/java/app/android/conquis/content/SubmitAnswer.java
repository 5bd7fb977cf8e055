/*
 * Holds one question's id and its answers for Gson to write under id_question and answers.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One question's answers as sent by setAnswers.
 */
public class SubmitAnswer {

    @SerializedName("id_question")
    private int questionId;
    /**
     * Starts empty, so a question with nothing added goes out as an empty list.
     */
    @SerializedName("answers")
    private List<AnswerBody> answers = new ArrayList<>();

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Returns the list itself, so callers add their answers to it.
     */
    public List<AnswerBody> getAnswers() {
        return answers;
    }
}
