package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta de la API REST cuando un usuario solicita una contraseña.
 */

public class ForgotPasswordResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String msg;
    /**
     * A nested object; it is null when "langs" is absent.
     */
    @SerializedName("langs")
    public LangsResponse langs;
}
