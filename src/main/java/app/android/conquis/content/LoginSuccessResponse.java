/*
 * Gson model of a successful login's user data. The user id arrives as a JSON string and is
 * returned as a String.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class LoginSuccessResponse {

    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("token")
    public String token;
    @SerializedName("id_user")
    public String id_user;

    public String getToken() {
        return token;
    }

    public String getIdUser() {
        return id_user;
    }
}
