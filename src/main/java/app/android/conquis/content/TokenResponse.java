/*
 * Holds a token and its validity strings as read by Gson, and converts the end-of-validity string
 * into epoch milliseconds through DateUtils.
 */
package app.android.conquis.content;

import app.android.conquis.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TokenResponse {

    @SerializedName("token")
    public String token;

    @SerializedName("inicio_validez")
    public String inicioValidez;

    @SerializedName("fin_validez")
    public String finValidez;

    /* Real MS expiration date */
    public long expirationDate() {
        // Parses finValidez, not inicioValidez; a null parse result makes the method return 0.
        Date dateInicio = DateUtils.getDate(finValidez);
        if (dateInicio != null) {
            return dateInicio.getTime();
        }
        return 0;
    }
}
