package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of a Google or Facebook login: "REGISTER" when the account is unknown, otherwise the
 * session under "data".
 */
public class ThirdPartyLoginResponse {

    @SerializedName("code")
    private String code;
    @SerializedName("data")
    private LoginSuccessResponse data;

    public String getCode() {
        return code;
    }

    public LoginSuccessResponse getData() {
        return data;
    }
}
