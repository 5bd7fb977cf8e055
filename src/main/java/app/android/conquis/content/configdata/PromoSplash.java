package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The promo image that the launch screen shows for time_to_close seconds when status is "on".
 */
public class PromoSplash {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("time_to_close")
    private String timeToClose;

    @Expose
    @SerializedName("img")
    private String img;

    public String getStatus() {
        return status;
    }

    public String getTimeToClose() {
        return timeToClose;
    }

    public String getImg() {
        return img;
    }
}
