package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * Model cuando te devuelve un error.
 */
public class ErrorResponse {

    /**
     * kodea and mota are ints; a missing key leaves them at 0.
     */
    @SerializedName("kodea")
    public int kodea;
    @SerializedName("mezua")
    public String mezua;
    @SerializedName("mota")
    public int mota;

}
