/*
 * Wraps the error object that is sent under the JSON key errorea.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class GetAnswers403Response {

    @SerializedName("errorea")
    public ErrorResponse errorea;

}
