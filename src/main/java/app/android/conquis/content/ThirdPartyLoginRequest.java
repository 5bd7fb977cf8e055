package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON body of a Google or Facebook login: the provider's token, its user id and the
 * community.
 */
public class ThirdPartyLoginRequest {

    @SerializedName("token")
    private String token;
    @SerializedName("id_user")
    private String idUser;
    @SerializedName("id_mnk")
    private int idMnk;

    public ThirdPartyLoginRequest(String token, String idUser, int idMnk) {
        this.token = token;
        this.idUser = idUser;
        this.idMnk = idMnk;
    }
}
