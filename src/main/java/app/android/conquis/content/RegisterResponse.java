/*
 * Gson wrapper in which success and errorea are each null when absent.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @SerializedName("success")
    public RegisterSuccessResponse success;
    @SerializedName("errorea")
    public ErrorResponse errorea;
}
