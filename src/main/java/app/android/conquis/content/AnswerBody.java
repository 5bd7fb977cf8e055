package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * One chosen response, with the typed text for a free-text question.
 */
public class AnswerBody {

    @SerializedName("id_response")
    private int answerId;
    @SerializedName("text")
    private String text;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
