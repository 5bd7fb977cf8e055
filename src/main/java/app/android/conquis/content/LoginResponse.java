/*
 * Gson wrapper whose success object stays null when the JSON lacks it.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("success")
    public LoginSuccessResponse success;
}
