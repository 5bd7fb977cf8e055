package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta del servidor cuando se pregunta por un usuario
 */

public class ExistUserResponse {

    /**
     * active is an int, unlike exists; a missing key reads as 0.
     */
    @SerializedName("active")
    public int active;
    @SerializedName("exists")
    public boolean exists;

}
