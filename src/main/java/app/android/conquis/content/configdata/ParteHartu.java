/*
 * Groups two string-pair objects, izenburua and parte_hartu_desc, under the "parte_hartu" key of
 * Lehiaketa. Either getter returns null if its key is missing, so check each one before reading
 * getEs() or getEu().
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParteHartu {

    @Expose
    @SerializedName("izenburua")
    private Izenburua izenburua;
    @Expose
    @SerializedName("parte_hartu_desc")
    private ParteHartuDesc parteHartuDesc;

    public Izenburua getIzenburua() {
        return izenburua;
    }

    public void setIzenburua(Izenburua izenburua) {
        this.izenburua = izenburua;
    }

    public ParteHartuDesc getParteHartuDesc() {
        return parteHartuDesc;
    }

    public void setParteHartuDesc(ParteHartuDesc parteHartuDesc) {
        this.parteHartuDesc = parteHartuDesc;
    }

}
