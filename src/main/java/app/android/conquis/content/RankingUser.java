/*
 * Holds one ranking row, which Gson fills from the id_user, name, puntos and photo keys; there are
 * only getters, so the values come from deserialization alone.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a contest ranking.
 */
public class RankingUser {

    @SerializedName("id_user")
    private int idUser;
    @SerializedName("name")
    private String name;
    /**
     * Read as an int, so the points must arrive as a whole number.
     */
    @SerializedName("puntos")
    private int puntos;
    @SerializedName("photo")
    private String photo;

    public int getIdUser() {
        return idUser;
    }

    public String getName() {
        return name;
    }

    public int getPuntos() {
        return puntos;
    }

    public String getPhoto() {
        return photo;
    }
}
