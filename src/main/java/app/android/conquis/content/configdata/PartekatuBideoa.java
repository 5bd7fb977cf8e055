/*
 * Holds the "es" and "eu" strings from the "partekatu_bideoa" object of Literalak. A missing key
 * makes that getter return null.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartekatuBideoa {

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
