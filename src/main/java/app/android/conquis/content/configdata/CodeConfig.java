/*
 * Wraps the single "info_general" object found under CODE_CONFIG. getInfoGeneral() returns null
 * when that key is missing, so check it before descending further.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeConfig {

    @Expose
    @SerializedName("info_general")
    private InfoGeneral infoGeneral;

    public InfoGeneral getInfoGeneral() {
        return infoGeneral;
    }

    public void setInfoGeneral(InfoGeneral infoGeneral) {
        this.infoGeneral = infoGeneral;
    }

}
