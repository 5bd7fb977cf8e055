/*
 * Binds the "marcadores" object of info_general. The keys "Pixel" and "GA", with their exact
 * capitals, map to the pixel and ga fields, and each is null when absent.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Marcadores {

    @Expose
    @SerializedName("Pixel")
    private Pixel pixel;
    @Expose
    @SerializedName("GA")
    private Ga ga;

    public Pixel getPixel() {
        return pixel;
    }

    public void setPixel(Pixel pixel) {
        this.pixel = pixel;
    }

    public Ga getGa() {
        return ga;
    }

    public void setGa(Ga ga) {
        this.ga = ga;
    }

}
