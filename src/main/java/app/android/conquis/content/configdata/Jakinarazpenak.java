/*
 * Keeps the "es" and "eu" strings of Literalak's "jakinarazpenak" object. Gson fills both by
 * reflection, and absent keys give null.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Jakinarazpenak {

    @Expose
    @SerializedName("es")
    private String es;
    @Expose
    @SerializedName("eu")
    private String eu;

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getEu() {
        return eu;
    }

    public void setEu(String eu) {
        this.eu = eu;
    }

}
