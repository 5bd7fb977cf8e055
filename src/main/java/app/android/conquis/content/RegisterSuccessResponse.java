/*
 * Gson model carrying only the token returned on registration.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class RegisterSuccessResponse {

    @SerializedName("token")
    public String token;
}
