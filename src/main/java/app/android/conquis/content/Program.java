/*
 * Gson model of a program group with an order, a view mode and its seasons.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Program {

    @SerializedName("ID_WEB_GROUP")
    public int idWebGroup;
    @SerializedName("VIEW_MODE")
    public int viewMode;
    @SerializedName("ORDEN")
    public int orden;
    @SerializedName("NOMBRE_GROUP")
    public String nombreGroup;
    @SerializedName("SHORT_DESC")
    public String shortDesc;
    @SerializedName("web_playlist")
    public List<Season> webPlaylist = null;

}
